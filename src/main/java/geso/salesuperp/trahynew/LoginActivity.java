/*
 * Login screen that checks credentials against a web service, then loads the user's permissions
 * before opening MainActivity. onCreate restores the server address saved in shared preferences
 * into Constant.url and starts a version check. It also wires the login button, the update button
 * and a hidden tap counter on the version label that opens a password-protected connection
 * settings dialog. A successful login runs click_dangnhap, then layngayhientai and LayQuyen, each
 * writing static fields of Constant that later screens read. LayQuyen starts MainActivity only
 * after the permission list is filled.
 */
package geso.salesuperp.trahynew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import model.ItemQuyen;

import org.json.JSONArray;

import utility.Constant;
import utility.GetResponse;
import utility.MyAsyncTask;
import utility.Utility;

public class LoginActivity extends AppCompatActivity {
    /**
     * Passed to every MyAsyncTask call and handed to MainActivity as the "info" extra.
     */
    public Constant constant;
    /**
     * Public and static, so other classes see the version name last read; it stays empty until
     * onCreate reads the package info.
     */
    public static String APP_VERSION = "";
    EditText editusername, editpass;
    FancyButton btndangnhap;
    Utility utility;
    TextView tvVersion;
    ImageButton ImageViewUpdateVs;
    /**
     * Counts taps on the version label toward opening the connection settings dialog.
     */
    int demclick = 0;
    /**
     * Server host and port; both stay empty until loaded from preferences or entered in the
     * settings dialog.
     */
    String ip = "";
    String port = "";
    /**
     * Stays null if the package lookup fails, which disables the version check.
     */
    PackageInfo pInfo = null;
    AlertDialog alertDialog;
    // SHA-256 of the connection setting's password, so the password itself is not kept in the app.
    private static final String MATKHAU_CAIDAT_SHA256 = "08c588974110ee7fef30c9aa9cbb84e9361ad1f95f32594187cc8c4bf17343fc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editusername = (EditText) findViewById(R.id.editusername);
        editpass = (EditText) findViewById(R.id.editpass);
        btndangnhap = (FancyButton) findViewById(R.id.btndangnhap);
        btndangnhap.setFontIconSize(20);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        ImageViewUpdateVs = (ImageButton) findViewById(R.id.ImageViewUpdateVs);

        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            APP_VERSION = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (constant == null)
            constant = new Constant();
        tvVersion.setText("SalesUp v" + APP_VERSION);
        // The offline warning is built up front but shown only when no network is available at
        // startup.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.canhbao, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.parseColor("#ffc107"));

