package fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import geso.salesuperp.trahynew.NhapXuatActivity;
import geso.salesuperp.trahynew.R;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CongDoanSanXuat;
import model.GiaiDoanSanXuat;
import model.ItemDuyetCongDoan;
import model.ItemHong;
import model.ItemLenhSanXuat;
import model.ItemXacNhanGiaiDoan;
import model.LenhSanXuat;
import model.NoiDungKiem;
import model.PhongBan;
import model.ThietBi;
import model.ThietBiLoader;

import utility.Constant;
import utility.Utility;

/**
 * Screen for one production record. The user picks an order, then a step, then a stage, then a
 * batch, and each pick resets the state of the levels below it.
 */
public class FragmentCongDoanSanXuat extends Fragment{
    //region Khai báo biến trạng thái
    String lenhsx_fk = "";
    String congdoan_fk = "";
    String idhoso = "";
    String huongdan = "";
    String ipc = "";
    String nguoikiemtra = "";
    String doamme = "0";
    String yeuCauHoanThanh = "0";
    String magiaidoan = "";
    String mame_fk = "";
    String phongban_fk = "";
    String giaidoan_fk = "";
    String tenlenhsanxuat = "";
    String maca_fk = "";
    String giaodiennhap = "";
    String giaidoanten = "";
    String congdoanten = "";
    /**
     * Status and flag fields hold "0"/"1" as strings and are compared with equals, never parsed as
     * numbers.
     */
    String trangThaiCongDoanChinh = "0";
    String caLoGiaiDoan = "0";
    String slmetheolenh = "0";
    String trangthaigiaidoanCT = "0";
    String kiemSoatQuaTrinh = "0";
    String ThuTuCongDoan = "";
    String isCDCanChiaNL = "";
    String ThuTuGiaiDoan = "";
    //endregion
    //region Khai báo biến
    String ngaybatdau, ngayketthuc;
    Spinner spinerme;
    String tenThietBiDung;
    String thietBiDung_fk;
    AutoCompleteTextView autolenhsx,
            autocongdoansx, autogiaidoansx;
    FancyButton btnnhapchitiet, btnluuthongtin, btnduyetchuyencongdoan,
            btnmoduyethoanthanhcondoan, btnduyethoanthanhcondoan, btnnhapxuat, btnxacnhangiaidoan, btnxoahosogiaidoan, btnGhichuPhu;
    //region Khai báo list dữ liệu danh sách combo box
    List<LenhSanXuat> listLSX;//===> List Lệnh sản xuất
    List<String> listLSXString;//===> List lệnh sán xuất combox string
    List<CongDoanSanXuat> listCDSX;//===> List công đoạn sản xuất
    List<String> listCDSXString;//===> List công đoạn sản xuất combo box
    List<GiaiDoanSanXuat> listGDSX;//===> List giai đoạn sản xuất
    List<String> listGDSXString;//===> List giai đoạn combox
    List<ItemHong> itemHongLoader;
    List<ItemHong> itemHongs;
    List<String> listPBString;//===> list phòng ban
    List<ItemLenhSanXuat> listItemLSX;
    List<NoiDungKiem> noiDungKiems;
    List<ItemDuyetCongDoan> itemDuyetCongDoans;
    List<ItemXacNhanGiaiDoan> xacNhanGiaiDoanList;
    List<ThietBi> thietBiList;
    List<String> thietBiLoader_String;
    List<ThietBiLoader> thietBiLoaderList;
    //endregion

