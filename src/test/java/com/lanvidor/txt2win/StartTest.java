package com.lanvidor.txt2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start, and the screens the build must bind. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsInitScreenMessageAndStoresSettingsAndToken() throws Exception {
        MainActivity activity = startMain();

        assertEquals("initialising", activity._busyLayoutMessageTextView.getText().toString());
        assertTrue(activity._mainContentGameInitLayout.isShown());
        assertEquals("Win a £50 voucher", activity._gameInitPrizeTextView.getText().toString());

        assertEquals("Welcome to Txt2Win (test server).", dialogMessage());

        assertTrue(MyAppSettings.getInstance().getShareLink().startsWith("Txt2Win test share link"));
        assertEquals("20240601", AppPreferences.getAppSettings().getString("version"));

        waitFor(() -> !server.updates(installId()).isEmpty());
        JSONObject update = server.updates(installId()).get(0);
        assertEquals("GOT-NOTIFICATION-TOKEN", update.getString("reason"));
        assertTrue(update.getJSONObject("app").getString("notificationId").startsWith("token-"));
        assertEquals(server.user(installId()).getString("id"), MyApp.getInstance().getAppUser().getId());
    }

    @Test
    public void otherActivitiesOpen() {
        assertTrue(Robolectric.buildActivity(CheckSmsActivity.class).setup().get()._checkSmsSendLayout.isShown());
        assertNotNull(Robolectric.buildActivity(DebugActivity.class).setup().get()._debugGameIdTextView);
        assertNotNull(Robolectric.buildActivity(DebugLogActivity.class).setup().get()._debugLogListView);
    }

    @Test
    public void noGameShowsCheckBackSoon() {
        server.setCurrentGame(null);
        MainActivity activity = startMain();
        assertTrue(activity._mainContentErrorLayout.isShown());
        assertEquals("No current game, check back soon!", activity._errorMessageTextView.getText().toString());
    }

    @Test
    public void afterPlayOnceStartGoesToMessageCount() {
        AppPreferences.setSpankedMonkey(true);
        MainActivity activity = startMain();
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());
    }

    @Test
    public void activeGameWithWorkingFreeNumberShowsPlaying() {
        startMain();
        confirmNumber();
        GameManager.startGame();

        MainActivity activity = startMain();
        assertEquals(GameManager.GAME_STATUS_ACTIVE, GameManager.getGameStatus());
        assertTrue(activity._mainContentGamePlayingLayout.isShown());
    }

    @Test
    public void failedStartToastsAndStopsAnActiveGameWithoutWorkingNumber() {
        startMain();
        GameManager.startGame();
        server.stop();

        MainActivity activity = startMain();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(GameManager.GAME_STATUS_STOPPED, GameManager.getGameStatus());
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());
    }

    @Test
    public void failedStartWithoutGameShowsErrorScreen() {
        server.stop();
        MainActivity activity = startMain();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity._mainContentErrorLayout.isShown());
    }
}
