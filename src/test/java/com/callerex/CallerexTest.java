/*
 * Tests DialogHelper, Utility and Troolean against a Robolectric activity. Each test shows
 * dialogs, drives their buttons and records each listener call as a string in calls, and the list
 * is checked in one assertion at the end. Small helpers idle the main looper so posted show and
 * dismiss work runs before a dialog is inspected or pressed. The Utility part checks calendar-day
 * arithmetic, ages and date, duration, URL, number and bitmap formatting against values worked out
 * from the current time.
 */
package com.callerex;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The com.callerex helpers, under a plain Application so MyApp's singletons stay out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallerexTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * calls list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private DialogInterface.OnClickListener record(String name) {
        // Each entry is the name followed by which, and Android's button constants are negative:
        // positive is -1, negative -2 and neutral -3, so "go-1" means the positive button.
        return (dialog, which) -> calls.add(name + which);
    }

    private static AlertDialog shown() {
        // The looper is idled first so that a dialog whose show was posted is already on screen
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) shown().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        shown().getButton(button).performClick();
        // Idling after the click runs the dismissal and listener work the click posted, so calls
        // is up to date when the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit() {
        return find(shown().getWindow().getDecorView(), EditText.class);
    }

    private static <T extends View> T find(View view, Class<T> type) { // first of that type, depth first
        // The search is depth first and stops descending once the current view matches, so the
        // first matching view in child order wins. A leaf that does not match returns null.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    @Test
    public void buttonDialogsShowTheirMessageAndCallTheirListeners() {
        DialogHelper.dialog(activity, "plain", "ok");
        assertEquals("plain", message());
        DialogHelper.dialog(activity, "one", "go", record("go"));
        press(BUTTON_POSITIVE);
        DialogHelper.dialogOkCancel(activity, "okCancel", record("ok"), record("cancel"));
        assertEquals("okCancel Cancel", message() + " " + shown().getButton(BUTTON_NEGATIVE).getText());
        press(BUTTON_NEGATIVE);
        DialogHelper.dialogYesNo(activity, "yesNo", record("yes"), record("no"));
        assertEquals("yesNo Yes", message() + " " + shown().getButton(BUTTON_POSITIVE).getText());
        press(BUTTON_POSITIVE);
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE}) {
            DialogHelper.dialog(activity, "three", "N", record("n"), "M", record("m"), "P", record("p"));
            press(button);
        }
        assertEquals(asList("go-1", "cancel-2", "yes-1", "n-2", "m-3", "p-1"), calls);
    }

    @Test
    public void inputDialogsHandOverWhatWasEntered() {
        // The edit box starts filled with the given text, and the callback gets whatever is in the
        // box when Ok is pressed. The second dialog is cancelled, so it adds nothing to calls.
        DialogHelper.dialogEditText(activity, "hello", calls::add);
        assertEquals("hello", edit().getText().toString());
        edit().setText("bye");
        press(BUTTON_POSITIVE);
        DialogHelper.dialogEditText(activity, "dropped", calls::add);
        press(BUTTON_NEGATIVE);

        // The callback's boolean decides whether the dialog closes. "0770" is recorded but has
        // only 4 characters, so it returns false and the dialog stays open. The 11-digit number
        // returns true and closes it.
        DialogHelper.dialogPhoneNumber(activity, "Number", "0770", text -> calls.add(text) && text.length() > 4);
        AlertDialog phone = shown();
        press(BUTTON_POSITIVE);
        assertTrue(phone.isShowing());
        edit().setText("07700900201");
        press(BUTTON_POSITIVE);
        assertFalse(phone.isShowing());

        DialogHelper.DialogEditIntegerInterface integer = new DialogHelper.DialogEditIntegerInterface() {
            public void onSave(int value) { calls.add("int " + value); }
            public void onQuit() { calls.add("quit"); }
        };
        // The box shows the start value 42. Ok with "7" calls onSave(7); Ok with an empty box and
        // Cancel both call onQuit.
        for (String entered : new String[] {"7", "", null}) { // empty: Ok with no number; null: Cancel
            DialogHelper.dialogEditInteger(activity, 42, integer);
            assertEquals("42", edit().getText().toString());
            if (entered != null) edit().setText(entered);
            press(entered == null ? BUTTON_NEGATIVE : BUTTON_POSITIVE);
        }
        assertEquals(asList("bye", "0770", "07700900201", "int 7", "quit", "quit"), calls);
    }

    @Test
    public void listAndInfoDialogsReportTheChoice() {
        DialogHelper.dialogList(activity, android.R.layout.simple_list_item_1, new ArrayList<>(asList("a", "b")),
                (which, selected) -> calls.add(which + selected));
        // Clicking position 1 hands the listener index 1 and item "b", recorded as "1b", and the
        // dialog then closes itself.
        shown().getListView().performItemClick(null, 1, 1);
        assertFalse(shown().isShowing());

        // The true argument makes the checkbox start ticked, and the callback gets the box's state
        // when Ok is pressed, so unticking first gives "again false".
        DialogHelper.dialogInfo(activity, "Title", "info", "again", true, checked -> calls.add("again " + checked));
        AlertDialog info = shown();
        assertEquals("info", message());
        CheckBox again = find(info.getWindow().getDecorView(), CheckBox.class);
        assertTrue(again.isChecked());
        again.performClick(); // unticks
        press(BUTTON_POSITIVE);
        assertFalse(info.isShowing());
        assertEquals(asList("1b", "again false"), calls);
    }

    @Test
    public void daysAgesAndDatesFollowTheCalendar() {
        // compareDay counts calendar days and ignores the time of day: 23:59 and midnight of the
        // same day give 0. The last day of a leap year compared with its first gives 365, and the
        // later argument first gives a positive count.
        assertEquals(0, Utility.compareDay(new GregorianCalendar(2024, 5, 1, 23, 59), new GregorianCalendar(2024, 5, 1)));
        assertEquals(365, Utility.compareDay(new GregorianCalendar(2024, 11, 31), new GregorianCalendar(2024, 0, 1)));
        assertEquals(1, Utility.compareDay(new GregorianCalendar(2025, 0, 1).getTimeInMillis(), new GregorianCalendar(2024, 11, 31).getTimeInMillis()));
        assertEquals(1, Utility.compareDayWithToday(fromNow(0, 0, 1)));

        // getAge counts whole years: exactly 30 years back gives 30, but the same date one day or
        // one month later has no birthday yet this year, so both give 29.
        assertEquals(asList(30, 29, 29), asList(Utility.getAge(fromNow(-30, 0, 0)), Utility.getAge(fromNow(-30, 0, 1)), Utility.getAge(fromNow(-30, 1, 0))));

        Calendar date = fromNow(0, 0, 0);
        date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), 3, 4, 5);
        assertDateTime("03:04", date);
        // Moving to day 1 of the year, or day 2 when today is day 1, keeps the same year but never
        // today, so the day-and-month form with "Jan" is expected. A date in another year gets the
        // full day-month-year form.
        date.set(Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        assertDateTime(date.get(Calendar.DAY_OF_MONTH) + " Jan 03:04", date);
        assertDateTime("02-01-2001 03:04", new GregorianCalendar(2001, 0, 2, 3, 4, 5));
    }

    private static void assertDateTime(String withoutSeconds, Calendar date) {
        assertEquals(withoutSeconds, Utility.formatDateTime(date.getTime(), false));
        // The true flag only appends the seconds, so both forms are checked from one expected
        // string.
        assertEquals(withoutSeconds + ":05", Utility.formatDateTime(date.getTime(), true));
    }

    private static Calendar fromNow(int years, int months, int days) {
        // The years, months and days offsets are applied to the current moment in that order, so
        // the time of day is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DATE, days);
        return calendar;
    }

    @Test
    public void formattersFollowTheirRules() {
        // Negative input gives "0 Seconds". Trailing zero units are dropped, but a zero between
        // non-zero units stays: 3605 seconds is 1 hour, 0 minutes and 5 seconds, while 3600
        // seconds is just "1 Hours".
        String[] durations = {"0 Seconds", "1 Minutes", "1 Minutes 1 Seconds", "1 Hours", "1 Hours 1 Minutes", "1 Hours 0 Minutes 5 Seconds"};
        int[] seconds = {-5, 60, 61, 3600, 3660, 3605};
        for (int i = 0; i < seconds.length; i++) assertEquals(durations[i], Utility.formatDurationSeconds(seconds[i]));

        // Spaces in the path and query are percent-encoded while the scheme, host, port and
        // fragment are kept. A string that does not parse as a URL comes back unchanged.
        assertEquals("http://host:8080/a%20b/c.png?x=1%202#top", Utility.formatUrl("http://host:8080/a b/c.png?x=1 2#top"));
        assertEquals("not a url", Utility.formatUrl("not a url"));
        // With country code 44, a leading plus, a leading zero, a bare national number or a number
        // already starting with 44 all give the same result.
        for (String number : new String[] {"+447700900201", "07700900201", "7700900201", "447700900201"})
            assertEquals("447700900201", Utility.formatMsisdn("44", number));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utility.md5(""));

        Bitmap wide = Utility.scaleBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
        Bitmap tall = Utility.scaleBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        // The longer side is scaled to 100 and the aspect ratio kept: 400x200 becomes 100x50 and
        // 200x400 becomes 50x100.
        assertEquals(asList(100, 50, 50, 100), asList(wide.getWidth(), wide.getHeight(), tall.getWidth(), tall.getHeight()));

        // The values are declared in the order of -1, 0 and 1, so toInteger is ordinal minus 1,
        // and any other integer, such as 7, maps to DUNNO.
        assertEquals(asList(Troolean.values()), asList(Troolean.fromInteger(-1), Troolean.fromInteger(0), Troolean.fromInteger(1)));
        for (Troolean value : Troolean.values()) assertEquals(value.ordinal() - 1, value.toInteger());
        assertEquals(Troolean.DUNNO, Troolean.fromInteger(7));
    }
}
