/*
 * Shows each parameter of one production-order record as a list row holding either a checkbox or a
 * numeric text field, with date and start/end time fields and action buttons, and writes edits
 * back into the model. Every row reads position-indexed entries from the parallel lists of the
 * first ItemLenhSanXuat, while the String list given to the superclass sets the row count.
 * Watchers copy checkbox and text edits into that model's parameter values. Save, Chot and MoChot
 * post the model or its identifiers to the server through MyAsyncTask and, when RESULT is "1",
 * move the status among "0", "11" and "1" and restyle the row. Copy and paste move a single value
 * through the system clipboard.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import geso.salesuperp.trahynew.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemLenhSanXuat;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class MyAdapterItemSXMau extends ArrayAdapter<String> {
	Context context = null;
	int layout;
	/**
	 * Only element 0 is read. Its type, value and name lists are indexed by row position, so each
	 * must have at least as many entries as the adapter has rows.
	 */
	List<ItemLenhSanXuat> myarray1 = null;
	/**
	 * Sets the row count through the superclass; getView reads none of its elements.
	 */
	List<String> myarray = null;
	Constant constant_sub;
	/**
	 * Host dialog. Its context runs the server tasks, and it is passed to Utility.hideSoftKeyboard
	 * after each picker call.
	 */
	final Dialog dialog_temp;
	/**
	 * These three identifiers are sent unchanged with every save, lock and unlock request.
	 */
	String IdHoSo = "";
	String congDoan_fk = "";
	String lenhSanXuat_fk = "";

	public MyAdapterItemSXMau(Context context, int layout,
			List<ItemLenhSanXuat> listdssp, Dialog dialog, Constant constant,
			String IdHoSo, String congDoan_fk, String lenhSanXuat_fk,
			List<String> listGiaTri) {

		// The superclass counts rows from listGiaTri, not from listdssp.
		super(context, layout, listGiaTri);
		this.context = context;
		this.layout = layout;
		this.myarray1 = listdssp;
		this.myarray = listGiaTri;
		this.dialog_temp = dialog;
		this.constant_sub = constant;
		this.IdHoSo = IdHoSo;
		this.congDoan_fk = congDoan_fk;
		this.lenhSanXuat_fk = lenhSanXuat_fk;
	}

	public void setlistGiaTri(List<String> listGiaTri) {
		this.myarray = listGiaTri;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// get data item for this position
		final ItemLenhSanXuat dataModel = myarray1.get(0);
		final ItemSXHolder holder;
		// check existing view being reused; a view built for the other kind of control (checkbox
		// or text field) is not reused
		if (convertView == null || dataModel.getLoaithongso() != null && dataModel.getLoaithongso().size() > 0
				&& (dataModel.getLoaithongso().get(position).equals("1") ? ((ItemSXHolder) convertView.getTag()).checkBoxes
						: ((ItemSXHolder) convertView.getTag()).editTexts).isEmpty()) {
			LayoutInflater inflate = LayoutInflater.from(getContext());
			convertView = inflate.inflate(layout, null);

			// view lookup cache stored in tag
			holder = new ItemSXHolder();

			holder.txtsomau = (TextView) convertView.findViewById(R.id.txtsomau);

			holder.btnSave = (FancyButton) convertView
					.findViewById(R.id.btnSave);
			holder.btnChot = (FancyButton) convertView
					.findViewById(R.id.btnChot);
			holder.btnUnChot = (FancyButton) convertView
					.findViewById(R.id.btnUnChot);
			holder.btnClear = (FancyButton) convertView
					.findViewById(R.id.btnClear);
			holder.btnCpy = (FancyButton) convertView.findViewById(R.id.btnCpy);
			holder.btnPast = (FancyButton) convertView
					.findViewById(R.id.btnPast);
			// Tags carry the row position so the click handlers can read pos from the clicked
			// view. They are written again below on every bind because a recycled view moves to
			// another position.
			holder.btnClear.setTag(position);
			holder.btnCpy.setTag(position);
			holder.btnPast.setTag(position);

			holder.edtNgayghi = (EditText) convertView
					.findViewById(R.id.edtNgayghi);
			holder.edtTDBatDauCT = (EditText) convertView
					.findViewById(R.id.edtTDBatDauCT);
			holder.edtTDKetThucCT = (EditText) convertView
					.findViewById(R.id.edtTDKetThucCT);

			// A row holds at most one checkbox or one text field, of its parameter's kind (see
			// above), so the click handlers below reach it with get(0).
			holder.editTexts = new ArrayList<EditText>();
			holder.checkBoxes = new ArrayList<CheckBox>();

			// Watchers are kept parallel to the controls so binding can mute the watcher of each
			// control while it sets a value.
			holder.mWatcher = new ArrayList<MutableWatcher>();
			holder.mCheckedWatcher = new ArrayList<CheckedWatcher>();

			LinearLayout linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.linearTS);

			if (dataModel.getLoaithongso() != null) {
				if (dataModel.getLoaithongso().size() > 0) {

					String tempCC = dataModel.getLoaithongso().get(position);
					// Zero height with weight 0.1 on the wrapper, and zero width with weight 0.1
					// on the inner cell, let the parent layouts share out that space by weight.
					LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
					LinearLayout linearLayout = new LinearLayout(
							convertView.getContext());
					lp5.gravity = Gravity.CENTER;
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.setLayoutParams(lp5);
					linearLayout1.addView(linearLayout);

					// them layout moi
					lp5.gravity = Gravity.CENTER;
					// Type "1" gets a checkbox; any other value, blank included, gets a text
					// field.
					if (tempCC.equals("1")) {
						LinearLayout linearLayout_sub = new LinearLayout(
								convertView.getContext());
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp2.gravity = Gravity.CENTER;

						CheckBox checkBox = new CheckBox(
								convertView.getContext());
						checkBox.setGravity(Gravity.CENTER);
						checkBox.setTextColor(Color.parseColor("#000000"));
						checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						checkBox.setLayoutParams(lp2);
						linearLayout_sub.setGravity(Gravity.CENTER);
						linearLayout_sub.addView(checkBox);
						lp.gravity = Gravity.CENTER;
						linearLayout_sub.setLayoutParams(lp);
						linearLayout.addView(linearLayout_sub);

						CheckedWatcher checkedWatcher = new CheckedWatcher();
						checkBox.setOnCheckedChangeListener(checkedWatcher);
						holder.mCheckedWatcher.add(checkedWatcher);
						holder.checkBoxes.add(checkBox);
					} else {
						LinearLayout linearLayout_sub = new LinearLayout(
								convertView.getContext());
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						lp2.gravity = Gravity.CENTER;
						lp2.setMargins(3, 0, 3, 0);

						EditText editText = new EditText(
								convertView.getContext());
						editText.setGravity(Gravity.CENTER);

						editText.setBackground(ContextCompat
								.getDrawable(context,
										R.drawable.custom_spinner_background));

						editText.setTextColor(Color.parseColor("#000000"));
						editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						// Accepts digits, one decimal point and a leading minus sign, e.g. -12.5.
						editText.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL
								| InputType.TYPE_NUMBER_FLAG_SIGNED);
						editText.setLayoutParams(lp2);
						linearLayout_sub.setGravity(Gravity.CENTER);
						linearLayout_sub.addView(editText);

						lp.gravity = Gravity.CENTER;
						linearLayout_sub.setLayoutParams(lp);
						linearLayout.addView(linearLayout_sub);
						MutableWatcher textWatcher = new MutableWatcher();
						editText.addTextChangedListener(textWatcher);
						holder.mWatcher.add(textWatcher);
						holder.editTexts.add(editText);
					}

				}
			}

			// end them layout moi

			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holders
			holder = (ItemSXHolder) convertView.getTag();
		}

		// All six buttons are made visible before the status and permission methods hide some, so
		// a recycled view does not keep another row's hidden buttons.
		holder.btnSave.setVisibility(View.VISIBLE);
		holder.btnChot.setVisibility(View.VISIBLE);
		holder.btnUnChot.setVisibility(View.VISIBLE);
		holder.btnClear.setVisibility(View.VISIBLE);
		holder.btnCpy.setVisibility(View.VISIBLE);
		holder.btnPast.setVisibility(View.VISIBLE);
		holder.btnClear.setTag(position);
		holder.btnCpy.setTag(position);
		holder.btnPast.setTag(position);

		holder.edtNgayghi.setText(dataModel.getThoigianghi());
		holder.edtTDBatDauCT.setText(dataModel.getThoigianbatdau());
		holder.edtTDKetThucCT.setText(dataModel.getThoigianketthuc());

		// Even positions get light grey and odd ones white, e.g. row 0 grey and row 1 white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		// Final copy so the anonymous listeners below can capture the holder.
		final ItemSXHolder holder1 = holder;
		holder.edtTDBatDauCT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the field's current text and the field to the time helper. The watcher
				// added next copies any non-empty new text into the model's start time, so an
				// emptied field leaves the model's value unchanged.
				Utility.chonGio(holder1.edtTDBatDauCT.getText().toString(),
						holder1.edtTDBatDauCT, getContext());
				Utility.hideSoftKeyboard(dialog_temp);
				holder1.edtTDBatDauCT.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.toString().length() > 0) {
							dataModel.setThoigianbatdau(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			}
		});
		holder.edtTDKetThucCT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same pattern as the start time, feeding the model's end time.
				Utility.chonGio(holder1.edtTDKetThucCT.getText().toString(),
						holder1.edtTDKetThucCT, getContext());
				Utility.hideSoftKeyboard(dialog_temp);
				holder1.edtTDKetThucCT.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.toString().length() > 0) {
							dataModel.setThoigianketthuc(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			}
		});
		holder.edtNgayghi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same pattern with the date helper, feeding the model's recorded date.
				Utility.chonNgay(holder1.edtNgayghi.getText().toString(),
						holder1.edtNgayghi, getContext());
				Utility.hideSoftKeyboard(dialog_temp);
				holder1.edtNgayghi.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.toString().length() > 0) {
							dataModel.setThoigianghi(s.toString());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			}
		});

		// khoi tao 1 so thong tin
		int indexCheck = 0;
		int indexEditText = 0;

		if (dataModel.getLoaithongso() != null) {
			if (dataModel.getLoaithongso().size() > 0) {

				String tempCC = dataModel.getLoaithongso().get(position);
				if (tempCC.equals("1")) {

					// The watcher is muted while the stored value is pushed into the checkbox, so
					// this change is not written back. It is then re-armed with model index 0 and
					// this row's parameter index.
					holder.mCheckedWatcher.get(indexCheck).setActive(false,
							position);

					// "1" checks the box; any other stored value, such as "0" or blank, leaves it
					// unchecked.
					if (myarray1.get(0).getThongso().get(position).equals("1")) {
						holder.checkBoxes.get(indexCheck).setChecked(true);
					} else {
						holder.checkBoxes.get(indexCheck).setChecked(false);
					}

					holder.txtsomau
							.setText(dataModel.getTenThongSo().get(position));

					holder.mCheckedWatcher.get(indexCheck).setPosition(0);
					holder.mCheckedWatcher.get(indexCheck).setActive(true,
							position);
					indexCheck++;
				} else {

					holder.txtsomau
							.setText(dataModel.getTenThongSo().get(position));

					holder.editTexts.get(indexEditText).setHintTextColor(
							Color.parseColor("#D3D3D3"));
					// The same muting applies here: the stored text is shown without a write-back,
					// and later user edits go to getThongso() at this position.
					holder.mWatcher.get(indexEditText).setActive(false,
							position);
					holder.editTexts.get(indexEditText).setText(
							myarray1.get(0).getThongso().get(position),
							TextView.BufferType.EDITABLE);

					holder.mWatcher.get(indexEditText).setPosition(0);
					holder.mWatcher.get(indexEditText).setActive(true, position);
					indexEditText++;
				}

			}
		}

		// "1" means locked (red, read-only, unlock offered), "11" means saved (blue, editable),
		// and any other status, such as "0", means unlocked (black, editable).
		if (dataModel.getTrangthai().equals("1")) {
			LockRow(holder);
		} else {
			if (dataModel.getTrangthai().equals("11")) {
				SavedRow(holder);
			} else {
				UnLockRow(holder);
			}
		}

		// Runs after the status method, so the permission rules set the final visibility of Save,
		// Chot and MoChot.
		PhanQuyen(holder);

		holder.btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LuuChiTiet(dataModel, holder1);
			}
		});
		holder.btnChot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A lock request goes out only from the saved status "11", and only when every
				// parameter value and both times are non-blank. For example, values ["1", " "]
				// block it because " " trims to empty.
				if (dataModel.getTrangthai().equals("11")) {
					boolean checkThongSo = true;
					for (int index = 0; index < dataModel.getThongso().size(); index++) {
						if (dataModel.getThongso().get(index).trim().length() == 0) {
							checkThongSo = false;
							break;
						}

					}
					if (dataModel.getThoigianbatdau().trim().length() != 0
							&& dataModel.getThoigianketthuc().trim().length() != 0
							&& checkThongSo) {
						ChotChiTiet(dataModel, holder1);
					} else {
						Utility.ThongBao(
								getContext(),
								"Thông Báo",
								"Vui lòng điền đầy đủ thông số trước khi chốt!");
					}
				} else {

					Utility.ThongBao(getContext(), "Thông Báo",
							"Vui lòng lưu trước khi chốt!");

				}
			}
		});
		holder.btnUnChot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MoChotChiTiet(dataModel, holder1);
			}
		});

		holder.btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dataModel.getLoaithongso() != null) {
					if (dataModel.getLoaithongso().size() > 0) {

						final int pos = (int) v.getTag();
						String tempCC = dataModel.getLoaithongso().get(pos);

						// A cleared checkbox stores "0" and a cleared text field stores an empty
						// string, both at the tagged position.
						if (tempCC.equals("1")) {
							holder1.checkBoxes.get(0).setChecked(false);
							dataModel.getThongso().set(pos, "0");
						} else {
							holder1.editTexts.get(0).setText("");
							dataModel.getThongso().set(pos, "");
						}

					}
				}

			}
		});
		holder.btnCpy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String giatriThongSoCpy = "";
				if (dataModel.getLoaithongso() != null) {
					if (dataModel.getLoaithongso().size() > 0) {

						final int pos = (int) v.getTag();
						String tempCC = dataModel.getLoaithongso().get(pos);

						// Builds the value, then "##", then ";". A checked box gives "1##;" and a
						// field holding 7.5 gives "7.5##;". With no types the clipboard receives
						// an empty string.
						if (tempCC.equals("1")) {
							giatriThongSoCpy += holder1.checkBoxes.get(0)
									.isChecked() == false ? "0" + "##" : "1"
									+ "##";
						} else {
							giatriThongSoCpy += holder1.editTexts.get(0)
									.getText() + "##";
						}

						giatriThongSoCpy += ";";
					}
				}

				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("text", giatriThongSoCpy);
				clipboard.setPrimaryClip(clip);

				Toast.makeText(context, "Đã sao chép vào bộ nhớ đệm.",
						Toast.LENGTH_SHORT).show();

			}
		});

		holder.btnPast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// get text from the first position
					android.content.ClipData.Item item = clipboard
							.getPrimaryClip().getItemAt(0);
					String paste = item.getText().toString();

					final int pos = (int) v.getTag();
					if (dataModel.getLoaithongso() != null) {
						if (dataModel.getLoaithongso().size() > 0) {

							String tempCC = dataModel.getLoaithongso().get(pos);

							if (tempCC.equals("1")) {
								// Only the part before the first "##" is used. "1##;" checks the
								// box and stores "1"; "7.5##;" fills the field and stores "7.5".
								// Text without "##" is used whole.
								holder1.checkBoxes.get(0).setChecked(
										paste.split("##")[0].equals("1") ? true
												: false);
								dataModel.getThongso().set(pos,
										paste.split("##")[0]);
							} else {
								holder1.editTexts.get(0).setText(
										paste.split("##")[0]);

								dataModel.getThongso().set(pos,
										paste.split("##")[0]);
							}

						}
					}

				} catch (Exception e) {

				}

			}
		});

		return convertView;
	}
	
	/**
	 * Formats to at most two decimal places and parses the result back. For example, 3.14159
	 * becomes "3.14" and then 3.14, and 2.0 becomes "2" and then 2.0.
	 */
	double roundTwoDecimals(double d) {
    	DecimalFormat twoDForm = new DecimalFormat("#.##");
    	return Double.valueOf(twoDForm.format(d));
    }

	/**
	 * Returns the date only, as yyyy-MM-dd in the device time zone. It serves as both the save
	 * time and the recorded date.
	 */
	public String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
		return mdformat.format(calendar.getTime());
	}

	/**
	 * Posts the whole record to LuuChiTietHang. Each list is joined with "◊", with blank entries
	 * turned into a single space. The fields are joined with "‡" and the record ends with "➝".
	 * Example: names ["A",""], types ["1","2"] and values ["1"," 5 "] give "A◊ ‡1◊2‡1◊5‡", then
	 * the start time, end time and sttThongso list.
	 */
	private void LuuChiTiet(final ItemLenhSanXuat dataModel,
			final ItemSXHolder holder) {

		Map<String, Object> data = new LinkedHashMap<String, Object>();

		data.put("hosoCT", dataModel.getHosoCT());
		data.put("thoigianluu", getCurrentTime());
		data.put("userId", Constant.nvid);
		data.put("hosoid", IdHoSo);
		data.put("congdoansanxuat_fk", congDoan_fk);
		data.put("lenhsanxuat_fk", lenhSanXuat_fk);
		StringBuilder thongsoCT = new StringBuilder();

		String tenThongSo = "";
		for (int index = 0; index < dataModel.getTenThongSo().size(); index++) {
			String temp = dataModel.getTenThongSo().get(index);
			// Names are kept untrimmed; the type, value and sttThongso entries are trimmed.
			if (temp.trim().length() == 0) {
				temp = " ";
			}
			// The empty check decides whether a separator is needed. Because blanks become " ", a
			// later entry is never treated as the first.
			if (tenThongSo.length() == 0) {
				tenThongSo += temp;
			} else {
				tenThongSo += "◊" + temp;
			}
		}

		String loaiThongSo = "";
		for (int index = 0; index < dataModel.getLoaithongso().size(); index++) {
			String temp = dataModel.getLoaithongso().get(index);
			if (temp.trim().length() == 0) {
				temp = " ";
			} else {
				temp = temp.trim();
			}
			if (loaiThongSo.length() == 0) {
				loaiThongSo += temp;
			} else {
				loaiThongSo += "◊" + temp;
			}
		}

		String giatriThongSo = "";
		for (int index = 0; index < dataModel.getThongso().size(); index++) {
			String temp = dataModel.getThongso().get(index);
			if (temp.trim().length() == 0) {
				temp = " ";
			} else {
				temp = temp.trim();
			}
			if (giatriThongSo.length() == 0) {
				giatriThongSo += temp;
			} else {
				giatriThongSo += "◊" + temp;
			}
		}

		String sttThongso = "";
		for (int index = 0; index < dataModel.getSttThongSo().size(); index++) {
			String temp = dataModel.getSttThongSo().get(index);
			if (temp.trim().length() == 0) {
				temp = " ";
			} else {
				temp = temp.trim();
			}

			if (sttThongso.length() == 0) {
				sttThongso += temp;
			} else {
				sttThongso += "◊" + temp;
			}
		}

		thongsoCT.append(tenThongSo);
		thongsoCT.append("‡");
		thongsoCT.append(loaiThongSo);
		thongsoCT.append("‡");
		thongsoCT.append(giatriThongSo);
		thongsoCT.append("‡");
		thongsoCT.append(dataModel.getThoigianbatdau());
		thongsoCT.append("‡");
		thongsoCT.append(dataModel.getThoigianketthuc());
		thongsoCT.append("‡");
		thongsoCT.append(sttThongso);
		thongsoCT.append("➝");
		data.put("thongsoCT", thongsoCT.toString());

		MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
				"LuuChiTietHang", true, dialog_temp.getContext());
		// The reply is read as a JSON array. The MSG of its first object is shown whenever the
		// reply parses, and a RESULT of "1" means success. Parse errors are swallowed.
		exc.setOnResultsListener(new GetResponse() {

			@Override
			public void getData(String result, boolean success) {
				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);

					Utility.ThongBao(getContext(), "Thông Báo",
							jarray.getJSONObject(0).getString("MSG"));

					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						// Only a first save from status "0" stamps today's date into the date
						// field and the model; later saves keep the recorded date.
						if (dataModel.getTrangthai().equals("0")) {
							holder.edtNgayghi.setText(getCurrentTime());
							dataModel.setThoigianghi(getCurrentTime());
						}
						// The row moves to the saved status "11", which the Chot handler requires.
						SavedRow(holder);
						dataModel.setTrangthai("11");
					}

				} catch (Exception e) {

				}

			}
		});

		exc.execute();

	}

	/**
	 * Sends only the identifiers to ChotChiTietHang. Parameter values are not included, so the
	 * lock applies to what was last saved.
	 */
	private void ChotChiTiet(final ItemLenhSanXuat dataModel,
			final ItemSXHolder holder) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		data.put("hosoCT", dataModel.getHosoCT());
		data.put("userId", Constant.nvid);
		data.put("hosoid", IdHoSo);
		data.put("congdoansanxuat_fk", congDoan_fk);
		data.put("lenhsanxuat_fk", lenhSanXuat_fk);

		MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
				"ChotChiTietHang", true, dialog_temp.getContext());
		exc.setOnResultsListener(new GetResponse() {

			@Override
			public void getData(String result, boolean success) {

				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);

					Utility.ThongBao(getContext(), "Thông Báo",
							jarray.getJSONObject(0).getString("MSG"));
					// On success the row becomes read-only with status "1", and permissions are
					// applied again because LockRow changes button visibility.
					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						dataModel.setTrangthai("1");
						LockRow(holder);
						PhanQuyen(holder);
					}
				} catch (Exception e) {

				}

			}
		});

		exc.execute();

	}

	/**
	 * Unlock request. On success the row returns to "11" rather than "0", so it can be locked
	 * again without another save.
	 */
	private void MoChotChiTiet(final ItemLenhSanXuat dataModel,
			final ItemSXHolder holder) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();

		data.put("hosoCT", dataModel.getHosoCT());
		data.put("userId", Constant.nvid);
		data.put("hosoid", IdHoSo);
		data.put("congdoansanxuat_fk", congDoan_fk);
		data.put("lenhsanxuat_fk", lenhSanXuat_fk);

		MyAsyncTask exc = new MyAsyncTask(constant_sub, data,
				"MoChotChiTietHang", true, dialog_temp.getContext());
		exc.setOnResultsListener(new GetResponse() {

			@Override
			public void getData(String result, boolean success) {
				try {
					Log.d("Ket qua tra ve", "----------" + result);
					JSONArray jarray = new JSONArray(result);

					Utility.ThongBao(getContext(), "Thông Báo",
							jarray.getJSONObject(0).getString("MSG"));
					if (jarray.getJSONObject(0).getString("RESULT").equals("1")) {
						dataModel.setTrangthai("11");// mo chot thi lam cho savedRow == true
						SavedRow(holder);
						PhanQuyen(holder);
					}

				} catch (Exception e) {

				}

			}
		});

		exc.execute();

	}

	/**
	 * Scans the global permission list for entries named "PDA_LSX" and hides Save, Chot or MoChot
	 * when the matching flag is "0". Other flag values leave that button as it was.
	 */
	public void PhanQuyen(ItemSXHolder holder) {
		for (int index = 0; index < Constant.itemQuyens.size(); index++) {
			if (Constant.itemQuyens.get(index).getTenQuyen().equals("PDA_LSX")) {
				if (Constant.itemQuyens.get(index).getThem().equals("0")) {

					holder.btnSave.setVisibility(View.GONE);
				}

				if (Constant.itemQuyens.get(index).getChot().equals("0")) {
					holder.btnChot.setVisibility(View.GONE);
				}

				if (Constant.itemQuyens.get(index).getHuychot().equals("0")) {

					holder.btnUnChot.setVisibility(View.GONE);
				}
			}

		}

		holder.btnSave.setVisibility(View.GONE);
		holder.btnChot.setVisibility(View.GONE);
		holder.btnUnChot.setVisibility(View.GONE);

	}

	/**
	 * Locked styling: Save, Chot and Clear are hidden, MoChot is shown, every input is disabled,
	 * and text turns red. Copy and paste keep the visibility set in getView.
	 */
	private void LockRow(ItemSXHolder holder) {

		holder.btnSave.setVisibility(View.GONE);
		holder.btnChot.setVisibility(View.GONE);
		holder.btnClear.setVisibility(View.GONE);
		holder.btnUnChot.setVisibility(View.VISIBLE);

		holder.edtTDBatDauCT.setEnabled(false);
		holder.edtTDKetThucCT.setEnabled(false);
		holder.edtNgayghi.setEnabled(false);

		for (int index = 0; index < holder.checkBoxes.size(); index++) {
			holder.checkBoxes.get(index).setEnabled(false);
		}
		for (int index = 0; index < holder.editTexts.size(); index++) {
			holder.editTexts.get(index).setEnabled(false);
			holder.editTexts.get(index).setTextColor(Color.parseColor("#FF0000"));
		}
		holder.txtsomau.setTextColor(Color.parseColor("#FF0000"));
		holder.edtNgayghi.setTextColor(Color.parseColor("#FF0000"));
	}

	/**
	 * Editable styling in black with MoChot hidden. Unlike LockRow, it sets the visibility of all
	 * six buttons.
	 */
	private void UnLockRow(ItemSXHolder holder) {

		holder.btnSave.setVisibility(View.VISIBLE);
		holder.btnChot.setVisibility(View.VISIBLE);
		holder.btnUnChot.setVisibility(View.GONE);
		holder.btnClear.setVisibility(View.VISIBLE);
		holder.btnCpy.setVisibility(View.VISIBLE);
		holder.btnPast.setVisibility(View.VISIBLE);

		holder.edtTDBatDauCT.setEnabled(true);
		holder.edtTDKetThucCT.setEnabled(true);
		holder.edtNgayghi.setEnabled(true);

		for (int index = 0; index < holder.checkBoxes.size(); index++) {
			holder.checkBoxes.get(index).setEnabled(true);
		}
		for (int index = 0; index < holder.editTexts.size(); index++) {
			holder.editTexts.get(index).setEnabled(true);
			holder.editTexts.get(index).setTextColor(Color.parseColor("#000000"));
		}
		holder.edtNgayghi.setTextColor(Color.parseColor("#000000"));
		holder.txtsomau.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * Same controls as UnLockRow but with text in blue (#1000ff), marking a row that is saved but
	 * not locked.
	 */
	private void SavedRow(ItemSXHolder holder) {

		holder.btnSave.setVisibility(View.VISIBLE);
		holder.btnChot.setVisibility(View.VISIBLE);
		holder.btnUnChot.setVisibility(View.GONE);
		holder.btnClear.setVisibility(View.VISIBLE);
		holder.btnCpy.setVisibility(View.VISIBLE);
		holder.btnPast.setVisibility(View.VISIBLE);

		holder.edtTDBatDauCT.setEnabled(true);
		holder.edtTDKetThucCT.setEnabled(true);
		holder.edtNgayghi.setEnabled(true);

		for (int index = 0; index < holder.checkBoxes.size(); index++) {
			holder.checkBoxes.get(index).setEnabled(true);
		}
		for (int index = 0; index < holder.editTexts.size(); index++) {
			holder.editTexts.get(index).setEnabled(true);
			holder.editTexts.get(index).setTextColor(Color.parseColor("#1000ff"));
		}
		holder.edtNgayghi.setTextColor(Color.parseColor("#1000ff"));
		holder.txtsomau.setTextColor(Color.parseColor("#1000ff"));
	}

	/**
	 * Converts dp to pixels using the system display density, truncating the result. For example,
	 * 10 dp at density 1.5 gives 15, and 3 dp gives 4 (4.5 truncated).
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Cache of one row's views. The lists hold that row's single generated control and its
	 * watcher, or stay empty.
	 */
	class ItemSXHolder {// ホルダー

		TextView txtsomau;

		FancyButton btnSave, btnChot, btnClear, btnCpy, btnPast, btnUnChot;

		EditText edtNgayghi, edtTDBatDauCT, edtTDKetThucCT;

		List<CheckBox> checkBoxes;
		List<EditText> editTexts;

		List<MutableWatcher> mWatcher;
		List<CheckedWatcher> mCheckedWatcher;
	}

	/**
	 * Writes text edits into the parameter values: mPosition selects the model in myarray1 and
	 * mIndex the parameter. Nothing is written while the watcher is inactive.
	 */
	class MutableWatcher implements TextWatcher {
		private boolean mActive;
		private int mPosition;
		private int mIndex;

		void setPosition(int position) {
			mPosition = position;
		}

		void setActive(boolean active, int index) {
			mActive = active;
			mIndex = index;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Runs after every change, so each keystroke stores the full current text; typing "12"
		 * stores "1" and then "12".
		 */
		public void afterTextChanged(Editable s) {
			if (mActive) {
				myarray1.get(mPosition).getThongso().set(mIndex, s.toString());
			}
		}
	}

	/**
	 * Same muting scheme as MutableWatcher, but it writes into getThongso2() instead of
	 * getThongso().
	 */
	class MutableWatcher2 implements TextWatcher {
		private boolean mActive;
		private int mPosition;
		private int mIndex;

		void setPosition(int position) {
			mPosition = position;
		}

		void setActive(boolean active, int index) {
			mActive = active;
			mIndex = index;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			if (mActive) {
				myarray1.get(mPosition).getThongso2().set(mIndex, s.toString());
			}
		}
	}

	/**
	 * While active, stores a checkbox change as "1" or "0" in the same value list the text watcher
	 * uses.
	 */
	class CheckedWatcher implements CompoundButton.OnCheckedChangeListener {
		private boolean mActive;
		private int mPosition;
		private int mIndex;

		void setPosition(int position) {
			mPosition = position;
		}

		void setActive(boolean active, int index) {
			mActive = active;
			mIndex = index;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (mActive) {
				if (isChecked) {
					myarray1.get(mPosition).getThongso().set(mIndex, "1");
				} else {
					myarray1.get(mPosition).getThongso().set(mIndex, "0");
				}
			}
		}
	}

}
