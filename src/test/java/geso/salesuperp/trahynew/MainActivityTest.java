/*
 * Robolectric tests for the main screen's side menu after sign-in. They check that the entries
 * listed depend on the signed-in user's rights, that the last entry signs out back to the login
 * screen, and that the change-password screen refuses an empty password and otherwise changes it,
 * so the old password fails at the next sign-in while the new one works.
 */
package geso.salesuperp.trahynew;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fragment.FragmentDoiMatKhau;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Test
    public void sideMenuListsOnlyTheEntriesTheRightsAllow() {
        // admin sees every entry, while the "kiemtra" user sees only the check screen plus
        // change-password and sign-out.
        assertEquals(Arrays.asList("Kiểm tra sản xuất", "Cân chia nguyên liệu", "Cân chia nguyên liệu K",
                "Công đoạn sản xuất", "Đổi mật khẩu", "Đăng xuất"), entries(signIn("admin", "123456")));
        assertEquals(Arrays.asList("Kiểm tra sản xuất", "Đổi mật khẩu", "Đăng xuất"),
                entries(signIn("kiemtra", "123456")));
    }

    @Test
    public void lastEntrySignsOut() {
        MainActivity main = signIn();
        openMenu(main, "Đăng xuất");
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Signing out starts the login activity and finishes the main one.
        assertTrue(main.isFinishing());
    }

    @Test
    public void changePasswordRefusesEmptyThenChangesItForTheNextSignIn() {
        MainActivity main = signIn();
        Fragment screen = openMenu(main, "Đổi mật khẩu");
        assertTrue(screen instanceof FragmentDoiMatKhau);
        assertEquals("Nguyễn Văn An", ((EditText) screen.getView().findViewById(R.id.editten)).getText().toString());

        click(screen.getView().findViewById(R.id.btndoimk));
        assertEquals("Vui lòng nhập mật khẩu", latestToast());
        // An empty new password is refused with a toast, before any change request is sent.
        assertTrue(service.calls().indexOf("DoiMatKhau") < 0);

        ((EditText) screen.getView().findViewById(R.id.edimatkhaumoi)).setText("moi789 ");
        click(screen.getView().findViewById(R.id.btndoimk));
        assertEquals("Đổi mật khẩu thành công!", latestToast());
        assertTrue(main.isFinishing());

        LoginActivity login = openLogin();
        typeAndSignIn(login, "admin", "123456");
        // The old password no longer signs in; signIn with the new one has to succeed.
        assertNull(shadowOf(login).getNextStartedActivity());
        signIn("admin", "moi789");
    }

    private static List<String> entries(MainActivity main) {
        // Reads each side-menu title from the nav list's adapter, which holds strings.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.navList)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add((String) adapter.getItem(i));
        }
        return titles;
    }
}
