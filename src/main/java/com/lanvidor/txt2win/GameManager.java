/*
 * Keeps one process-wide entry state in static fields and saves it as JSON through AppPreferences
 * after most changes: the current game, its status, the wanted and sent message counts, and an
 * auto-entry flag. The class also receives its own alarm. startSchedule picks a delay, and
 * nextSchedule registers an RTC_WAKEUP alarm aimed at this receiver. onReceive sends at most one
 * entry SMS per firing and then pings the server through refreshGame. The ping result flows back
 * through setGame or startSchedule, which sets the next alarm or cancels it. create must run
 * first, because scheduling and sending use the stored context.
 */
package com.lanvidor.txt2win;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.callerex.Utility;
import com.lanvidor.txt2win.api.PingApi;
import com.lanvidor.txt2win.data.DebugLog;
import com.lanvidor.txt2win.data.Game;
import com.lanvidor.txt2win.data.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Receives the alarm broadcasts that nextSchedule registers; all state is static, so the receiver
 * instance built for each broadcast sees the same values as the static API.
 */
public class GameManager extends BroadcastReceiver {

    public static final String LOG_TAG = "GameManager";

    /**
     * INIT means not started or blocked by a failed precondition, ACTIVE lets the schedule send,
     * and STOPPED is set by stopGame.
     */
    public static final String GAME_STATUS_INIT = "INIT";
    public static final String GAME_STATUS_ACTIVE = "ACTIVE";
    public static final String GAME_STATUS_STOPPED = "STOPPED";

    /**
     * Set only by the first create call and kept afterwards; it builds the alarm intent and sends
     * SMS, so create must precede any scheduling or send.
     */
    private static Context _context = null;

    private static Game _game = null;
    private static String _status = GAME_STATUS_INIT;
    /**
     * _messageCount is the number of entries wanted for the current game and _sentCount those
     * already sent; their difference drives both scheduling and sending.
     */
    private static int _messageCount = 0;
    private static boolean _autoEntry = false;
    private static int _sentCount = 0;

    // ========== runtime ========== //

    private static final long GAME_END_UPDATE_DELAY_MILLISECONDS = 3 * 60 * 1000L;
    private static final long GAME_END_PERIODIC_UPDATE_MILLISECONDS = 15 * 60 * 1000L;
    private static final long NO_GAME_PERIODIC_UPDATE_MILLISECONDS = 60 * 60 * 1000L;

    /**
     * Resets fields to defaults first and then overwrites them from saved JSON, so saved keys win
     * and missing keys fall back as fromJSONObject decides.
     */
    public static void create(Context context) {
        if (_context == null) {
            _context = context;
        }

        // initialise manager
        GameManager.init();

        // load state from preferences
        GameManager.fromJSONObject(AppPreferences.getGameManager());
    }

    private static void init() {
        _game = null;
        _status = GAME_STATUS_INIT;
        _messageCount = 0;
        _autoEntry = false;
        _sentCount = 0;
    }

    /**
     * Unlike create, also writes the cleared state back to preferences and cancels any pending
     * alarm.
     */
    public static void initialise() {
        // clear variables
        GameManager.init();

        // save state
        AppPreferences.setGameManager(GameManager.toJSONObject());

        // stop game schedule
        GameManager.stopSchedule();
    }

