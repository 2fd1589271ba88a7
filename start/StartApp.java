// The README's start command runs this: the host's part only. It points the app's own connection
// setting at the web service stand-in on this machine, opens the launcher activity under
// Robolectric and prints what the screen holds; given -Duser and -Dpass it signs in as a user
// does and prints the side menu.
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import geso.salesuperp.trahynew.LoginActivity;
import geso.salesuperp.trahynew.MainActivity;
import geso.salesuperp.trahynew.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a single Robolectric test that drives the app without a device and prints what it shows
 * instead of asserting anything. The preferences are written before any activity is built, so the
 * sign-in screen sees them when it is created. Each UI step is followed by run(), which lets
 * main-thread work and replies from other threads arrive before the screen is read. show and print
 * walk the view tree to standard output. Whether sign-in worked is judged only by whether the
 * login screen started another activity, and that activity's intent is then used to build the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Mode 0 is private mode, and commit writes synchronously, so the values are stored before
        // the login activity is created. The port falls back to 8085 when -Dstandin.port is not
        // given.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("server", "127.0.0.1").putString("port", System.getProperty("standin.port", "8085")).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        run();
        show("Sign-in screen", login);
        String user = System.getProperty("user");
        if (user != null) {
            ((EditText) login.findViewById(R.id.editusername)).setText(user);
            ((EditText) login.findViewById(R.id.editpass)).setText(System.getProperty("pass", ""));
            login.findViewById(R.id.btndangnhap).performClick();
            run();
            // Null means the click started no activity, which is treated as a failed sign-in.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next == null) {
                System.out.println("Not signed in.");
                return;
            }
            // Building from the captured intent hands its extras to the main screen, as a real
            // start would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            run();
            ListView menu = (ListView) main.findViewById(R.id.navList);
            System.out.println("== Side menu");
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("  " + menu.getAdapter().getItem(i));
            }
        }
    }

    /**
     * Idles the main looper 40 times with 50 ms pauses, about two seconds in all, so posted work
     * and results from other threads can be delivered. A reply slower than that is missed.
     */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup, so buttons and edit fields, which are TextView
        // subclasses, print their text and hint. Other leaf views print only when they have a
        // content description.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + text.getText() + hint);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
    }
}