        utility = new Utility(getApplicationContext());
        if (utility.isNetworkAvailable(this) == false) {
            snackbar.show();
        }
        if (Constant.isThat != 1) {
            editusername.setText("admin");
            editpass.setText("YOUR_TEST_PASSWORD");
        }
        btndangnhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors are cleared first so a message from an earlier attempt does not stay
                // after the field is corrected. The username is checked before the password, so
                // only one error shows at a time.
                editusername.setError(null);
                editpass.setError(null);
                if (editusername.getText().toString().length() <= 0) {
                    editusername.setError(getString(R.string.tendn));
                } else if (editpass.getText().toString().length() <= 0) {
                    editpass.setError(getString(R.string.matkhau));
                } else {
                    // Network is checked again at click time, since it may have changed after the
                    // startup warning.
                    if (utility.isNetworkAvailable(LoginActivity.this)) {
                        click_dangnhap(editusername.getText().toString(), editpass.getText().toString());
                    } else
                        Toast.makeText(LoginActivity.this, R.string.canhbao, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageViewUpdateVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectPlayStore();
            }
        });

        // Đóng activity nếu được mở lại từ launcher khi task đã tồn tại
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                // Returning here skips loading the saved server, the version check and the version
                // label tap handler.
                finish();
                return;
            }
        }

        // Both keys are written together by CaiDatKetNoi; a missing key leaves the matching field
        // empty.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String nserver_address = prefs.getString("server", null);
        if (nserver_address != null) {
            Log.d("load server", nserver_address);
            ip = nserver_address;
        }
        String nserver_port = prefs.getString("port", null);
        if (nserver_port != null) {
            Log.d("load port", nserver_port);
            port = nserver_port;
        }


        // The URL is rebuilt only when both parts are known: the http scheme, server, a colon,
        // port and the fixed service path. Otherwise Constant.url keeps whatever value it already
        // held.
        if (ip.length() > 0 && port.length() > 0) {
            Constant.url = "http://" + ip + ":" + port + "/TraSXGD2/Service1.asmx";
        }
        // CheckPhienBan reads pInfo fields, so it is skipped when the package lookup failed.
        if (pInfo != null) {
            CheckPhienBan();
        }
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // demclick goes from 1 to 7 on the first seven taps. The eighth tap finds it at 7,
                // resets it to 0 and opens the dialog, so every eighth tap opens it.
                if (demclick < 7) {
                    demclick = demclick + 1;
                } else {
                    demclick = 0;
                    CaiDatKetNoi();
                }
            }
        });
    }

    /**
     * Shows the connection settings dialog. The entered password is hashed and compared with
     * MATKHAU_CAIDAT_SHA256 before any setting is changed.
     */
    public void CaiDatKetNoi() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.layout_dialog_4, null);
        dialogBuilder.setView(dialogView);
        TextView txttile = (TextView) dialogView.findViewById(R.id.txttile);
        txttile.setText("Cài đặt kết nối");
        final TextView textViewid = (TextView) dialogView.findViewById(R.id.editid);
        final TextView textViewport = (TextView) dialogView.findViewById(R.id.editport);
        final TextView editpassword = (TextView) dialogView.findViewById(R.id.editpassword);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnok);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btncancel);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialog.setCancelable(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sha256(editpassword.getText().toString()).equals(MATKHAU_CAIDAT_SHA256)) {
                    Utility.ThongBao(LoginActivity.this, "Thông báo", "Thông tin password không đúng");
                    alertDialog.cancel();
                } else {
                    // ip and port are overwritten even when a field is empty. The URL and
                    // preferences change only when both are non-empty, yet the success notice and
                    // version recheck still run.
                    ip = textViewid.getText().toString();
                    port = textViewport.getText().toString();
                    if (ip.length() > 0 && port.length() > 0) {
                        Constant.url = "http://" + ip + ":" + port + "/TraSXGD2/Service1.asmx";
                        SharedPreferences prefs = LoginActivity.this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("server", ip);
                        editor.putString("port", port);
                        // commit writes the preferences synchronously, so the new server is stored
                        // before the notice appears.
                        editor.commit();
                    }
                    Utility.ThongBao(LoginActivity.this, "Thông báo", "Lưu thành công");
                    if (pInfo != null) {
                        // Re-runs the version check against the server just configured.
                        CheckPhienBan();
                    }
                    alertDialog.cancel();

                }
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and writes each byte as two lowercase hex digits, giving
     * 64 characters; a byte of -1 becomes "ff" and 10 becomes "0a". Any exception yields an empty
     * string, which never equals the stored hash.
     */
    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the credentials plus the app's version name and code to DangNhap_SalesUp. On RESULT
     * "1" the employee fields in Constant are set and the date range and permissions are loaded;
     * otherwise the server's MSG is shown.
     */
    public void click_dangnhap(String userName, String pass) {
        String versionName = "";
        String versionCode = "";
        try {
            // Version name and code are read again here; if the lookup fails, both are sent as
            // empty strings.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userName", userName);
        data.put("pass", pass);
        data.put("buildVersion", "FiRe-2017-08-28");
        data.put("versionName", versionName);
        data.put("versionCode", versionCode);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "DangNhap_SalesUp", true, this);
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    String msg = "";
                    String ketqua = "";
                    boolean check = false;
                    Log.d("Response", "----------" + result);
                    if (success) {
                        JSONArray jarray = new JSONArray(result);
                        // Only the first object of the reply array is read.
                        msg = jarray.getJSONObject(0).getString("MSG");
                        ketqua = jarray.getJSONObject(0).getString("RESULT");
                        if (ketqua.equals("1")) {
                            Constant.nvid = jarray.getJSONObject(0).getString("NVID");
                            Constant.tennv = jarray.getJSONObject(0).getString("TENNV");
                            Constant.congtyid = jarray.getJSONObject(0).getString("CONGTYID");
                        }
                        // check only marks that the reply was parsed. A failed request leaves msg
                        // empty, so an empty notice is shown.
                        check = true;
                    }
                    if (check && ketqua.equals("1")) {
                        // Order matters: LayQuyen sends Constant.nvid, which is set above only
                        // when RESULT is "1".
                        layngayhientai();
                        LayQuyen();
                    } else {
                        Utility.ThongBao(LoginActivity.this, "Thông Báo", msg);
                    }

                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }

    // Kiểm tra phiên bản, kết quả "0" thì hiện nút cập nhật
    private void CheckPhienBan() {
        Map<String, Object> data = new LinkedHashMap<>();
        // Sends the installed version code and name. Any successful reply other than "0" hides the
        // update button, and a failed request leaves it as it was.
        data.put("code", pInfo.versionCode);
        data.put("name", pInfo.versionName);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "CheckVersion", false, LoginActivity.this);
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                try {
                    Log.d("Response", "----------" + result);
                    if (success) {
                        if (result.equals("0")) {
                            Toast.makeText(LoginActivity.this, R.string.phienban, Toast.LENGTH_LONG).show();
                            ImageViewUpdateVs.setVisibility(View.VISIBLE);
                        } else
                            ImageViewUpdateVs.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {

                }
            }
        });
        exc.execute();
    }

    public void connectPlayStore() {
        try {
            // Opens this package's store listing with ACTION_VIEW. If starting the activity
            // throws, for example when nothing can handle the link, a toast is shown instead.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(viewIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Không thể kết nối...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Sets a reporting range from two months before the current month to the current month,
     * wrapping into the previous year; Constant.nam holds the start year. Calendar.MONTH is
     * zero-based, so one is added. In April (4) the range is months 2 to 4 of the same year. In
     * January it runs from month 11 of last year to month 1.
     */
    private void layngayhientai() {
        Calendar calendar = Calendar.getInstance();
        Date currentdate = new Date();
        calendar.setTime(currentdate);
        int nam = calendar.get(Calendar.YEAR);
        int thang = calendar.get(Calendar.MONTH) + 1;
        int ngay = calendar.get(Calendar.DAY_OF_MONTH);
        if (thang == 1) {
            Constant.tuthang = 11;
            Constant.denthang = thang;
            Constant.tunam = nam - 1;
            Constant.dennam = nam;
            Constant.nam = nam - 1;
        } else if (thang == 2) {
            Constant.tuthang = 12;
            Constant.tunam = nam - 1;
            Constant.dennam = nam;
            Constant.nam = nam - 1;
            Constant.denthang = thang;
        } else {
            Constant.tuthang = thang - 2;
            Constant.denthang = thang;
            Constant.tunam = nam;
            Constant.dennam = nam;
            Constant.nam = nam;
        }
    }


    /**
     * Fetches the permission rows for Constant.nvid and replaces the shared Constant.itemQuyens
     * list with them. It then opens MainActivity, passing constant as the "info" extra.
     */
    public void LayQuyen() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", Constant.nvid);
        MyAsyncTask exc = new MyAsyncTask(constant, data, "LayQuyen", true, this);
        exc.setOnResultsListener(new GetResponse() {
            @Override
            public void getData(String result, boolean success) {
                // The success flag is not checked; the reply text is parsed directly as a JSON
                // array.
                try {
                    // Cleared first so rows from an earlier login do not remain;
                    // ExpandableListDataSource.checkquyen reads this list.
                    Constant.itemQuyens.clear();
                    JSONArray jarray = new JSONArray(result);
                    for (int i = 0; i < jarray.length(); i++) {
                        // Each row becomes one ItemQuyen built from eight string fields in a fixed
                        // order. A row missing any of these keys throws, MainActivity is not
                        // started, and rows added before it stay in the list.
                        ItemQuyen temp = new ItemQuyen(
                                jarray.getJSONObject(i).getString("TENGIAODIEN"),
                                jarray.getJSONObject(i).getString("THEM"),
                                jarray.getJSONObject(i).getString("XOA"),
                                jarray.getJSONObject(i).getString("SUA"),
                                jarray.getJSONObject(i).getString("XEM"),
                                jarray.getJSONObject(i).getString("CHOT"),
                                jarray.getJSONObject(i).getString("HUYCHOT"),
                                jarray.getJSONObject(i).getString("DUYET")
                        );
                        Constant.itemQuyens.add(temp);
                    }
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("info", constant);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        exc.execute();
    }
}