    public static Game getGame() {
        return _game;
    }
    /**
     * A null game clears the game and runs startSchedule, which then only polls hourly unless
     * sleep is on. A different id replaces the game and resets _sentCount, going ACTIVE only with
     * auto-entry and all SMS preconditions. The same id merges into the existing Game, keeping the
     * counts and auto-entry. The alarm is then started or cancelled, and the change is broadcast
     * if asked.
     */
    public static void setGame(Game game, boolean notificationRequired) {
        boolean bRun = false;

        User user = MyApp.getInstance().getAppUser();

        if (game == null) {
            _game = game;
            _status = GAME_STATUS_INIT;
            _messageCount = _messageCount;
            _autoEntry = _autoEntry;
            _sentCount = 0;

            // save
            AppPreferences.setGameManager(GameManager.toJSONObject());

            bRun = true;
        } else if (_game == null || !_game.getId().equals(game.getId())) {
            _game = game;
            _status = (_autoEntry) ? GAME_STATUS_ACTIVE : GAME_STATUS_INIT;
            _messageCount = _messageCount;
            _autoEntry = _autoEntry;
            _sentCount = 0;
            // Missing SMS permission, or a destination that is not working or not free, forces
            // INIT, so no alarm is started for the new game.
            if (!MyApp.getInstance().gotSendSmsPermission()
                    || !user.getDestinationWorking()
                    || !user.getDestinationFree()) {
                _status = GAME_STATUS_INIT;
            }

            // save
            AppPreferences.setGameManager(GameManager.toJSONObject());

            // start game schedule
            bRun = GAME_STATUS_ACTIVE.equals(_status);
        } else {
            // update data - won't change _autoEntry, _messageCount, _sentCount
            _game.update(game);
            // The same check for the existing game: an ACTIVE game drops back to INIT if any check
            // now fails, and stays there until set ACTIVE again.
            if (!MyApp.getInstance().gotSendSmsPermission()
                    || !user.getDestinationWorking()
                    || !user.getDestinationFree()) {
                _status = GAME_STATUS_INIT;
            }

            // save
            AppPreferences.setGameManager(GameManager.toJSONObject());

            bRun = GAME_STATUS_ACTIVE.equals(_status);
        }

        if (bRun) {
            // start game schedule
            GameManager.startSchedule();
        } else {
            // stop game schedule
            GameManager.stopSchedule();
        }

        if (notificationRequired) {
            // notify user
            MyApp.getInstance().sendGameManagerUpdateBroadcast(null);
        }
    }

    // this is set to GAME_STATUS_INIT if could send or destination changes
    public static String getGameStatus() {
        return _status;
    }
    /**
     * Only sets the field; it neither saves to preferences nor touches the alarm.
     */
    public static void setGameStatus(String status) {
        _status = status;
    }

    public static int getMessageCount() {
        return _messageCount;
    }
    /**
     * Saves without rescheduling, so the alarm delay is not recomputed until the next
     * startSchedule.
     */
    public static void setMessageCount(int count) {
        // no change to _status or _autoEntry
        _messageCount = count;

        // save
        AppPreferences.setGameManager(GameManager.toJSONObject());
    }
    /**
     * startSchedule reads the in-memory fields, so the new count already shapes the next send
     * delay even though saving comes after.
     */
    public static void setMessageCountChange(int messageCount) {
        // change to _messageCount
        _messageCount = messageCount;

        // start game schedule
        GameManager.startSchedule();

        // save
        AppPreferences.setGameManager(GameManager.toJSONObject());
    }

    public static boolean getAutoEntry() {
        return _autoEntry;
    }
    public static void setAutoEntry(boolean autoEntry) {
        _autoEntry = autoEntry;

        // save
        AppPreferences.setGameManager(GameManager.toJSONObject());
    }

    public static int getSentCount() {
        return _sentCount;
    }

    /**
     * Sets ACTIVE without checking permission or destination; onReceive checks those at send time.
     */
    public static void startGame() {
        // update status
        _status = GAME_STATUS_ACTIVE;

        // save
        AppPreferences.setGameManager(GameManager.toJSONObject());

        // start game schedule
        GameManager.startSchedule();
    }

    /**
     * Also clears auto-entry, so a later new game passed to setGame starts in INIT rather than
     * ACTIVE.
     */
    public static void stopGame() {
        // update status
        _status = GAME_STATUS_STOPPED;
        _autoEntry = false;

        // save
        AppPreferences.setGameManager(GameManager.toJSONObject());

        // stop game schedule
        GameManager.stopSchedule();
    }

    /**
     * A stored game whose own status is INIT is dropped. Missing keys fall back: status to null,
     * counts to 0, autoEntry to true. A parse exception stops loading, leaving the remaining
     * fields as they were.
     */
    private static void fromJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject jsonGame = jsonObject.optJSONObject("game");
                if (jsonGame != null) {
                    // conditional load of game
                    _game = new Game(jsonGame);
                    if (GAME_STATUS_INIT.equals(_game.getStatus())) {
                        _game = null;
                    }
                } else {
                    _game = null;
                }

