/*
 * Gives the app tests a fresh GameApiServer for each test and points the app's api-url setting at
 * it before any activity starts. After the test it stops the server and nulls the app's static
 * singletons by reflection. Subclasses drive the app with the helpers: grantSms before sending,
 * click and waitFor to let posted and network work finish, deliverLastSms to pass an outgoing SMS
 * to the server, and confirmNumber or startMain to reach a known screen.
 */
package com.lanvidor.txt2win;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.txt2win.data.DebugLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameApiServer;

/**
 * Starts the stand-in game API server, points the app's api-url setting at it (the app_settings
 * preference with a newer version, as MyAppSettings reads it) and clears the app's singletons
 * after each test, since Robolectric keeps static fields between tests.
 */
public abstract class AppTestBase {

    protected GameApiServer server;
    /** The MainActivity that startMain launched. */
    protected ActivityController<MainActivity> main;

    /**
     * The server is built from DEFAULT_DATA in every test, so nothing one test changes on it is
     * seen by the next, and its URL is saved before any activity reads the settings.
     */
    @Before
    public void startServer() throws Exception {
        server = new GameApiServer(GameApiServer.DEFAULT_DATA);
        server.start();
        pointApiUrlAt(server.getApiUrl());
    }

    /**
     * Stopping the server comes first; the nulled fields then make AppPreferences, MyAppSettings,
     * DebugLog, GameManager and SmsManager start over in the next test instead of keeping objects
     * tied to the previous application.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        resetStatic(AppPreferences.class, "_sharedPreferences");
        resetStatic(MyAppSettings.class, "_instance");
        resetStatic(DebugLog.class, "_instance");
        resetStatic(GameManager.class, "_context");
        resetStatic(com.lanvidor.txt2win.SmsManager.class, "_sentReceiver");
    }

    protected static void resetStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField throws if a listed field is renamed, which makes teardown fail for
        // every test, so the names in stopServer must follow the fields they reset.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void pointApiUrlAt(String apiUrl) throws Exception {
        JSONObject settings = new JSONObject().put("version", "99990101").put("api-url", apiUrl);
        AppPreferences.setAppSettings(settings);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds from the first call and is checked after each poll, so a
        // condition that becomes true late is still accepted.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Network responses are posted to the main looper, so each pass idles it first,
            // letting those posts run before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep hands the CPU to the background request threads between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String installId() {
        // The server keeps its users by this id, which is why tests look themselves up with
        // server.user(installId()).
        return MyApp.getInstance().getInstallId();
    }

    protected static void grantSms() {
        // The permission must be granted before the activity sends, otherwise the send is not
        // recorded by the shadow SMS manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the phone network: hands the last SMS the device sent to the stand-in. */
    protected void deliverLastSms() {
        // The shadow keeps only the last text sent, so this delivers that one message, and it
        // fails with a null pointer if nothing has been sent yet.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        server.receiveSms(sms.getDestinationAddress(), sms.getText());
    }

    /**
     * Confirms the user's number through the app's own check (CheckSmsActivity): test SMS sent and
     * delivered, the check answered OK, then Continue to play.
     */
    protected void confirmNumber() {
        // The steps depend on their order: the permission comes before the activity is built, the
        // SMS is delivered before the clock moves, and advancing 5 seconds lets the scheduled
        // check run and find the delivered SMS.
        grantSms();
        CheckSmsActivity check = Robolectric.buildActivity(CheckSmsActivity.class).setup().get();
        click(check._testYourNumberButton);
        deliverLastSms();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> check._checkSmsSendOkLayout.getVisibility() == View.VISIBLE);
        click(check._continueToPlayButton);
        waitFor(check::isFinishing);
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Launches MainActivity as the launcher would and waits until the busy screen is gone. */
    protected MainActivity startMain() {
        // setup runs create, start and resume, and the busy screen hides once the app's start-up
        // requests to the server have come back.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        waitFor(() -> activity._busyLayoutView.getVisibility() == View.GONE);
        return activity;
    }
}
