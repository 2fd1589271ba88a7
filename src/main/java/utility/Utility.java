/*
 * Groups helpers that the screens call directly: message and picker dialogs, keyboard hiding, a
 * touch hook that opens suggestions, number parsing and a storage permission request. The three
 * pickers share parse and format, so each picker reads and writes a field's text in one fixed
 * pattern. A field whose text does not parse starts its picker at the current time.
 */
package utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dialogs, pickers and small helpers shared by the screens. */
public class Utility {
    private final Context context;

    public Utility(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable(Context context) {
        // Uses the context passed in, not the one held by the instance; a missing system service
        // and no active network both give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows a message with a title and a close button. */
    public static void ThongBao(Context context, String title, String message) {
        // A null click listener on the button just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Đóng", null)
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The window token comes from the focused view, so when nothing is focused there is no
        // token and the call does nothing.
        if (activity != null && activity.getCurrentFocus() != null) {
            hide(activity, activity.getCurrentFocus());
        }
    }

    public static void hideSoftKeyboard(Dialog dialog) {
        if (dialog != null && dialog.getCurrentFocus() != null) {
            hide(dialog.getContext(), dialog.getCurrentFocus());
        }
    }

    private static void hide(Context context, View focus) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the suggestion list as soon as the field is touched. */
    public static void Showdropdown(final AutoCompleteTextView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts when the finger lifts, and only once an adapter is set. Returning false
                // lets the field's own handling, such as placing the cursor and taking focus,
                // still run.
                if (event.getAction() == MotionEvent.ACTION_UP && view.getAdapter() != null) {
                    view.showDropDown();
                }
                return false;
            }
        });
    }

    /** Date picker that starts at the field's date (yyyy-MM-dd) or today, and writes the pick back. */
    public static void chonNgay(String current, final EditText target, Context context) {
        // parse keeps the current date when the text is null, empty or not in yyyy-MM-dd form.
        // Text with a trailing time still parses, because only the leading part must match the
        // pattern.
        final Calendar calendar = parse(current, "yyyy-MM-dd");
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Calendar and DatePicker both count months from 0, so the picked month is stored
                // unchanged.
                calendar.set(year, month, day);
                target.setText(format(calendar, "yyyy-MM-dd"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Time picker that starts at the field's time (HH:mm) or now, and writes the pick back. */
    public static void chonGio(String current, final EditText target, Context context) {
        // A parsed HH:mm lands on the epoch day, which does no harm because only the hour and
        // minute are shown and written back. The picker uses 24-hour mode.
        final Calendar calendar = parse(current, "HH:mm");
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                target.setText(format(calendar, "HH:mm"));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /** A date picker, then a time picker; writes yyyy-MM-dd HH:mm back. */
    public static void chonNgayGio(String current, final EditText target, final Context context) {
        // Text holding only a date fails this pattern, so both pickers then start at the current
        // moment; a trailing seconds part is ignored.
        final Calendar calendar = parse(current, "yyyy-MM-dd HH:mm");
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                // The time picker opens only after a date is set, and the field is written only
                // once the time is set. Cancelling either dialog leaves the text as it was, and
                // the chosen date is dropped with the local calendar.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        target.setText(format(calendar, "yyyy-MM-dd HH:mm"));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static String getCurrentTime() {
        // The device's local time with seconds, with the date parts in the same order the pickers
        // use.
        return format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
    }

    /** The number in the text, or 0 when the text is empty or not a number. */
    public static double parseDouble(String text) {
        try {
            // Commas become dots, so "12,5" gives 12.5. "1,234.5" turns into "1.234.5" and gives
            // 0, as do null and blank text.
            return Double.parseDouble(text.trim().replace(",", "."));
        } catch (Exception ex) {
            return 0;
        }
    }

    /** Asks for the storage permission that saving a downloaded file needs. */
    public static void askPermissions(Context context, Activity activity) {
        // Asks only when the permission is not yet granted. The request is asynchronous and its
        // result reaches the activity's permission callback with request code 1, so the caller
        // cannot count on the permission right after this returns.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Parse failures, null text included, are ignored, so the calendar keeps the current
            // time. Locale.US keeps digits and separators independent of the device language.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text.trim()));
        } catch (Exception ignored) {
        }
        return calendar;
    }

    private static String format(Calendar calendar, String pattern) {
        // A new formatter on each call, because SimpleDateFormat keeps internal state and is not
        // meant to be shared across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