                _status = jsonObject.optString("status", null);
                _messageCount = jsonObject.optInt("messageCount", 0);
                _autoEntry = jsonObject.optBoolean("autoEntry", true);
                _sentCount = jsonObject.optInt("sentCount", 0);

            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Mirrors fromJSONObject: a game with INIT status is not written, and an empty status and a
     * zero message count are omitted, while autoEntry and sentCount are always written.
     */
    public static JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (_game != null && !GAME_STATUS_INIT.equals(_game.getStatus())) {
                jsonObject.put("game", _game.toJSONObject());
            }
            if (!TextUtils.isEmpty(_status)) {
                jsonObject.put("status", _status);
            }
            if (_messageCount > 0) {
                jsonObject.put("messageCount", _messageCount);
            }
            jsonObject.put("autoEntry", _autoEntry);
            jsonObject.put("sentCount", _sentCount);

        } catch (Exception e) {
            // do nothing
        }

        return jsonObject;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The partial wake lock keeps the CPU on while the checks, the send and the ping start
        // run, since the alarm can fire while the device sleeps.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lanvidor.txt2win:ALARM");
        // here we are wrapping this serial process into a wake lock...
        wl.acquire();

        // Each failed check throws, so control jumps to the catch, which only logs; finally still
        // starts a server ping, so every firing ends with a refresh.
        try {
            if (_game == null) {
                throw new Exception("no game");
            }

            if (GAME_STATUS_INIT.equals(_status)) {
                throw new Exception("game not active");
            }
            if (GAME_STATUS_STOPPED.equals(_status)) {
                throw new Exception("game stopped");
            }
            if (!GAME_STATUS_ACTIVE.equals(_status)) {
                throw new Exception(String.format("unexpected status: %s",
                    (_status != null) ? _status : "<null>"));
            }

            User user = MyApp.getInstance().getAppUser();
            if (!MyApp.getInstance().gotSendSmsPermission()) {
                // Shown only when permission is missing at send time, just before this firing is
                // abandoned.
                MyApp.getInstance().sendNotification(
                        "SMS_PERMISSION",
                        "Txt2Win",
                        "Txt2Win needs permission to send SMS",
                        null,
                        null);

                throw new Exception("need sms permission");
            }
            if (!user.getDestinationWorking()) {
                throw new Exception("user destination not working");
            }
            if (!user.getDestinationFree()) {
                throw new Exception("user destination not free");
            }

            // keep the game fresh
            if (_game.getMillisecondsRemaining() <= 0) {
                throw new Exception("game ended");
            }

            // One SMS per firing: with messageCount 5 and sentCount 2, three remain and this
            // firing sends the third.
            int messagesRemaining = (_messageCount - _sentCount);

            DebugLog.getInstance().add(String.format("messagesRemaining: %d", messagesRemaining));

            if (messagesRemaining > 0) {
                String text = SmsManager.getFormattedMessage(
                        String.format("Entering competition to win %s.", _game.getPrize()),
                        MyApp.getInstance().getAppUser().getId(),
                        _game.getId());
                // Uses the stored _context rather than the context passed in, so create must have
                // run in this process.
                SmsManager.send(_context, MyApp.getInstance().getAppUser().getDestination(), text);
                // Counted and saved right after the send call, so the persisted count includes
                // this entry.
                _sentCount++;

                // save
                AppPreferences.setGameManager(GameManager.toJSONObject());

            } else {
                throw new Exception("game complete");
            }
        } catch (Exception e) {
            DebugLog.getInstance().add(String.format("Exception: %s", e.getMessage()));
        } finally {
            // Runs after success and after every failure, including the early no-game case.
            refreshGame();
            // Be aware - you MUST remember to let it go or it can run indefinitely.
            wl.release();
        }
    }

    /**
     * FLAG_NO_CREATE yields null when no matching PendingIntent exists, so this reports whether
     * one exists for this receiver with request code 0.
     */
    public static boolean isRunning() {
        Intent intent = new Intent(_context, GameManager.class);
        return (PendingIntent.getBroadcast(_context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * The delay comes from in-memory state. With no game it polls hourly unless the sleep setting
     * is on. An INIT, STOPPED or other non-ACTIVE status registers no new alarm, though an earlier
     * one is not cancelled. Otherwise the delay depends on time left and messages left. Exceptions
     * only log and end the method.
     */
    public static void startSchedule() {

        DebugLog.getInstance().add("GameManager.startSchedule()");

        JSONObject jsonObject = GameManager.toJSONObject();
        DebugLog.getInstance().add(jsonObject.toString());

        try {
            if (_game == null) {
                if (!MyAppSettings.getInstance().getSleep()) {
                    GameManager.nextSchedule(NO_GAME_PERIODIC_UPDATE_MILLISECONDS);
                }
                throw new Exception("no game");
            }

            if (GAME_STATUS_INIT.equals(_status)) {
                throw new Exception("game not active");
            }
            if (GAME_STATUS_STOPPED.equals(_status)) {
                throw new Exception("game stopped");
            }
            if (!GAME_STATUS_ACTIVE.equals(_status)) {
                throw new Exception(String.format("unexpected status: %s",
                        (_status != null) ? _status : "<null>"));
            }

            // keep the game fresh
            long msRemainingGame = _game.getMillisecondsRemaining();
            if (msRemainingGame <= 0) {
                // Example: a game that ended 60 seconds ago gives -60000 ms, so the alarm is set
                // 120000 ms ahead, at the close of the three-minute window; later calls poll every
                // 15 minutes.
                if (-msRemainingGame < GAME_END_UPDATE_DELAY_MILLISECONDS) {
                    // very new ended game - keep checking for new game
                    GameManager.nextSchedule(msRemainingGame + GAME_END_UPDATE_DELAY_MILLISECONDS);
                } else {
                    // old ended game - check periodically
                    GameManager.nextSchedule(GAME_END_PERIODIC_UPDATE_MILLISECONDS);
                }
                throw new Exception("game ended");
            }

            int messagesRemaining = (_messageCount - _sentCount);

            DebugLog.getInstance().add(String.format("messagesRemaining: %d", messagesRemaining));

            if (messagesRemaining > 0) {
                // split game time into message sends with each being random up to the average
                int secondsRemaining = (int) (msRemainingGame/1000);
                int secondsPeriod = (secondsRemaining / messagesRemaining);
                // nextInt needs a positive bound; when fewer seconds remain than messages the
                // period is 0, the bound becomes 1 and the alarm is set for now.
                int secondsNextSend = (new Random()).nextInt(Math.max(secondsPeriod, 1));

                DebugLog.getInstance().add(String.format("secondsRemaining: %d, secondsPeriod: %d, secondsNextSend: %d",
                        secondsRemaining, secondsPeriod, secondsNextSend));

                GameManager.nextSchedule(secondsNextSend*1000L);

            } else {
                // All messages sent: wait until the game end plus the grace window, then poll for
                // the next game.
                msRemainingGame += GAME_END_UPDATE_DELAY_MILLISECONDS;
                GameManager.nextSchedule(msRemainingGame);

                throw new Exception("game complete");
            }
        } catch (Exception e) {
            DebugLog.getInstance().add(String.format("Exception: %s", e.getMessage()));
        }
    }

    /**
     * The alarm time is wall-clock now plus the delay, so a zero or negative delay gives a time
     * already past. The intent and request code 0 are the same everywhere, so each call replaces
     * any pending alarm for this receiver.
     */
    public static void nextSchedule(long millisecondsFromNow) {

        DebugLog.getInstance().add(String.format("GameManager.nextSchedule(%d)", millisecondsFromNow));

        // calculate realtime from now
        Date alarmTime = new Date();
        alarmTime.setTime(alarmTime.getTime()+millisecondsFromNow);

        DebugLog.getInstance().add(String.format("next schedule in %d seconds at %s",
                (int)(millisecondsFromNow/1000), Utility.formatDateTime(alarmTime, true)));

        AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(_context, GameManager.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, 0, intent, 0);

        // From API 23 setAndAllowWhileIdle lets the alarm fire in Doze; older versions use plain
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), pendingIntent);
        }
    }

    /**
     * Builds the same intent and request code as nextSchedule, so the PendingIntent matches and
     * cancel removes the pending alarm.
     */
    public static void stopSchedule() {

        DebugLog.getInstance().add("GameManager.stopSchedule()");

        Intent intent = new Intent(_context, GameManager.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static void sendNotification(String title, String text) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        String tag = String.format("%s-%s", format.format(calendar.getTime()), title);
    }

    public static void destroy() {

    }

    /**
     * Asks the server for the current user and game. On success setGame applies them and notifies
     * listeners, which reschedules or cancels. On error startSchedule rebuilds the alarm from
     * current state, so polling goes on through network failures.
     */
    private void refreshGame() {

        DebugLog.getInstance().add("GameManager.refreshGame()");

        PingApi pingApi = new PingApi(new PingApi.PingApiListener() {
            @Override
            public void onSuccess(User user, Game game) {
                // update status in broadcast receiver
                MyApp.getInstance().setUser(user);
                setGame(game, true);
            }

            @Override
            public void onError(String tag, String text) {
                // in case of network failure - must be sure to update periodically
                GameManager.startSchedule();
            }
        });
        pingApi.start();
    }
}