    String[] mangme = null;// Mã mẻ theo vị trí trong spinner
    //endregion
    List<PhongBan> listPb = new ArrayList<PhongBan>();
    //region khai báo biến cần lấy ra lấy ở giai đoạn
    String soLan = "1";
    //endregion
    String quyenduyetcongdoancanchia = "1";
    Constant constant;
    EditText editngaybatdau, editngayketthuc,
            editghichu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_congdoansanxuat, container, false);

        // The fragment must be created with an arguments bundle holding a "constant" entry.
        // Otherwise this line fails before any view is set up.
        constant = (Constant) getArguments().getSerializable("constant");

        // Every listener below dereferences the view fields, so they must be assigned before the
        // listeners are attached.
        khoitaocontrol(rootview);
        PhanQuyenTong();
        khoitaogiatribandau();

        Utility.Showdropdown(autolenhsx);
        Utility.Showdropdown(autocongdoansx);
        Utility.Showdropdown(autogiaidoansx);
        Utility.askPermissions(getActivity(), getActivity());

        //region Bắt sự kiên chọn itemcombo box lệnh sản xuất
        autolenhsx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                  String selected = (String) parent.getItemAtPosition(position);

                                                  // The label is matched back to its list index, so
                                                  // listLSXString must stay parallel to listLSX. If
                                                  // two labels are the same, the first one wins. If no
                                                  // label matches, the index falls back to 0, and
                                                  // get(0) throws when the list is empty.
                                                  int indexSelected = listLSXString.indexOf(selected);

                                                  if (indexSelected < 0) {
                                                      indexSelected = 0;
                                                  }

                                                  khoiphuc();
                                                  lenhsx_fk = listLSX.get(indexSelected).getMaLSX();
                                                  tenlenhsanxuat = listLSX.get(indexSelected).getTenLSX();
                                                  ngaybatdau = listLSX.get(indexSelected).getNgayBatDau();
                                                  ngayketthuc = listLSX.get(indexSelected).getNgayKetThuc();
                                                  slmetheolenh = listLSX.get(indexSelected).getSoLuongMe();

                                                  // slmetheolenh must hold a decimal integer such as
                                                  // "3". Any other text makes parseInt throw.
                                                  HienThiMe(Integer
                                                          .parseInt(slmetheolenh), "");


                                                  editngaybatdau.setText(ngaybatdau);
                                                  editngayketthuc.setText(ngayketthuc);


                                                  // The step box is emptied before the steps of the
                                                  // new order load, so a step from the previous order
                                                  // can't stay selected.
                                                  autocongdoansx.setAdapter(null);
                                                  autocongdoansx.setText("");
                                                  LaycongdoanLSX(lenhsx_fk);
                                              }
                                          }
        );
        //endregion
        //region Bắt sự kiện chọn itemcombo box công đoạn sản xuất
        autocongdoansx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new step invalidates everything chosen under the old one: stage, department,
                // batch, notes, defect lists and equipment. All of it is reset before the new step
                // is read.
                Utility.hideSoftKeyboard(getActivity());
                congdoan_fk = "";
                yeuCauHoanThanh = "0";
                phongban_fk = "";
                giaidoan_fk = "";
                magiaidoan = "";
                spinerme.setSelection(0);
                caLoGiaiDoan = "0";
                trangthaigiaidoanCT = "0";
                kiemSoatQuaTrinh = "0";
                listPb = new ArrayList<PhongBan>();
                listPBString = new ArrayList<>();
                listGDSX = new ArrayList<>();
                listGDSXString = new ArrayList<String>();
                mame_fk = "";
                autogiaidoansx.setText("");
                doamme = "0";
                ipc = "";
                nguoikiemtra = "";
                listItemLSX = new ArrayList<>();
                editghichu.setText("");
                autogiaidoansx.setAdapter(null);
                soLan = "1";

                //Làm mới dữ liệu ghi chú, xác nhận giai đoạn, thiết bị
                itemHongs = new ArrayList<>();
                itemHongLoader = new ArrayList<>();
                itemDuyetCongDoans = new ArrayList<>();
                noiDungKiems = new ArrayList<>();
                xacNhanGiaiDoanList = new ArrayList<>();
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();

                trangThaiCongDoanChinh = "0";
                String selected = (String) parent.getItemAtPosition(position);

                // Same parallel-list rule as for production orders: listCDSXString must match
                // listCDSX index for index, and a label that is not found maps to entry 0.
                int indexSelected = listCDSXString.indexOf(selected);

                if (indexSelected < 0) {
                    indexSelected = 0;
                }

                // congdoan_fk is set before the shift check. When no shift is chosen, the step
                // code is kept while the stage list, buttons and permission check below are
                // skipped.
                congdoan_fk = listCDSX.get(indexSelected).getMaCDSX();

                // kiểm tra hiện chọn ca chưa
                if (maca_fk.toString().length() <= 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn ca");
                    return;
                }


                ThuTuCongDoan = listCDSX.get(indexSelected).getThuTu();
                isCDCanChiaNL = listCDSX.get(indexSelected).getIsCDCanChiaNL();

                congdoanten = listCDSX.get(indexSelected).getTenCDSX();

                yeuCauHoanThanh = listCDSX.get(indexSelected).getYeuCauHoanThanh();

                // Both approval buttons start hidden for each newly chosen step.
                // buttonDuyetCongDoan runs after this and sees that state.
                btnduyethoanthanhcondoan.setVisibility(View.GONE);
                btnmoduyethoanthanhcondoan.setVisibility(View.GONE);

                buttonDuyetCongDoan();

                LaygiaidoanLSX(congdoan_fk);

                // The permission flag goes back to its default "1" before CheckQuyenCongDoan runs
                // for the new step, so no value carries over from the previous step.
                quyenduyetcongdoancanchia = "1";

                CheckQuyenCongDoan(congdoan_fk);
            }
        });
        //endregion
        //region Bắt sự kiện chọn itemcombo box giai đoạn sản xuất
        autogiaidoansx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a stage keeps the order and step but clears batch, notes, equipment and
                // detail state from the previous stage.
                Utility.hideSoftKeyboard(getActivity());
                giaidoan_fk = "";
                magiaidoan = "";
                spinerme.setSelection(0);
                mame_fk = "";
                nguoikiemtra = "";
                doamme = "0";
                ipc = "";
                editghichu.setText("");
                listItemLSX = new ArrayList<>();
                caLoGiaiDoan = "0";
                trangthaigiaidoanCT = "0";
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();

                String selected = (String) parent.getItemAtPosition(position);

                // listGDSXString must stay index-aligned with listGDSX. A label that is not found
                // falls back to the first stage.
                int indexSelected = listGDSXString.indexOf(selected);

                if (indexSelected < 0) {
                    indexSelected = 0;
                }
                huongdan = listGDSX.get(indexSelected).getHuongDanGDSX();
                giaidoan_fk = listGDSX.get(indexSelected).getMaGDSX();
                giaidoanten = listGDSX.get(indexSelected).getTenGDSX();
                phongban_fk = listGDSX.get(indexSelected).getPhongban_fk();
                caLoGiaiDoan = listGDSX.get(indexSelected).getCaLoGiaiDoan();
                kiemSoatQuaTrinh = listGDSX.get(indexSelected).getKiemSoatQuaTrinh();

                editghichu.setText(listGDSX.get(indexSelected).getGhiChu());

                ThuTuGiaiDoan = listGDSX.get(indexSelected).getThutuCD();

                buttonKiemSoatQuaTrinh();

                if (caLoGiaiDoan.equals("1")) {
                    HienThiMe(1, "GD");
                } else {
                    // getSoLuongMeCD must parse as an integer. A per-batch stage ("1") skips the
                    // parse and always shows exactly one entry.
                    HienThiMe(Integer.parseInt(listGDSX.get(indexSelected).getSoLuongMeCD()), "");
                }

                if (giaodiennhap.equals("0")) {
                    btnnhapxuat.setVisibility(View.GONE);
                } else {
                    btnnhapxuat.setVisibility(View.VISIBLE);
                }

                // Defect causes are loaded only when a record (idhoso) already exists for this
                // stage.
                if (idhoso.trim().length() > 0) {
                    LoadNguyenNhanHong(giaidoan_fk);
                }

                soLan = listGDSX.get(indexSelected).getSoLuongMau();

                //region Ẩn nút nhập xuất
                String isNhapKho_ChuyenBietTru = listGDSX.get(indexSelected).getNhapxuatkho();
                // This check runs after the giaodiennhap check and can only hide the button. A
                // stage with flag "0" hides it even when the input screen allows it.
                if (isNhapKho_ChuyenBietTru.equals("0")) {
                    btnnhapxuat.setVisibility(View.GONE);
                }
                //endregion
                buttonDuyetCongDoan();
            }
        });
        //endregion
        //region bắt sự kiện chọn lựa mẻ trong spinner
        spinerme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideSoftKeyboard(getActivity());
                // Changing the batch discards detail and equipment data loaded for the previous
                // batch.
                listItemLSX = new ArrayList<>();
                thietBiDung_fk = "";
                tenThietBiDung = "";
                thietBiList = new ArrayList<>();
                thietBiLoader_String = new ArrayList<>();
                thietBiLoaderList = new ArrayList<>();
                trangthaigiaidoanCT = "0";
                // mangme is indexed by spinner position, so it must hold at least as many batch
                // codes as the spinner shows items. Until the spinner has been filled, mangme is
                // null and this line would throw.
                mame_fk = mangme[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //endregion
        //region Bắt sự kiện chọn ngày bắt đầu trong combo chọn ngày
        editngaybatdau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonNgay(editngaybatdau.getText().toString(), editngaybatdau, getContext());

                editngaybatdau.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text is ignored, so ngaybatdau keeps the last non-empty date.
                        if (s.toString().length() > 0) {
                            ngaybatdau = s.toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        //endregion
        //region Bắt sự kiện chọn ngày kết thúc trong combo chọn ngày
        editngayketthuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.chonNgay(editngayketthuc.getText().toString(), editngayketthuc, getContext());

                editngayketthuc.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty text is ignored, so ngayketthuc keeps the last non-empty date.
                        if (s.toString().length() > 0) {
                            ngayketthuc = s.toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
        //endregion
        //region Bắt sự kiện nút Nhập chi tiết, phủ hiện giao diện nhập chi tiết
        btnnhapchitiet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details need a saved record and a chosen batch. Each missing precondition shows
                // its own message and stops.
                if (idhoso.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng lưu thông tin trước khi nhập chi tiết!");
                    return;
                }

                //Phải chọn mẻ trước khi nhập
                if (mame_fk.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng chọn mẻ trước khi nhập chi tiết!");
                    return;
                }

                //region Khai báo hiện giao diện nhập chi tiết
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0 && giaidoan_fk.trim().length() > 0
                        && mame_fk.trim().length() > 0) {
                    LayDuLieuNenGiaiDoan(congdoan_fk, lenhsx_fk, phongban_fk, giaidoan_fk, mame_fk, idhoso);
                }//endregion
            }
        });
        //endregion
        //region Bắt sự kiện Lưu thông tin hồ sơ
        btnluuthongtin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs order, step, department and stage. The batch is not required at
                // this point.
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0
                        && giaidoan_fk.trim().length() > 0) {
                    LuuHoSoSanXuat_KhongLoad();
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng nhập đầy đủ thông tin!");
                }
            }
        });
        //endregion
        //region Bắt sự kiện mở get danh sách lệnh chuyển công đoạn
        btnduyetchuyencongdoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HienThiDuyetCongDoan();
            }
        });
        //endregion
        //region Bắt sự kiện mở get danh sách lệnh xác nhận giai đoạn
        btnxacnhangiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HienThiXacnhanGiaiDoan();
            }
        });
        //endregion
        //region Mở trang nhập xuất kho
        btnnhapxuat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Import/export needs a chosen batch in addition to the keys needed for saving,
                // and it also needs a saved record.
                if (lenhsx_fk.trim().length() > 0 && congdoan_fk.trim().length() > 0
                        && phongban_fk.trim().length() > 0 && giaidoan_fk.trim().length() > 0
                        && mame_fk.trim().length() != 0) {

                    if (idhoso.trim().length() > 0) {
                        Intent intent = new Intent(getActivity(), NhapXuatActivity.class);
                        intent.putExtra("constant", constant);
                        intent.putExtra("idhoso", idhoso);
                        intent.putExtra("lenhsanxuat_fk", lenhsx_fk);
                        // The execution date is always passed as an empty string from this screen.
                        intent.putExtra("ngaythuchien", "");
                        intent.putExtra("congdoan_fk", congdoan_fk);
                        intent.putExtra("me", mame_fk);

                        intent.putExtra("tenlenhsanxuat", tenlenhsanxuat);
                        intent.putExtra("tencongdoan", congdoanten);
                        startActivity(intent);
                    } else {
                        Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng tạo công đoạn trước khi nhập kho");
                    }
                } else {
                    Utility.ThongBao(getContext(), "Thông Báo", "Vui lòng nhập đầy đủ thông tin!");
                }
            }
        });
        //endregion
        //region Mở trang duyệt hoàn thành công đoạn
        btnduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trangThaiCongDoanChinh is "1" when the step is approved and "0" when it is not.
                // Approving again is refused.
                if (trangThaiCongDoanChinh.equals("1")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này đã được duyệt!");
                    return;
                }
                CheckDuyetCongDoan();
            }
        });
        //endregion
        //region Mở trang mở duyệt hoàn thành công đoạn
        btnmoduyethoanthanhcondoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening only applies to a step that is already approved ("1").
                if (trangThaiCongDoanChinh.equals("0")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này chưa được duyệt!");
                    return;
                }
                MoDuyetCongDoanSanXuat();
            }
        });
        //endregion
        //region xóa hồ sơ công đoạn
        btnxoahosogiaidoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idhoso.trim().length() == 0) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Lệnh này chưa có hồ sơ. Không thể xóa hồ sơ!");
                    return;
                }
                // An approved step's record can't be deleted. The approval must be reopened first.
                if (trangThaiCongDoanChinh.equals("1")) {
                    Utility.ThongBao(getContext(), "Thông Báo", "Công đoạn này đã được duyệt! vui lòng mở duyệt để xáo hồ sơ!");
                    return;
                }
                XoaHoSoCongDoan();
            }
        });
        //endregion
        //region mở form ghi chú phu
        btnGhichuPhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen stage the click does nothing and shows no message.
                if (giaidoan_fk.trim().length() > 0) {
                    hienthighichuphu();
                }
            }
        });
        //endregion

        //region Load dữ liệu lệnh sản xuất
        LaydanhsachLSX("", "", 0);
        //endregion

        return rootview;
    }

}
