package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import geso.salesuperp.trahynew.LoginActivity;
import geso.salesuperp.trahynew.MainActivity;
import geso.salesuperp.trahynew.R;
import standin.ServiceStandIn;
import utility.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the web service stand-in on this machine, pointed at it
 * through the app's own connection setting, and clicks through it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ServiceStandIn service;

    @Before
    public void startService() throws Exception {
        if (service == null) {
            service = ServiceStandIn.start(0);
        }
        service.reset();
        Constant.itemQuyens.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("server", "127.0.0.1").putString("port", String.valueOf(service.port())).commit();
    }

    /** Runs the UI thread until the service has been quiet for a while and nothing is left to run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quietRounds = 0;
        while (quietRounds < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean quiet = !backgroundBusy() && service.quietFor(30) && shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds = quiet ? quietRounds + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while a service call's task is queued or running (a scale client's read loop aside). */
    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int scaleReaders = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("utility.TCPClient")) {
                    scaleReaders++;
                    break;
                }
            }
        }
        return pool.getActiveCount() > scaleReaders || !pool.getQueue().isEmpty();
    }

    protected static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return login;
    }

    /** Types the name and password into the sign-in screen and taps the button. */
    protected static void typeAndSignIn(LoginActivity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.editusername)).setText(user);
        ((EditText) login.findViewById(R.id.editpass)).setText(pass);
        click(login.findViewById(R.id.btndangnhap));
    }

    /** Signs in from the launcher and opens the main screen it starts. */
    protected static MainActivity signIn(String user, String pass) {
        LoginActivity login = openLogin();
        typeAndSignIn(login, user, pass);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("sign-in did not open the main screen: " + latestMessage(), next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    protected static MainActivity signIn() {
        return signIn("admin", "123456");
    }

    /** Taps the side-menu entry with the given title and returns the screen it shows. */
    protected static Fragment openMenu(MainActivity main, String title) {
        ListView nav = (ListView) main.findViewById(R.id.navList);
        ListAdapter adapter = nav.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getItem(i))) {
                nav.performItemClick(null, i, i);
                settle();
                return main.getSupportFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    protected static void click(View view) {
        assertTrue("view is not shown", view.getVisibility() == View.VISIBLE);
        view.performClick();
        settle();
    }

    /** Scrolls the list a step at a time, as a finger does, until its last row is on screen; returns the steps taken. */
    protected static int scrollToEnd(ListView list) {
        int steps = 0;
        while (list.getLastVisiblePosition() < list.getCount() - 1 && steps < 100) {
            list.scrollListBy(list.getHeight() / 4);
            settle();
            steps++;
        }
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        return steps;
    }

    /** Scrolls each row of a device time log on screen in turn and picks 2026-12-(i+1), (8+i):00 to (8+i):30 into row i. */
    protected static void fillTimeLogRowByRow(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            click(row.findViewById(R.id.edtngaynhapthietbi));
            pickDate(2026, 12, i + 1);
            click(row.findViewById(R.id.edtthoigiantuthietbi));
            pickTime(8 + i, 0);
            click(row.findViewById(R.id.edtthoigiandenthietbi));
            pickTime(8 + i, 30);
        }
        list.setSelection(0);
        settle();
    }

    /** Checks that the saved rows of a time log hold what fillTimeLogRowByRow picked, each in its own row. */
    protected static void assertFilledRowByRow(List<JSONObject> saved, int count) {
        assertEquals(count, saved.size());
        for (int i = 0; i < count; i++) {
            assertEquals(String.format("2026-12-%02d %02d:00-%02d:30", i + 1, 8 + i, 8 + i), saved.get(i).optString("NGAYNHAP")
                    + " " + saved.get(i).optString("THOIGIANTU") + "-" + saved.get(i).optString("THOIGIANDEN"));
        }
    }

    /** Picks a suggestion of an autocomplete field as a user taps it in the drop-down. */
    protected static void pick(AutoCompleteTextView field, String text) {
        ListAdapter adapter = field.getAdapter();
        assertNotNull("the field has no suggestions", adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                field.setText(text, false);
                ListView list = new ListView(field.getContext());
                list.setAdapter(adapter);
                AdapterView.OnItemClickListener listener = field.getOnItemClickListener();
                listener.onItemClick(list, null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + text);
    }

    /** The text of the latest message box (Utility.ThongBao), or null. */
    protected static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog still shown that holds the view, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Sets the open date picker (month 1-12) and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month - 1, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Sets the open time picker and confirms it. */
    protected static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected static Activity startedActivity(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
