/*
 * Drives the game flow of MainActivity end to end under Robolectric against the test server from
 * AppTestBase: choosing a message count, the SMS permission path, the quiz question, the alarm
 * that sends entry texts, the rules for when the next alarm fires, changing the entry count and
 * stopping. The helpers build on each other: playToQuestion gets to the question screen and
 * playToStarted then answers correctly, so later tests begin from an active game with an alarm
 * already set. Each test checks both the screen and what the server recorded. Reports reach the
 * server asynchronously, so tests poll with waitForUpdate before reading lastUpdate, and alarms
 * are read and fired through ShadowAlarmManager.
 */
package com.lanvidor.txt2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.txt2win.data.Game;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Scanner;

/** Play, choose entries, question, automatic entries, update entries, stop. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTestBase {

    /**
     * Returns the newest update recorded for this install. It throws IndexOutOfBoundsException
     * when none exist, which is why every caller first waits for a matching report.
     */
    private JSONObject lastUpdate() throws Exception {
        List<JSONObject> updates = server.updates(installId());
        return updates.get(updates.size() - 1);
    }

    /**
     * Succeeds as soon as any recorded update carries the reason field; that update need not be
     * the newest one.
     */
    private void waitForUpdate(String reason) {
        waitFor(() -> server.updates(installId()).stream().anyMatch(u -> reason.equals(u.optString("reason"))));
    }

    private String correctAnswer(String question) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole raw
        // questions resource as one string.
        String json = new Scanner(context().getResources().openRawResource(R.raw.questions), "UTF-8").useDelimiter("\\A").next();
        JSONArray questions = new JSONObject(json).getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (q.getString("question").equals(question)) {
                // The answer field is an index into answers, so the text is returned rather than
                // the number; for example, answer 1 returns the second string.
                return q.getJSONArray("answers").getString(q.getInt("answer"));
            }
        }
        // Fails the test when the shown question is missing from the resource, instead of
        // returning null.
        throw new AssertionError("unknown question " + question);
    }

    private TextView answerView(MainActivity activity, boolean correct) throws Exception {
        String right = correctAnswer(activity._gameQuestionTextView.getText().toString());
        for (TextView view : new TextView[] {activity._gameQuestionAnswerOne, activity._gameQuestionAnswerTwo, activity._gameQuestionAnswerThree}) {
            // Comparing the match result with correct returns the right answer when correct is
            // true. When it is false, it returns the first of the three views whose text differs
            // from the right answer.
            if (right.equals(view.getText().toString()) == correct) {
                return view;
            }
        }
        // Reached only when no view fits, for example when the right answer text is on none of the
        // three views.
        throw new AssertionError();
    }

    private int colour(int id) {
        return context().getResources().getColor(id);
    }

    /**
     * The order matters: confirmNumber before Enter makes Enter open the question, whereas without
     * it Enter opens CheckSmsActivity (see enterWithoutWorkingNumberOpensCheckSms).
     */
    private MainActivity playToQuestion() {
        MainActivity activity = startMain();
        confirmNumber();
        click(activity.findViewById(R.id.gameInitButtonPlay));
        click(activity.findViewById(R.id.gameMessageCountButtonEnter));
        return activity;
    }

    /**
     * Confirming a correct answer makes the game active and schedules the first entry alarm, which
     * the alarm and schedule tests rely on.
     */
    private MainActivity playToStarted() throws Exception {
        MainActivity activity = playToQuestion();
        click(answerView(activity, true));
        click(activity._gameQuestionButtonCorrect);
        return activity;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void playReportsGameInitAndShowsMessageCount() {
        // Play alone shows the count screen, sets the SpankedMonkey preference and reports
        // GAME-INIT; no number confirmation is needed for this step.
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.gameInitButtonPlay));
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());
        assertTrue(AppPreferences.getSpankedMonkey());
        waitForUpdate("GAME-INIT");
    }

    @Test
    public void enterAsksForSmsPermissionWithRationaleAndToastsOnRefusal() {
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.gameInitButtonPlay));
        // The spinner offers three choices and preselects the third, index 2.
        assertEquals(2, activity._gameMessageCountSpinner.getSelectedItemPosition());
        assertEquals("20 MESSAGES", activity._gameMessageCountSpinner.getSelectedItem());
        assertEquals(3, activity._gameMessageCountSpinner.getCount());

        click(activity.findViewById(R.id.gameMessageCountButtonEnter));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0]);
        // The permission callback is called directly to simulate a refusal, and idling the main
        // looper lets the posted toast appear.
        activity.onRequestPermissionsResult(request.requestCode,
                new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("sorry but we need permission to send SMS", ShadowToast.getTextOfLatestToast());

        // Once the rationale flag is set, Enter shows the explanatory dialog instead of only
        // requesting the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        click(activity.findViewById(R.id.gameMessageCountButtonEnter));
        assertEquals("We need permission to be able to send SMS", dialogMessage());
    }

    @Test
    public void enterWithoutWorkingNumberOpensCheckSms() {
        grantSms();
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.gameInitButtonPlay));
        click(activity.findViewById(R.id.gameMessageCountButtonEnter));
        // With the permission granted but no confirmed number, Enter hands off to CheckSmsActivity
        // and the count stays 0, so nothing is stored yet.
        assertEquals(CheckSmsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, GameManager.getMessageCount());
    }

    @Test
    public void enterWithWorkingFreeNumberStoresCountAndShowsQuestion() throws Exception {
        MainActivity activity = playToQuestion();
        assertTrue(activity._mainContentGameQuestionLayout.isShown());
        // The preselected 20 is stored and also reported with the GAME-MESSAGE-COUNT update.
        assertEquals(20, GameManager.getMessageCount());
        waitForUpdate("GAME-MESSAGE-COUNT");
        assertEquals(20, lastUpdate().getInt("count"));
    }

    @Test
    public void wrongAnswerTurnsOrangeAndRetryBringsNewQuestion() throws Exception {
        MainActivity activity = playToQuestion();
        TextView wrong = answerView(activity, false);
        // A wrong pick turns orange and shows only the Incorrect button.
        click(wrong);
        assertEquals(colour(R.color.colorBrandOrange), wrong.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity._gameQuestionButtonIncorrect.getVisibility());
        assertEquals(View.INVISIBLE, activity._gameQuestionButtonCorrect.getVisibility());

        // Incorrect resets every answer to white and shows the answer button again, ready for a
        // new question.
        click(activity._gameQuestionButtonIncorrect);
        assertEquals(View.VISIBLE, activity._gameQuestionButtonAnswer.getVisibility());
        assertEquals(colour(R.color.colorBrandWhite), activity._gameQuestionAnswerOne.getCurrentTextColor());
        assertEquals(colour(R.color.colorBrandWhite), wrong.getCurrentTextColor());
    }

    @Test
    public void rightAnswerTurnsGreenAndCorrectStartsTheGame() throws Exception {
        MainActivity activity = playToQuestion();
        TextView right = answerView(activity, true);
        click(right);
        assertEquals(colour(R.color.colorBrandGreen), right.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity._gameQuestionButtonCorrect.getVisibility());

        click(activity._gameQuestionButtonCorrect);
        waitForUpdate("GAME-QUESTION-ANSWER");
        // The auto-entry choice is true both in the report and in GameManager.
        assertTrue(lastUpdate().getBoolean("auto-entry"));
        assertTrue(GameManager.getAutoEntry());
        assertEquals(GameManager.GAME_STATUS_ACTIVE, GameManager.getGameStatus());
        assertTrue(activity._gamePlayingStartTitleTextView.isShown());
        assertTrue(activity._gamePlayingStartDescTextView.isShown());
    }

    @Test
    public void alarmSendsOneEntrySmsPingsAndReschedules() throws Exception {
        MainActivity activity = playToStarted();
        Game game = GameManager.getGame();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The first alarm must fall no later than the game's end time.
        assertTrue(alarm.getTriggerAtMs() <= game.getEndTime().getTime());

        // Firing the alarm and then idling the main looper lets its receiver run and send exactly
        // one SMS.
        alarms().fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The text carries the app user id and the game id in brackets, which is how the delivered
        // message is counted for this game.
        assertEquals("Entering competition to win a £50 voucher. [" + MyApp.getInstance().getAppUser().getId() + ":" + game.getId() + "]", text);
        assertEquals(1, GameManager.getSentCount());
        // sentCount is also persisted in preferences, not only held in memory.
        assertEquals(1, AppPreferences.getGameManager().getInt("sentCount"));
        // Delivering the sent SMS makes the server count one entry for the game.
        deliverLastSms();
        assertEquals(1, server.entries(installId(), game.getId()));

        // the ping's answer sets the next alarm and the update broadcast redraws the playing screen
        waitFor(() -> alarms().peekNextScheduledAlarm() != null && activity._gamePlayingTitleTextView.isShown());
        assertEquals("YOU'RE ENTERED INTO THE a £50 voucher GAME", activity._gamePlayingTitleTextView.getText().toString());
    }

    @Test
    public void scheduleRulesForNoGameEndedGameAndAllSent() throws Exception {
        playToStarted();
        // Every end time below is built from this single now, and each assertion allows 5000 ms
        // for time spent running the test.
        long now = System.currentTimeMillis();

        // more entries left than seconds left: the next one goes at once
        JSONObject soon = GameManager.getGame().toJSONObject().put("id", "SOON").put("end_time", utc(now + 5000));
        // For example, 20 entries left with the end 5 seconds away means the next send is due in
        // under a second.
        GameManager.setGame(new Game(soon), false);
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() < 1000);

        // With the change count set to 0, the next alarm waits until three minutes after the
        // game's end.
        GameManager.setMessageCountChange(0);
        long end = GameManager.getGame().getEndTime().getTime();
        long allSent = alarms().peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(Math.abs(allSent - (end + 3 * 60 * 1000L)) < 5000);

        JSONObject ended = GameManager.getGame().toJSONObject().put("id", "ENDED")
                .put("end_time", utc(now - 60 * 1000L));
        GameManager.setGame(new Game(ended), false);
        long recent = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(recent - 2 * 60 * 1000L) < 5000);

        // The same JSON object is reused with a new id; an end one hour ago stretches the next
        // check to 15 minutes.
        ended.put("id", "ENDED-EARLIER").put("end_time", utc(now - 60 * 60 * 1000L));
        GameManager.setGame(new Game(ended), false);
        long old = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(old - 15 * 60 * 1000L) < 5000);

        // With no game at all, the next check is one hour away.
        GameManager.setGame(null, false);
        long noGame = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(noGame - 60 * 60 * 1000L) < 5000);

        // an active game without an end time counts as just ended
        soon.put("id", "NO-END").remove("end_time");
        GameManager.setGame(new Game(soon), false);
        long noEnd = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(noEnd - 3 * 60 * 1000L) < 5000);
    }

    /**
     * Formats the time in UTC so the string does not depend on the JVM's default time zone.
     */
    private static String utc(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    @Test
    public void updateEntriesFromDrawerReschedulesAndShowsPlaying() throws Exception {
        MainActivity activity = playToStarted();
        click(activity._drawerButton);
        click(activity.findViewById(R.id.menuOptionUpdateEntries));
        assertTrue(activity._mainContentGameMessageCountChangeLayout.isShown());
        assertEquals("20 MESSAGES", activity._gameMessageCountChangeSpinner.getSelectedItem());

        // Index 0 is the 5-message choice, as the later count assertion confirms.
        activity._gameMessageCountChangeSpinner.setSelection(0);
        // Clearing the alarm first means a non-null alarm after Update proves that Update itself
        // reschedules.
        GameManager.stopSchedule();
        assertNull(alarms().peekNextScheduledAlarm());
        click(activity.findViewById(R.id.gameMessageCountChangeButtonUpdate));
        assertEquals(5, GameManager.getMessageCount());
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertTrue(activity._gamePlayingTitleTextView.isShown());
        waitForUpdate("GAME-MESSAGE-COUNT-UPDATE");
        assertEquals(5, lastUpdate().getInt("count"));
    }

    @Test
    public void stopFromDrawerCancelsAlarmAndStoppedLeadsToMessageCount() throws Exception {
        MainActivity activity = playToStarted();
        click(activity._drawerButton);
        click(activity.findViewById(R.id.menuOptionStopGame));
        assertTrue(activity._mainContentGameStopLayout.isShown());
        // The stop screen names the prize of the current game.
        assertEquals("PLAYING TO WIN a £50 voucher", activity._gameStopPrizeTextView.getText().toString());

        // Stopping sets the status, cancels the alarm, shows the stopped screen and reports
        // GAME-STOP.
        click(activity.findViewById(R.id.gameStopButtonStop));
        assertEquals(GameManager.GAME_STATUS_STOPPED, GameManager.getGameStatus());
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(activity._mainContentGameStoppedLayout.isShown());
        waitForUpdate("GAME-STOP");

        // The Stopped button leads back to choosing a count, not to the init screen.
        click(activity.findViewById(R.id.gameStoppedButtonStopped));
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());
    }
}
