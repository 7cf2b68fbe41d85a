/*
 * Tests the SMS number check in CheckSmsActivity, opened from MainActivity's drawer. After
 * pressing the test button, the test either delivers the outgoing SMS to the server or leaves it
 * undelivered, then advances the main looper clock 5 seconds at a time so the activity's checks
 * run. Each test then looks at which layout is shown, the toasts, the activity result and the
 * updates the server recorded. Results are handed back to MainActivity by hand, because
 * Robolectric does not route them between the two activities.
 */
package com.lanvidor.txt2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Checking the SMS number in CheckSmsActivity. */
@RunWith(RobolectricTestRunner.class)
public class CheckSmsTest extends AppTestBase {

    /**
     * This MainActivity field hides the inherited main controller; the controller is still set by
     * startMain.
     */
    private MainActivity main;

    /** Opens the check from the drawer as the user would, and returns the activity it started. */
    private CheckSmsActivity openCheckFromDrawer() {
        // The permission is granted before anything starts, so pressing the test button sends the
        // SMS at once.
        grantSms();
        main = startMain();
        click(main._drawerButton);
        click(main.findViewById(R.id.menuOptionCheckSms));
        // MainActivity only asks for the activity to be started, so the test builds
        // CheckSmsActivity from the recorded intent, extras included.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CheckSmsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheckSmsActivity.class, intent).setup().get();
    }

    private static void advance5s() {
        // idleFor moves the looper clock forward and runs every post due in that time, so one call
        // lets one scheduled 5-second check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void clickDialogButton(int which) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    private List<JSONObject> updates() {
        // The server records each update with its reason; the last element of the list is the
        // newest.
        return server.updates(installId());
    }

    /**
     * The SMS text must carry the user id in the bracketed form from
     * SmsManager.getFormattedMessage. Continue then returns RESULT_OK after the server records
     * DESTINATION-FREE. Handing that OK back to MainActivity sends POST-CHECK-SMS without showing
     * a toast.
     */
    @Test
    public void testYourNumberThenContinueToPlayConfirmsTheNumber() throws Exception {
        CheckSmsActivity check = openCheckFromDrawer();
        String number = server.user(installId()).getString("destination");
        assertEquals(number, check._currentDestinationTextView.getText().toString());

        click(check._testYourNumberButton);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number, sms.getDestinationAddress());
        assertTrue(sms.getText().contains("[" + MyApp.getInstance().getAppUser().getId() + ":"));
        assertTrue(check._busyCancelLayoutView.isShown());

        deliverLastSms();
        advance5s();
        waitFor(() -> check._checkSmsSendOkLayout.isShown());
        assertEquals(number, check._destinationOkTextView.getText().toString());

        click(check._continueToPlayButton);
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("DESTINATION-FREE", updates().get(updates().size() - 1).getString("reason"));
        assertTrue(MyApp.getInstance().getAppUser().getDestinationFree());

        int toasts = ShadowToast.shownToastCount();
        shadowOf(main).receiveResult(new Intent(main, CheckSmsActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> "POST-CHECK-SMS".equals(updates().get(updates().size() - 1).optString("reason")));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void smsThatNeverArrivesShowsProblemScreenAfterSixChecks() {
        CheckSmsActivity check = openCheckFromDrawer();
        click(check._testYourNumberButton);
        for (int i = 1; i <= 6; i++) {
            int toasts = ShadowToast.shownToastCount();
            advance5s();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(i < 6, check._busyCancelLayoutView.isShown());
        }
        assertTrue(check._checkSmsSendProblemLayout.isShown());
        assertEquals("it doesn't look like this number is working, try another", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsPolling() throws Exception {
        CheckSmsActivity check = openCheckFromDrawer();
        click(check._testYourNumberButton);
        // Cancel returns to the send layout. Delivering the SMS afterwards and advancing the clock
        // must not show the OK layout, and the sleep followed by an idle gives any late response
        // time to arrive.
        click(check._busyCancelLayoutCancelButton);
        assertTrue(check._checkSmsSendLayout.isShown());

        deliverLastSms();
        advance5s();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check._checkSmsSendLayout.isShown());
        assertFalse(server.user(installId()).getBoolean("destinationWorking"));
    }

    @Test
    public void numberChargedAndTestAnotherNumberSwitchTheNumber() throws Exception {
        CheckSmsActivity check = openCheckFromDrawer();
        String first = check._currentDestinationTextView.getText().toString();
        click(check._testYourNumberButton);
        deliverLastSms();
        advance5s();
        waitFor(() -> check._checkSmsSendOkLayout.isShown());

        // A started game makes the check the following assertion looks at: reporting the number as
        // charged stops the game, fetches a new destination from the server and returns to the
        // send layout.
        GameManager.startGame();
        click(check._numberChargedButton);
        waitFor(() -> !first.equals(check._currentDestinationTextView.getText().toString()));
        String second = check._currentDestinationTextView.getText().toString();
        assertEquals(server.user(installId()).getString("destination"), second);
        assertEquals(GameManager.GAME_STATUS_STOPPED, GameManager.getGameStatus());
        assertTrue(check._checkSmsSendLayout.isShown());

        // the number is not known to work yet, so the switch starts at once
        click(check._testAnotherNumberButton);
        waitFor(() -> !second.equals(check._currentDestinationTextView.getText().toString()));

        // Marking the user's number as working makes test-another-number ask for confirmation
        // first; pressing the positive button then switches the number as before.
        MyApp.getInstance().setUser(new com.lanvidor.txt2win.data.User(
                server.user(installId()).put("destinationWorking", true)));
        String third = check._currentDestinationTextView.getText().toString();
        click(check._testAnotherNumberButton);
        assertEquals("This number is working. Are you sure you want us to find you a different number?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !third.equals(check._currentDestinationTextView.getText().toString()));
    }

    @Test
    public void backWhileCheckingAsksFirstAndCancelledCheckIsToasted() {
        CheckSmsActivity check = openCheckFromDrawer();
        click(check._testYourNumberButton);
        // Back while a check is running asks first and leaves the activity open until the positive
        // button finishes it with RESULT_CANCELED.
        check.onBackPressed();
        assertEquals("Currently sending SMS. Are you sure you want to go back?", dialogMessage());
        assertFalse(check.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());

        // MainActivity answers a cancelled check with a toast reminding the user to check the
        // number.
        shadowOf(main).receiveResult(new Intent(main, CheckSmsActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("you need to check that your competition number works", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitWhenNotCheckingEndsCancelled() {
        // With no check running, exit finishes at once with RESULT_CANCELED and shows no dialog.
        CheckSmsActivity check = openCheckFromDrawer();
        click(check.findViewById(R.id.exitButton));
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }
}
