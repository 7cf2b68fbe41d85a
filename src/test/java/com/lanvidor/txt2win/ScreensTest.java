/*
 * Exercises the non-game screens of MainActivity: the About, Terms and Winners option buttons, the
 * drawer fragment opened by the menu icon, back navigation per screen with a confirm-before-exit
 * step, the share buttons, and the check-for-update flow that ends in a DownloadManager request.
 * Helpers wrap the repeated steps. fromDrawer opens the drawer and clicks an option, and back
 * presses back and idles the main looper, so fragment changes and posted work finish before
 * assertions run. Screens that depend on the server use waitFor. The image and pull-to-refresh
 * checks use waitTicking instead, because it also advances the main clock.
 */
package com.lanvidor.txt2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameApiServer;

/** About and Terms, Winners, the drawer, back, share and check for update. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * The storage permission used by the update check is requested, denied and granted several
     * times, so it is kept in one constant.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static int color(int id) {
        return context().getColor(id);
    }

    private static boolean drawerShown(MainActivity activity) {
        // The drawer counts as open only while a DrawerFragment is the fragment in the container
        // and is attached.
        Fragment drawer = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return drawer instanceof DrawerFragment && drawer.isAdded();
    }

    private static View drawer(MainActivity activity, int option) {
        // Looks the option up only under the container view that holds the drawer's layout.
        return activity.findViewById(R.id.container).findViewById(option);
    }

    private static void fromDrawer(MainActivity activity, int option) {
        click(activity._drawerButton);
        click(drawer(activity, option));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int iconOf(MainActivity activity) {
        // Compares the resource id the icon was created from, because drawable instances cannot be
        // compared directly.
        return shadowOf(activity._drawerButton.getDrawable()).getCreatedFromResId();
    }

    private static void back(MainActivity activity) {
        // onBackPressed is called directly, then the looper is idled so the screen change or
        // snackbar is in place.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waitFor with the main clock running: Volley's image responses and animations are delayed. */
    private static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aboutAndTermsShowFromOptionButtons() {
        MainActivity activity = startMain();

        click(activity._mainOptionAboutButton);
        assertTrue(activity._mainContentAboutLayout.isShown());
        // The selected option button turns black and the other turns white; they swap when Terms
        // is chosen.
        assertEquals(color(R.color.colorBrandBlack), activity._mainOptionAboutButton.getCurrentTextColor());
        assertEquals(color(R.color.colorBrandWhite), activity._mainOptionTermsButton.getCurrentTextColor());
        // The free SMS link on About opens CheckSmsActivity for result.
        click(activity.findViewById(R.id.aboutConfirmFreeSmsText));
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckSmsActivity.class.getName(), check.getComponent().getClassName());

        click(activity._mainOptionTermsButton);
        assertTrue(activity._mainContentTermsLayout.isShown());
        assertEquals(color(R.color.colorBrandWhite), activity._mainOptionAboutButton.getCurrentTextColor());
        assertEquals(color(R.color.colorBrandBlack), activity._mainOptionTermsButton.getCurrentTextColor());
        String[] terms = context().getResources().getStringArray(R.array.terms);
        RecyclerView rows = activity._termsTextRecyclerView;
        assertEquals(terms.length, rows.getAdapter().getItemCount());
        // More than one row must be laid out, so the loop checks several rows. The rows are
        // matched to terms by index, from the first visible row on.
        assertTrue(rows.getChildCount() > 1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CharSequence row = ((TextView) rows.getChildAt(i)).getText();
            assertEquals(Html.fromHtml(terms[i]).toString(), row.toString());
            // Each row begins with a StyleSpan produced from the term's HTML markup.
            assertEquals(1, ((Spanned) row).getSpans(0, 1, StyleSpan.class).length);
        }
    }

    @Test
    public void winnersButtonListsPastGamesWithTheirImages() {
        MainActivity activity = startMain();
        click(activity._mainOptionWinnersButton);
        // The server lists two past games, so the list is ready once it has two children.
        waitFor(() -> activity._winnersListView.getChildCount() == 2);
        assertTrue(activity._mainContentWinnersLayout.isShown());
        assertFalse(activity._winnersEmptyTextView.isShown());
        View row = activity._winnersListView.getChildAt(0);
        assertEquals("a £50 voucher", text(row, R.id.winnerPrizeTextView));
        assertEquals("Sam P.", text(row, R.id.winnerNameTextView));
        assertEquals("Leeds", text(row, R.id.winnerLocationTextView));
        ImageView image = row.findViewById(R.id.winnerImageView);
        waitTicking(() -> image.getDrawable() != null);
        // the stand-in's winner.png is 1x1
        assertEquals(1, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** A pull gesture; real draws let the spinner's animation end, which calls the refresh listener. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshRefetchesAndAnErrorToastsAndEmptiesTheList() {
        // Real draw traversals are a global setting, so the finally block turns them off again for
        // later tests.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            MainActivity activity = startMain();
            click(activity._mainOptionWinnersButton);
            waitFor(() -> activity._winnersListView.getChildCount() == 2);
            // Stopping the server before the gesture makes the refresh request fail.
            server.stop();

            // Each pair is an action and a y position at a fixed x of 100: press at 10, drag to 60
            // and then 500, and release. That pull is long enough to start a refresh.
            for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                    {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
                activity._winnersSwipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
            }
            // On the error, the adapter is emptied, a toast is shown and the empty text becomes
            // visible.
            waitTicking(() -> activity._winnersListAdapter.getCount() == 0);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(activity._winnersEmptyTextView.isShown());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void menuIconTogglesTheDrawerWithOptionsForTheScreen() {
        MainActivity activity = startMain();
        click(activity._drawerButton);
        assertTrue(drawerShown(activity));
        // While the drawer is open the icon is the up arrow; closing it brings back the menu icon.
        assertEquals(R.drawable.ic_baseline_arrow_upward_24, iconOf(activity));
        // init screen: Start game, no Back or Stop game
        assertTrue(drawer(activity, R.id.menuOptionStartGame).isShown());
        assertFalse(drawer(activity, R.id.menuOptionBack).isShown());
        assertFalse(drawer(activity, R.id.menuOptionStopGame).isShown());
        click(activity._drawerButton);
        assertFalse(drawerShown(activity));
        assertEquals(R.drawable.ic_baseline_menu_24, iconOf(activity));

        fromDrawer(activity, R.id.menuOptionAbout);
        assertTrue(activity._mainContentAboutLayout.isShown());
        assertFalse(drawerShown(activity));

        fromDrawer(activity, R.id.menuOptionBack);
        assertTrue(activity._mainContentGameInitLayout.isShown());
        assertFalse(drawerShown(activity));

        click(activity._drawerButton);
        // Tapping the drawer's dead space closes it, just as the menu icon does.
        click(drawer(activity, R.id.drawerDeadSpace));
        assertFalse(drawerShown(activity));

        // a recreated screen (rotation, process restart) restores the open drawer and starts again
        click(activity._drawerButton);
        // main is the activity controller; recreate runs a full teardown and restore of the
        // activity.
        main.recreate();
        assertTrue(drawerShown(main.get()));
        waitFor(() -> main.get()._mainContentGameInitLayout.isShown());
    }

    @Test
    public void backStepsBackPerScreenThenAsksBeforeExiting() {
        // The first launch confirms the number and the game is then started, so the second launch
        // opens straight on the playing screen.
        AppPreferences.setSpankedMonkey(true);
        startMain();
        confirmNumber();
        GameManager.startGame();
        MainActivity activity = startMain();

        click(activity._drawerButton);
        // While playing, the drawer offers Update entries.
        assertTrue(drawer(activity, R.id.menuOptionUpdateEntries).isShown());
        click(drawer(activity, R.id.menuOptionStopGame));
        assertTrue(activity._mainContentGameStopLayout.isShown());
        // Back from the stop screen returns to the playing screen instead of leaving the app.
        back(activity);
        assertTrue(activity._mainContentGamePlayingLayout.isShown());

        fromDrawer(activity, R.id.menuOptionUpdateEntries);
        assertTrue(activity._mainContentGameMessageCountChangeLayout.isShown());
        back(activity);
        assertTrue(activity._mainContentGamePlayingLayout.isShown());

        fromDrawer(activity, R.id.menuOptionStopGame);
        click(activity.findViewById(R.id.gameStopButtonStop));
        assertTrue(activity._mainContentGameStoppedLayout.isShown());
        // Back from the stopped screen goes to choosing a count.
        back(activity);
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());

        click(activity.findViewById(R.id.gameMessageCountButtonEnter));
        assertTrue(activity._mainContentGameQuestionLayout.isShown());
        back(activity);
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());

        click(activity._mainOptionTermsButton);
        back(activity);
        assertTrue(activity._mainContentGameMessageCountLayout.isShown());

        // On a root screen, the first back only shows the snackbar and the second one finishes the
        // activity.
        back(activity);
        assertEquals("press back again to exit", text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorScreenOffersOnlyTheChecksAndBackExitsAtOnce() {
        // With no current game, the app shows the error screen, and About is greyed and does not
        // open.
        server.setCurrentGame(null);
        MainActivity activity = startMain();
        click(activity._mainOptionAboutButton);
        assertTrue(activity._mainContentErrorLayout.isShown());
        assertEquals(color(R.color.colorBrandGrey), activity._mainOptionAboutButton.getCurrentTextColor());

        click(activity._drawerButton);
        assertFalse(drawer(activity, R.id.menuOptionAbout).isShown());
        assertTrue(drawer(activity, R.id.menuOptionCheckForUpdate).isShown());
        // Back first closes the open drawer; the next back exits at once, with no snackbar step on
        // this screen.
        back(activity);
        assertFalse(drawerShown(activity));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyShareButtonOpensTheChooserWithTheServedShareLink() {
        MainActivity activity = startMain();
        // Every share button must produce the same chooser wrapping an ACTION_SEND intent.
        for (int button : new int[] {R.id.facebookButton, R.id.instagramButton, R.id.twitterButton, R.id.snapchatButton, R.id.whatsappButton}) {
            click(activity.findViewById(button));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // The shared text comes from the share link that the server provides.
            assertEquals("Txt2Win test share link http://127.0.0.1/share", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void checkForUpdateAsksForStorageThenDownloadsTheServedFile() {
        MainActivity activity = startMain();
        fromDrawer(activity, R.id.menuOptionCheckForUpdate);
        // The request code is kept so both the refusal and the grant can be fed back through the
        // same callback.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(requestCode, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sorry but we need permission to write to external storage to perform updates", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow as well, so the app's own permission check
        // passes after the callback.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(requestCode, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> dialogMessage().equals("Update available, do you want to download now?"));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest download = shadowOf(downloads.getRequest(0));
        // The expected download URL is the API URL with api/ replaced by the served file path.
        assertEquals(server.getApiUrl().replace("api/", "files/txt2win-12.apk"), download.getUri().toString());
        assertEquals("application/vnd.android.package-archive", download.getMimeType());
    }

    @Test
    public void checkForUpdateWithoutNewerVersionSaysNoUpdate() throws Exception {
        // The served latest version code is lowered to 11, and the server is restarted on a
        // temporary copy of its data.
        JSONObject data = new JSONObject(Files.readString(GameApiServer.DEFAULT_DATA));
        data.getJSONObject("latest_version").put("code", 11);
        Path file = Files.writeString(Files.createTempFile("standin-data", ".json"), data.toString());
        file.toFile().deleteOnExit();
        server.stop();
        server = new GameApiServer(file).start();
        // The app is pointed at the new server's URL, since the old server was stopped.
        pointApiUrlAt(server.getApiUrl());
        // Granting the permission beforehand lets the check run without a permission request.
        shadowOf(MyApp.getInstance()).grantPermissions(WRITE);

        MainActivity activity = startMain();
        fromDrawer(activity, R.id.menuOptionCheckForUpdate);
        waitFor(() -> dialogMessage().equals("No update"));
    }
}
