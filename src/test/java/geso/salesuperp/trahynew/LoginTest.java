package geso.salesuperp.trahynew;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;

import fragment.FragmentDoiMatKhau;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordLoadsRightsAndOpensMainScreen() {
        MainActivity main = signIn("admin", "123456");
        assertEquals(4, utility.Constant.itemQuyens.size());
        Fragment screen = openMenu(main, "Đổi mật khẩu");
        assertTrue(screen instanceof FragmentDoiMatKhau);
    }

    @Test
    public void wrongPasswordShowsServiceMessage() {
        LoginActivity login = openLogin();
        typeAndSignIn(login, "admin", "sai");
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng!", latestMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
