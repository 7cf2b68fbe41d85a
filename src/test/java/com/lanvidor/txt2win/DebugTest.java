/*
 * Tests the debug screen, the debug log and notifications, all against the GameApiServer started
 * by AppTestBase. The debug screen is reached either through the hidden drawer option, shown after
 * seven taps and a long press on the title image, or by building DebugActivity directly. Its
 * buttons are checked through the shadows of the AlarmManager, SmsManager and NotificationManager,
 * plus toasts. The log tests keep a DebugLogActivity open while the debug buttons add entries, so
 * the list updates as entries arrive. Notifications are checked by tag and id 0, along with their
 * channel, title, text and the intent they open.
 */
package com.lanvidor.txt2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvidor.txt2win.data.DebugLog;
import com.lanvidor.txt2win.data.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The debug screen, the debug log and notifications. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest extends AppTestBase {

    /** Opens the drawer by its menu icon; returns its Debug option. */
    private static Button drawerDebugOption(MainActivity main) {
        // Clicking the menu icon puts DrawerFragment in R.id.container, which is where its Debug
        // option is read from.
        click(main._drawerButton);
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        return drawer._menuOptionDebug;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowSmsManager sms() {
        return shadowOf(android.telephony.SmsManager.getDefault());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    // debug screen

    @Test
    public void secretGestureOpensDebugWhoseChangeRestartsTheApp() {
        MainActivity main = startMain();
        // Seven taps and then a long press reveal the Debug option; the next test shows that six
        // taps are not enough.
        for (int i = 0; i < 7; i++) click(main._titleImage);
        main._titleImage.performLongClick();
        Button option = drawerDebugOption(main);
        assertEquals(View.VISIBLE, option.getVisibility());
        click(option);

        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        // Toggling the switch counts as a change, so leaving with back returns RESULT_OK.
        click(debug._debugSpankedMonkeySwitch);
        debug.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(debug).getResultCode());

        // On that OK result MainActivity starts over: the busy screen shows "initialising" until
        // the server answers, and then the game message count appears.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main._busyLayoutView.getVisibility());
        assertEquals("initialising", main._busyLayoutMessageTextView.getText().toString());
        waitFor(() -> main._busyLayoutView.getVisibility() == View.GONE);
        assertTrue(main._mainContentGameMessageCountLayout.isShown());
    }

    @Test
    public void longPressWithoutSevenTapsKeepsDebugHidden() {
        MainActivity main = startMain();
        for (int i = 0; i < 6; i++) click(main._titleImage);
        main._titleImage.performLongClick();
        assertEquals(View.GONE, drawerDebugOption(main).getVisibility());
    }

    @Test
    public void debugScreenShowsStateAndItsButtonsActOnIt() throws Exception {
        startMain();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        JSONObject user = server.user(installId());
        // The user id and destination come from the server's user record, and the game id and
        // status from its default data. The game manager itself is still in INIT.
        assertEquals(user.getString("id"), debug._debugUserIdTextView.getText().toString());
        assertEquals(user.getString("destination"), debug._debugUserDestinationTextView.getText().toString());
        assertEquals("G1002", debug._debugGameIdTextView.getText().toString());
        assertEquals("ACTIVE", debug._debugGameStatusTextView.getText().toString());
        assertEquals("INIT", debug._debugGameManagerStatusTextView.getText().toString());

        // The switch writes the preference on every click, so two clicks leave both the switch and
        // the preference off.
        click(debug._debugSpankedMonkeySwitch);
        assertTrue(debug._debugSpankedMonkeySwitch.isChecked() && AppPreferences.getSpankedMonkey());
        click(debug._debugSpankedMonkeySwitch);
        assertFalse(AppPreferences.getSpankedMonkey());
        assertFalse(debug._debugSpankedMonkeySwitch.isChecked());

        // With the game status ACTIVE, starting the game manager schedules one alarm and stopping
        // it removes the alarm.
        GameManager.setGameStatus(GameManager.GAME_STATUS_ACTIVE);
        click(debug.findViewById(R.id.debugStartGameManagerButton));
        assertEquals("ACTIVE", debug._debugGameManagerStatusTextView.getText().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        click(debug.findViewById(R.id.debugStopGameManagerButton));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        GameManager.setMessageCount(5);
        // Init undoes a started game: the status goes back to INIT, the message count goes back to
        // 0 and no alarm stays scheduled.
        GameManager.startGame();
        click(debug.findViewById(R.id.debugInitGameManagerButton));
        assertEquals("INIT", GameManager.getGameStatus());
        assertEquals("0", debug._debugGameManagerMessageCountTextView.getText().toString());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        click(debug.findViewById(R.id.debugClearGameButton));
        assertNull(GameManager.getGame());
        assertEquals("<empty>", debug._debugGameIdTextView.getText().toString());

        click(debug.findViewById(R.id.debugClearUserButton));
        assertEquals("not yet implemented", ShadowToast.getTextOfLatestToast());

        click(debug.findViewById(R.id.debugTestSmsButton));
        ShadowSmsManager.TextSmsParams sms = sms().getLastSentTextMessageParams();
        assertEquals(user.getString("destination"), sms.getDestinationAddress());
        // The debug SMS uses the game token 0 in the bracketed suffix.
        assertEquals("Debug SMS send. [" + user.getString("id") + ":0]", sms.getText());

        click(debug.findViewById(R.id.debugTestNotificationButton));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void debugWithoutChangeCancelsAndWithoutDestinationSendsNoSms() throws Exception {
        // A user with only an id has no destination, so the screen shows "<empty>" and the test
        // SMS button only toasts.
        MyApp.getInstance().setUser(new User(new JSONObject().put("id", "7")));
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("<empty>", debug._debugUserDestinationTextView.getText().toString());
        // Clearing the last SMS first means the null check below proves that this click sent
        // nothing.
        sms().clearLastSentTextMessageParams();
        click(debug.findViewById(R.id.debugTestSmsButton));
        assertEquals("no destination", ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
        // Starting the game manager does not count as a change, so back returns RESULT_CANCELED.
        click(debug.findViewById(R.id.debugStartGameManagerButton));
        debug.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(debug).getResultCode());
    }

    // debug log

    @Test
    public void debugLogRecordsGameManagerAndSmsEntriesWhileEnabled() throws Exception {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        click(debug.findViewById(R.id.debugLogButton));
        Intent intent = shadowOf(debug).getNextStartedActivity();
        DebugLogActivity log = Robolectric.buildActivity(DebugLogActivity.class, intent).setup().get();

        // While logging is disabled, stopping the game manager leaves the log empty.
        click(debug.findViewById(R.id.debugStopGameManagerButton));
        assertEquals(View.VISIBLE, log._noDebugLog.getVisibility());

        click(log._debugLogEnabledCheckBox);
        assertTrue(DebugLog.getInstance().getEnabled());
        click(debug.findViewById(R.id.debugStopGameManagerButton));
        click(debug.findViewById(R.id.debugTestSmsButton));
        ShadowSmsManager.TextSmsParams sms = sms().getLastSentTextMessageParams();
        // Firing the sent PendingIntent with RESULT_OK plays the radio's report, and the receiver
        // registered by SmsManager.create logs it as the third entry.
        sms.getSentIntent().send(context(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, log._noDebugLog.getVisibility());
        String[] texts = {"GameManager.stopSchedule()", "SMS to 447700900123: " + sms.getText(), "SMS sent to 447700900123: OK"};
        assertEquals(texts.length, log._debugLogListAdapter.getCount());
        for (int i = 0; i < texts.length; i++) {
            View row = log._debugLogListAdapter.getView(i, null, log._debugLogListView);
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.debugLogText)).getText().toString());
            // Each row shows its entry's time as hours, minutes and seconds next to the text.
            assertTrue(((TextView) row.findViewById(R.id.debugLogTime)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        }

        click(log.findViewById(R.id.sendDebugLogButton));
        assertEquals("not implemented yet", ShadowToast.getTextOfLatestToast());
        click(log.findViewById(R.id.clearDebugLogButton));
        assertEquals(0, DebugLog.getInstance().getLog().size());
        assertEquals(View.VISIBLE, log._noDebugLog.getVisibility());

        // The stop entry added here while logging is still enabled is gone once logging is
        // disabled, so disabling empties the shown log.
        click(debug.findViewById(R.id.debugStopGameManagerButton));
        click(log._debugLogEnabledCheckBox);
        assertFalse(DebugLog.getInstance().getEnabled());
        assertEquals(0, log._debugLogListAdapter.getCount());
        assertEquals(View.VISIBLE, log._noDebugLog.getVisibility());
    }

    @Test
    public void enabledDebugLogSurvivesRestartKeepingTheLatestHundred() throws Exception {
        DebugLog.getInstance().setEnabled(true);
        // 101 entries are added, numbered 0 to 100. Only the latest 100 are kept, so the first
        // entry is already "entry 1" and its time is the one compared after the reload.
        for (int i = 0; i <= 100; i++) DebugLog.getInstance().add("entry " + i);
        long time = DebugLog.getInstance().getLog().get(0).getTime();

        // Nulling the instance makes DebugLogActivity load the log again from storage, as after a
        // restart. The enabled flag, the 100 entries and their times must all come back.
        resetStatic(DebugLog.class, "_instance");

        DebugLogActivity log = Robolectric.buildActivity(DebugLogActivity.class).setup().get();
        assertTrue(log._debugLogEnabledCheckBox.isChecked());
        assertEquals(100, log._debugLogListAdapter.getCount());
        assertEquals("entry 1", log._debugLogListAdapter.getItem(0).getText());
        assertEquals(time, log._debugLogListAdapter.getItem(0).getTime());
        assertEquals("entry 100", log._debugLogListAdapter.getItem(99).getText());
    }

    // notifications

    @Test
    public void alarmWithoutSmsPermissionPostsPermissionNotification() {
        startMain();
        GameManager.startGame();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Firing the scheduled alarm without the SMS permission ends the game: the status returns
        // to INIT and a notification tagged SMS_PERMISSION asks for the permission.
        alarms().fireAlarm(alarm);
        waitFor(() -> GameManager.GAME_STATUS_INIT.equals(GameManager.getGameStatus()));

        Notification notification = shadowOf(notifications()).getNotification("SMS_PERMISSION", 0);
        assertNotNull(notification);
        assertEquals("Txt2Win", shadowOf(notification).getContentTitle().toString());
        assertEquals("Txt2Win needs permission to send SMS", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void sendNotificationUsesChannelTitleTextAndExtras() {
        MyApp app = MyApp.getInstance();
        // An empty title falls back to the app name. The text is the short content, the optional
        // long text becomes the big text, and the extras map is copied onto the intent that opens
        // MainActivity.
        app.sendNotification("a", "", "short", null, Map.of("k", "one"));
        app.sendNotification("b", "Title", "short", "long text", Map.of("k", "two"));

        Notification first = shadowOf(notifications()).getNotification("a", 0);
        // Notifications go on a channel whose id is the package name, and the channel must exist
        // in the NotificationManager.
        assertEquals("com.lanvidor.txt2win", first.getChannelId());
        assertNotNull(notifications().getNotificationChannel(first.getChannelId()));
        assertEquals(context().getString(R.string.app_name), shadowOf(first).getContentTitle().toString());
        assertEquals("short", shadowOf(first).getContentText().toString());
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("one", opens.getStringExtra("k"));

        Notification second = shadowOf(notifications()).getNotification("b", 0);
        assertEquals("Title", shadowOf(second).getContentTitle().toString());
        assertEquals("long text", shadowOf(second).getBigText().toString());
        assertEquals("two", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("k"));
    }
}
