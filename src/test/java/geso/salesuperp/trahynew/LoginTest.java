/*
 * Robolectric tests for the sign-in screen, run against a fake service whose call log and store
 * the tests inspect. They check that a good sign-in fills the Constant statics and opens the main
 * screen, that empty fields and wrong passwords are refused, and that the service's version drives
 * the update icon. They also cover the connection dialog opened by tapping the version label eight
 * times, and that its password text is absent from the compiled class files.
 */
package geso.salesuperp.trahynew;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import utility.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordLoadsRightsAndOpensMainScreen() {
        MainActivity main = signIn("admin", "123456");
        // A successful sign-in stores the user id, company id and rights list in Constant statics,
        // which later screens read.
        assertEquals("1", Constant.nvid);
        assertEquals("100000", Constant.congtyid);
        assertEquals(4, Constant.itemQuyens.size());
        assertTrue(main.findViewById(R.id.navList) != null);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = openLogin();
        typeAndSignIn(login, "", "123456");
        assertEquals(login.getString(R.string.tendn), ((EditText) login.findViewById(R.id.editusername)).getError());
        typeAndSignIn(login, "admin", "");
        assertEquals(login.getString(R.string.matkhau), ((EditText) login.findViewById(R.id.editpass)).getError());
        // Empty fields are flagged on the field itself, and no sign-in request reaches the
        // service.
        assertTrue(service.calls().indexOf("DangNhap_SalesUp") < 0);

        typeAndSignIn(login, "admin", "sai");
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng!", latestMessage());
        // A wrong password shows a message and starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void updateButtonShowsWhenServiceSaysOldVersionAndOpensStore() throws Exception {
        assertEquals(View.GONE, openLogin().findViewById(R.id.ImageViewUpdateVs).getVisibility());

        // Raising the service's version code makes the next login screen show the update icon,
        // which opens a view intent for the app's store page.
        service.store().find("phienban").put("VERSIONCODE", "2");
        LoginActivity login = openLogin();
        View update = login.findViewById(R.id.ImageViewUpdateVs);
        assertEquals(View.VISIBLE, update.getVisibility());
        click(update);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=geso.salesuperp.trahynew"));
    }

    @Test
    public void hiddenConnectionSettingNeedsItsPasswordAndPointsLaterCallsThere() {
        // The port is preset to "1" so that a refused save can be told apart from a saved one.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit().putString("port", "1").commit();
        LoginActivity login = openLogin();

        AlertDialog dialog = openConnectionSetting(login);
        typeInto(dialog, R.id.editid, "127.0.0.1");
        typeInto(dialog, R.id.editport, String.valueOf(service.port()));
        typeInto(dialog, R.id.editpassword, "sai");
        click(dialog.findViewById(R.id.btnok));
        assertEquals("Thông tin password không đúng", latestMessage());
        // A wrong setting password leaves the stored port as it was.
        assertEquals("1", login.getSharedPreferences("MyPrefsFile", 0).getString("port", null));

        dialog = openConnectionSetting(login);
        typeInto(dialog, R.id.editid, "127.0.0.1");
        typeInto(dialog, R.id.editport, String.valueOf(service.port()));
        typeInto(dialog, R.id.editpassword, "YOUR_SETTINGS_PASSWORD");
        click(dialog.findViewById(R.id.btnok));
        assertEquals("Lưu thành công", latestMessage());
        assertEquals(String.valueOf(service.port()), login.getSharedPreferences("MyPrefsFile", 0).getString("port", null));

        typeAndSignIn(login, "admin", "123456");
        // After the new port is saved, sign-in reaches the fake service there and opens the main
        // screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionSettingPasswordCannotBeReadFromTheApp() throws Exception {
        // the app's compiled classes, as anyone who has the app can read them
        try (Stream<Path> files = Files.walk(Paths.get("target/classes"))) {
            // Casting the stream's iterator method to Iterable allows a for-each over it; the
            // try-with-resources closes the directory walk.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // ISO-8859-1 maps each byte to one character, so any ASCII text stored in a file's
                // bytes is found by a plain string search.
                assertFalse(file.toString(), new String(Files.readAllBytes(file), "ISO-8859-1").contains("YOUR_SETTINGS_PASSWORD"));
            }
        }
    }

    private static AlertDialog openConnectionSetting(LoginActivity login) {
        View version = login.findViewById(R.id.tvVersion);
        // Eight taps on the version label open the hidden connection dialog.
        for (int i = 0; i < 8; i++) {
            version.performClick();
        }
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void typeInto(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
