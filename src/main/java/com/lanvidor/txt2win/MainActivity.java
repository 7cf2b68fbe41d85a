/*
 * Runs the whole game UI inside one activity, switching between panels of a single layout by
 * visibility rather than by fragments or activities. On create it binds views, builds a
 * ScreenManager that owns every Screen helper, and calls AppStartApi; when that finishes,
 * onStarted reads GameManager's game and status to choose the first screen. Button clicks then
 * move through the init, message-count, question, playing, stop and stopped screens, and each step
 * is reported with MyApp.runUpdateApi. A local GAME_MANAGER_UPDATE broadcast sends the user to a
 * screen again whenever the game changes. Runtime permission checks for SMS and external storage
 * come before message-count entry and the update check.
 */
package com.lanvidor.txt2win;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.callerex.DialogHelper;
import com.lanvidor.txt2win.api.AppStartApi;
import com.lanvidor.txt2win.api.CheckForUpdate;
import com.lanvidor.txt2win.api.WinnersApi;
import com.lanvidor.txt2win.data.AppAction;
import com.lanvidor.txt2win.data.Game;
import com.lanvidor.txt2win.data.Question;
import com.lanvidor.txt2win.data.QuestionFeed;
import com.lanvidor.txt2win.data.TextModel;
import com.lanvidor.txt2win.data.TextRecyclerAdapter;
import com.lanvidor.txt2win.data.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements AppActionPerformer so that MyApp.processAppActionQueue can pass queued actions to
 * performAppAction once startup has succeeded and a screen has been chosen.
 */
public class MainActivity extends BaseActivity implements AppAction.AppActionPerformer {
    /**
     * Tag for the warning logged when the Firebase instance ID request fails in
     * updateNotificationId.
     */
    private static String LOG_TAG = "MainActivity";

    // intent request codes
    private static final int REQUEST_CODE_ACTIVITY_DEBUG = 1001;
    /**
     * Request codes for startActivityForResult. onActivityResult restarts startup when
     * DebugActivity returns RESULT_OK, and re-checks the user's SMS state after CheckSmsActivity
     * returns whatever its result.
     */
    private static final int REQUEST_CODE_ACTIVITY_CHECK_SMS = 1002;

    // permission request codes
    private static final int PERMISSION_SEND_SMS_GAME_MESSAGE_COUNT = 1001;
    /**
     * These have the same values as the activity request codes, but they arrive through
     * onRequestPermissionsResult, a separate callback, so the two sets never meet in one switch.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;

    /**
     * Created in init() during onCreate. All screen changes go through it, and it holds the
     * current content and game-screen state.
     */
    private ScreenManager _screenManager;

    @BindView(R.id.mainLayout)
    RelativeLayout _mainLayout;
    /**
     * Each mainContent panel below is shown or hidden only by ScreenManager.display(), which keeps
     * at most one of them visible for any defined state.
     */
    @BindView(R.id.mainContentAboutLayout)
    View _mainContentAboutLayout;
    @BindView(R.id.mainContentGameInitLayout)
    View _mainContentGameInitLayout;
    @BindView(R.id.mainContentGameMessageCountLayout)
    View _mainContentGameMessageCountLayout;
    @BindView(R.id.mainContentGameQuestionLayout)
    View _mainContentGameQuestionLayout;
    @BindView(R.id.mainContentGamePlayingLayout)
    View _mainContentGamePlayingLayout;
    @BindView(R.id.mainContentGameStopLayout)
    View _mainContentGameStopLayout;
    @BindView(R.id.mainContentGameStoppedLayout)
    View _mainContentGameStoppedLayout;
    @BindView(R.id.mainContentGameMessageCountChangeLayout)
    View _mainContentGameMessageCountChangeLayout;
    @BindView(R.id.mainContentTermsLayout)
    View _mainContentTermsLayout;
    @BindView(R.id.mainContentWinnersLayout)
    View _mainContentWinnersLayout;
    @BindView(R.id.mainContentErrorLayout)
    View _mainContentErrorLayout;
    /**
     * The busy overlay and _mainLayout are switched in opposite directions by showBusyProgress, so
     * the overlay replaces the main content while work is running.
     */
    @BindView(R.id.busyLayout)
    View _busyLayoutView;
    @BindView(R.id.busyLayoutMessage)
    TextView _busyLayoutMessageTextView;
    /**
     * The three option buttons are recoloured by display(): black for the selected content, white
     * otherwise, and grey for all three while the error content is shown.
     */
    @BindView(R.id.mainOptionAboutButton)
    TextView _mainOptionAboutButton;
    @BindView(R.id.mainOptionTermsButton)
    TextView _mainOptionTermsButton;
    @BindView(R.id.mainOptionWinnersButton)
    TextView _mainOptionWinnersButton;
    @BindView(R.id.errorMessageTextView)
    TextView _errorMessageTextView;
    /**
     * Each prize text view is filled with game.getPrize() by its screen's show() just before that
     * screen is displayed.
     */
    @BindView(R.id.gameInitPrizeTextView)
    TextView _gameInitPrizeTextView;
    @BindView(R.id.gameMessageCountPrizeTextView)
    TextView _gameMessageCountPrizeTextView;
    @BindView(R.id.gameQuestionPrizeTextView)
    TextView _gameQuestionPrizeTextView;
    @BindView(R.id.gameStopPrizeTextView)
    TextView _gameStopPrizeTextView;
    /**
     * Start and normal title/description pairs on the shared playing layout. ScreenStartPlaying
     * shows the start pair and ScreenPlaying shows the normal pair, each hiding the other.
     */
    @BindView(R.id.gamePlayingStartTitleTextView)
    TextView _gamePlayingStartTitleTextView;
    @BindView(R.id.gamePlayingTitleTextView)
    TextView _gamePlayingTitleTextView;
    @BindView(R.id.gamePlayingStartDescTextView)
    TextView _gamePlayingStartDescTextView;
    @BindView(R.id.gamePlayingDescTextView)
    TextView _gamePlayingDescTextView;

    /**
     * Filled by ScreenMessageCount.show() in the order of game.getMessageCounts().
     * clickGameMessageCountEnter passes its selected position to game.getMessageCountAtIndex.
     */
    @BindView(R.id.gameMessageCountSpinner)
    Spinner _gameMessageCountSpinner;

    @BindView(R.id.gameQuestionTextView)
    TextView _gameQuestionTextView;
    /**
     * The three answer views match indexes 0, 1 and 2 of ScreenQuestion's _answers, and the click
     * handlers pass those indexes to onClickQuestionAnswer.
     */
    @BindView(R.id.gameQuestionAnswerOne)
    TextView _gameQuestionAnswerOne;
    @BindView(R.id.gameQuestionAnswerTwo)
    TextView _gameQuestionAnswerTwo;
    @BindView(R.id.gameQuestionAnswerThree)
    TextView _gameQuestionAnswerThree;
    /**
     * Reset to checked each time a question is shown. Its state is read only when the
     * correct-answer button is clicked.
     */
    @BindView(R.id.gameQuestionAutoEntryCheckBox)
    CheckBox _gameQuestionAutoEntryCheckBox;
    /**
     * Only one of these three buttons is visible at a time. ScreenQuestion treats a visible Answer
     * button as the sign that no answer has been picked yet.
     */
    @BindView(R.id.gameQuestionButtonAnswer)
    ImageView _gameQuestionButtonAnswer;
    @BindView(R.id.gameQuestionButtonIncorrect)
    ImageView _gameQuestionButtonIncorrect;
    @BindView(R.id.gameQuestionButtonCorrect)
    ImageView _gameQuestionButtonCorrect;

    /**
     * Given its layout manager and adapter once, in the ScreenTerms constructor.
     */
    @BindView(R.id.termsTextRecyclerView)
    RecyclerView _termsTextRecyclerView;
    /**
     * Assigned in the ScreenTerms constructor; it is not used anywhere else in this class.
     */
    private RecyclerView.LayoutManager _termsLayoutManager;

    /**
     * Pull-to-refresh is wired in the ScreenWinners constructor and starts a fresh winners fetch.
     */
    @BindView(R.id.winnersSwipeRefreshlayout)
    SwipeRefreshLayout _winnersSwipeRefreshLayout;
    @BindView(R.id.winnersListView)
    ListView _winnersListView;
    @BindView(R.id.winnersEmptyTextView)
    TextView _winnersEmptyTextView;
    /**
     * Created in the ScreenWinners constructor over _winnersList. showWinners only calls
     * notifyDataSetChanged on it, so it must exist before any winners fetch completes.
     */
    WinnersListAdapter _winnersListAdapter;

    /**
     * Filled by ScreenMessageCountChange.show(). Its selected position is passed to
     * getMessageCountAtIndex when the update button is clicked.
     */
    @BindView(R.id.gameMessageCountChangeSpinner)
    Spinner _gameMessageCountChangeSpinner;

    /**
     * Picks a screen again from GameManager's game status each time the game manager broadcasts an
     * update. Unlike onStarted it does not look at the init preference flag or SMS permission. A
     * status other than empty, INIT, STOPPED or ACTIVE leaves the current screen as it is.
     */
    private BroadcastReceiver _updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Game game = GameManager.getGame();
            if (game == null) {
                _screenManager.showGameError("No current game, check back soon!");
            }
            else {
                String status = GameManager.getGameStatus();
                if (TextUtils.isEmpty(status) || status.equals("INIT") || status.equals("STOPPED")) {
                    _screenManager.showMessageCount();
                }
                else if (status.equals("ACTIVE")) {
                    _screenManager.showPlaying();
                }
            }
        }
    };

    /**
     * The same list instance is handed to WinnersListAdapter, so showWinners clears and refills it
     * in place and then notifies the adapter instead of replacing it.
     */
    List<Game> _winnersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAddlayout(R.layout.activity_main);
        // Binding runs after the layout is set, because ButterKnife looks the annotated IDs up in
        // the view hierarchy that initAddlayout has just installed.
        ButterKnife.bind(this);

        // Registered on the application context's local broadcast manager and unregistered in
        // onDestroy with the same context. It therefore stays active while the activity is stopped
        // and only stops when the activity is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(_updateBroadcastReceiver, new IntentFilter("com.lanvidor.txt2win.GAME_MANAGER_UPDATE"));

        // init() must come before start(), because start() uses _screenManager at once to show the
        // busy overlay.
        init();
        start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, the broadcast manager, which lives as long as the application, would keep
        // referring to this destroyed activity through the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(_updateBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void init() {
        _screenManager = new ScreenManager(this);
    }

    /**
     * Shows the busy overlay and asks the server for the user and current game. Success and error
     * both hide the overlay and then call onStarted, so a screen is always chosen. On error,
     * GameManager keeps whatever game it already held. Also called again when DebugActivity
     * returns RESULT_OK.
     */
    private void start() {
        _screenManager.showBusyProgress(true, "initialising");

        AppStartApi api = new AppStartApi(new AppStartApi.AppStartApiListener() {
            @Override
            public void onSuccess(User user, Game game) {
                // The user is stored before onStarted runs, because its ACTIVE branch reads the
                // destination flags from getAppUser().
                MyApp.getInstance().setUser(user);
                GameManager.setGame(game, false);
                // Refreshes the push token in the background; its result does not hold up the
                // screen choice that follows.
                updateNotificationId();
                _screenManager.showBusyProgress(false, null);
                onStarted();
                // Runs after onStarted so that any message dialog from a queued action appears
                // over the screen just chosen.
                MyApp.getInstance().processAppActionQueue(MainActivity.this);
            }

            @Override
            public void onError(String code, String message) {
                _screenManager.showBusyProgress(false, null);
                // The server's error message is only toasted. onStarted still runs and shows the
                // error screen when no game is stored.
                showToast(message);
                onStarted();
            }
        });
        api.start();
    }

    /**
     * Chooses the first screen after startup. No game gives the error screen. An empty, INIT or
     * STOPPED status gives the init screen until the getSpankedMonkey flag is set, and the
     * message-count screen after that. An ACTIVE status shows the playing screen only when the SMS
     * permission is granted and the user's destination is both working and free. Example: ACTIVE
     * with permission granted but destination not free stops the game and shows the message-count
     * screen.
     */
    private void onStarted() {
        Game game = GameManager.getGame();
        if (game == null) {
            _screenManager.showGameError("No current game, check back soon!");
        }
        else {
            String status = GameManager.getGameStatus();
            // An empty status is handled like INIT, so a game that has no status yet begins at the
            // entry screens.
            if (TextUtils.isEmpty(status) || status.equals("INIT") || status.equals("STOPPED")) {
                // onClickGameInitButtonPlay sets this flag, so the init screen appears only until
                // the user first presses play.
                if (!AppPreferences.getSpankedMonkey()) {
                    _screenManager.showInit();
                }
                else {
                    _screenManager.showMessageCount();
                }
            }
            else if (status.equals("ACTIVE")) {
                User user = MyApp.getInstance().getAppUser();
                if (MyApp.getInstance().gotSendSmsPermission() && user.getDestinationWorking() && user.getDestinationFree()) {
                    _screenManager.showPlaying();
                }
                else {
                    // cannot keep playing without SMS permission and a working free number, so stop game
                    GameManager.stopGame();
                    _screenManager.showMessageCount();
                }
            }
        }
    }

    @Override
    public void performAppAction(AppAction appAction) {
        // Called by MyApp.processAppActionQueue for each queued action once startup succeeds.
        int action = appAction.getAction();

        // Only ACTION_SHOW_MESSAGE is handled; any other action code is ignored.
        switch (action) {
            case AppAction.ACTION_SHOW_MESSAGE:
                actionShowMessage(appAction);
                break;
        }
    }

    /**
     * A missing "message" parameter defaults to the empty string, so an action without text shows
     * no dialog.
     */
    public void actionShowMessage(AppAction appAction) {
        String message = appAction.getParam("message", "");
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.dialog(this, message, "ok");
        }
    }

    /*
    back button presses
     */
    @Override
    public void onBackPressed() {
        // Back handling is passed to ScreenManager, which closes the drawer, steps back through
        // screens or asks for a second press before finishing.
        _screenManager.onBackPressed();
    }

    @Override
    public void hideDrawer() {
        _screenManager.hideDrawer();
    }

    @Override
    public void showDrawer() {
        _screenManager.showDrawer();
    }

    /*
    activity results
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases act on resultCode or on state read after the child activity closes. Request
        // codes not listed here fall through with only the superclass handling.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_ACTIVITY_DEBUG:
                if (resultCode == Activity.RESULT_OK) {
                    start();
                }
                break;
            case REQUEST_CODE_ACTIVITY_CHECK_SMS:
                // Reports the return from the SMS check to the server with no parameters before
                // the user's destination flags are read below.
                MyApp.getInstance().runUpdateApi("POST-CHECK-SMS", null);
                {
                    // The braces limit the scope of user to this block. Only the first failing
                    // condition is toasted: a number that is not working is reported before one
                    // that is not free.
                    User user = MyApp.getInstance().getAppUser();
                    if (!user.getDestinationWorking()) {
                        showToast("you need to check that your competition number works");
                    }
                    else if (!user.getDestinationFree()) {
                        showToast("you need to confirm your competition number is free");
                    }
                }

                // The current screen is left unchanged unless there is no game, in which case the
                // error screen replaces it.
                Game game = GameManager.getGame();
                if (game == null) {
                    _screenManager.showGameError("No current game, check back soon!");
                }

                break;
        }
    }

    /*
    common methods
     */
    public void showToast(final String message) {
        // runOnUiThread lets API callbacks call this from any thread; when called on the main
        // thread the toast is shown at once. The application context is used so the toast does not
        // hold on to the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    main content button presses
     */
    @OnClick(R.id.mainOptionAboutButton)
    public void onClickMainOptionAboutButton(View view) {
        // ScreenManager ignores the About, Terms and Winners requests while the error content is
        // shown.
        _screenManager.showAbout();
    }

    @OnClick(R.id.mainOptionTermsButton)
    public void onClickMainOptionTermsButton(View view) {
        _screenManager.showTerms();
    }

    @OnClick(R.id.mainOptionWinnersButton)
    public void onClickMainOptionWinnersButton(View view) {
        _screenManager.showWinners();
    }

    /*
    details for permissions request
     */
    private void sendSmsPermissionCheck(final int requestCode) {
        // Shared flow for any SEND_SMS request code. When permission is already held it continues
        // at once through sendSmsPermissionYes. When Android says a rationale should be shown, an
        // OK/Cancel dialog comes before the system prompt. Otherwise the prompt is shown directly.
        // The system's answer arrives in onRequestPermissionsResult with the same requestCode.
        if (!MyApp.getInstance().gotSendSmsPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                DialogHelper.dialogOkCancel(
                        this,
                        "We need permission to be able to send SMS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{Manifest.permission.SEND_SMS},
                                        requestCode);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling the rationale dialog takes the same path as refusing
                                // at the system prompt.
                                sendSmsPermissionNo(requestCode);
                            }
                        }
                );
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, requestCode);
            }
        }
        else {
            sendSmsPermissionYes(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MainActivity.PERMISSION_SEND_SMS_GAME_MESSAGE_COUNT:
                // Acts only when exactly one permission came back and it is SEND_SMS. An
                // interrupted request, which Android reports with empty arrays, falls through with
                // nothing done.
                if (permissions.length == 1 && grantResults.length == 1 && Manifest.permission.SEND_SMS.equals(permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        sendSmsPermissionYes(requestCode);
                    }
                    else {
                        sendSmsPermissionNo(requestCode);
                    }
                }
                break;
            case MainActivity.PERMISSION_WRITE_EXTERNAL_STORAGE:
                // The same single-result check as the SMS case, applied to WRITE_EXTERNAL_STORAGE.
                if (permissions.length == 1 && grantResults.length == 1 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        writeExternalStoragePermissionYes(requestCode);
                    }
                    else {
                        writeExternalStoragePermissionNo(requestCode);
                    }
                }
                break;
            default:
                // Codes not handled here go to the superclass, which may have requested
                // permissions of its own.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /*
    request next steps
     */
    private void sendSmsPermissionYes(int requestCode) {
        // Continues the action that asked for the permission.
        // PERMISSION_SEND_SMS_GAME_MESSAGE_COUNT is the only code handled, and it resumes
        // message-count entry.
        switch (requestCode) {
            case MainActivity.PERMISSION_SEND_SMS_GAME_MESSAGE_COUNT:
                clickGameMessageCountEnter();
                break;
        }
    }

    private void sendSmsPermissionNo(int requestCode) {
        // After a refusal the screen stays as it is; the user can press enter again to repeat the
        // check.
        showToast("sorry but we need permission to send SMS");
    }

    /**
     * The same three-way permission flow as sendSmsPermissionCheck, for WRITE_EXTERNAL_STORAGE.
     * When granted, clickCheckForUpdate runs.
     */
    private void writeExternalStoragePermissionCheck(final int requestCode) {
        if (!MyApp.getInstance().gotWriteExternalStoragePermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogHelper.dialogOkCancel(
                        this,
                        "We need permission to be able to write to external storage so we can perform updates",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                writeExternalStoragePermissionNo(requestCode);
                            }
                        }
                );
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        else {
            writeExternalStoragePermissionYes(requestCode);
        }
    }

    /**
     * PERMISSION_WRITE_EXTERNAL_STORAGE is the only code handled; it goes on to the update check.
     */
    private void writeExternalStoragePermissionYes(int requestCode) {
        switch (requestCode) {
            case MainActivity.PERMISSION_WRITE_EXTERNAL_STORAGE:
                clickCheckForUpdate();
                break;
        }
    }

    private void writeExternalStoragePermissionNo(int requestCode) {
        showToast("sorry but we need permission to write to external storage to perform updates");
    }

    /*
    button clicks
     */
    private void showCheckSms() {
        // Its result comes back in onActivityResult under REQUEST_CODE_ACTIVITY_CHECK_SMS, where
        // the outcome is reported and any remaining problem is toasted.
        Intent intent = new Intent(this, CheckSmsActivity.class);
        startActivityForResult(intent, MainActivity.REQUEST_CODE_ACTIVITY_CHECK_SMS);
    }

    private void checkForUpdate() {
        // The drawer's update option goes through the storage permission gate first, so
        // clickCheckForUpdate only runs once permission is held.
        writeExternalStoragePermissionCheck(MainActivity.PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    private void clickCheckForUpdate() {
        // Asks CheckForUpdate in the background. When an update is available, a Yes/No dialog
        // appears and Yes passes the returned url, file name and MIME type to MyApp.startDownload,
        // while No does nothing. When none is available, an "ok" dialog says so. Errors are
        // toasted with an "error:" prefix.
        CheckForUpdate checkForUpdate = new CheckForUpdate(new CheckForUpdate.CheckForUpdateListener() {
            @Override
            public void onCheckForUpdateSuccess(boolean available, final String url, final String file, final String mimeType) {
                if (available) {
                    DialogHelper.dialogYesNo(MainActivity.this, "Update available, do you want to download now?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApp.getInstance().startDownload(url, file, mimeType);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NOP
                        }
                    });
                }
                else {
                    DialogHelper.dialog(MainActivity.this, "No update", "ok", null);
                }
            }

            @Override
            public void onCheckForUpdateError(String code, String message) {
                showToast("error:" + message);
            }
        });
        checkForUpdate.start();
    }

    private void showDebug() {
        // Started for a result so that a RESULT_OK return reruns start() and reloads the user and
        // game.
        Intent intent = new Intent(this, DebugActivity.class);
        startActivityForResult(intent, MainActivity.REQUEST_CODE_ACTIVITY_DEBUG);
    }

    /*
    share button codes
     */
    @OnClick(R.id.facebookButton)
    public void onClickFacebookButton(View view) {
        // All five share buttons send the same plain-text share link through the system chooser;
        // none of them targets a particular app.
        shareLink();
    }

    @OnClick(R.id.instagramButton)
    public void onClickInstagramButton(View view) {
        shareLink();
    }

    @OnClick(R.id.twitterButton)
    public void onClickTwitterButton(View view) {
        shareLink();
    }

    @OnClick(R.id.snapchatButton)
    public void onClickSnapchatButton(View view) {
        shareLink();
    }

    @OnClick(R.id.whatsappButton)
    public void onClickWhatsappButton(View view) {
        shareLink();
    }

    private void shareLink() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the link from MyAppSettings.
        sendIntent.putExtra(Intent.EXTRA_TEXT, MyAppSettings.getInstance().getShareLink());
        sendIntent.setType("text/plain");

        // A null chooser title leaves the system's default title in place.
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Fetches the Firebase instance ID token in the background. On success it stores the token in
     * AppPreferences and reports GOT-NOTIFICATION-TOKEN so the server receives it. A failure is
     * only logged, and the stored token stays as it was. It is called once for each successful
     * start().
     */
    private void updateNotificationId() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(MainActivity.LOG_TAG, "FirebaseInstanceId.getInstanceId failed", task.getException());
                    return;
                }
                else {
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    AppPreferences.setNotificationId(token);

                    MyApp.getInstance().runUpdateApi("GOT-NOTIFICATION-TOKEN", null);
                }
            }
        });
    }

    /*
    game button clicks
     */
    @OnClick(R.id.gameInitButtonPlay)
    public void onClickGameInitButtonPlay(View view) {
        // Reports GAME-INIT and sets the preference flag so onStarted skips the init screen on
        // later launches. It then routes by status in the same way as the update receiver.
        MyApp.getInstance().runUpdateApi("GAME-INIT", null);
        AppPreferences.setSpankedMonkey(true);

        Game game = GameManager.getGame();
        if (game == null) {
            _screenManager.showGameError("No current game, check back soon!");
        }
        else {
            String status = GameManager.getGameStatus();
            if (TextUtils.isEmpty(status) || status.equals("INIT") || status.equals("STOPPED")) {
                _screenManager.showMessageCount();
            }
            else if (status.equals("ACTIVE")) {
                _screenManager.showPlaying();
            }
        }
    }

    @OnClick(R.id.gameMessageCountButtonEnter)
    public void onClickGameMessageCountEnter(View view) {
        // Entry goes through the SMS permission gate. The real work happens in
        // clickGameMessageCountEnter, either at once or after the user grants the permission.
        sendSmsPermissionCheck(MainActivity.PERMISSION_SEND_SMS_GAME_MESSAGE_COUNT);
    }

    /**
     * Needs a destination that is both working and free; otherwise CheckSmsActivity is opened and
     * the screen stays. Example: with the spinner at position 2, getMessageCountAtIndex(2) is
     * stored in GameManager and the stored count is reported as "count". A JSON failure only skips
     * that report, and the question screen is still shown.
     */
    private void clickGameMessageCountEnter() {
        User user = MyApp.getInstance().getAppUser();

        if (user.getDestinationWorking() && user.getDestinationFree()) {
            Game game = GameManager.getGame();
            // The spinner's items were built in the order of game.getMessageCounts(), so its
            // position is the index passed to getMessageCountAtIndex.
            int messageCount = game.getMessageCountAtIndex(_gameMessageCountSpinner.getSelectedItemPosition());
            GameManager.setMessageCount(messageCount);

            try {
                JSONObject params = new JSONObject();
                // The value reported is read back from GameManager after it was set, not the local
                // messageCount.
                params.put("count", GameManager.getMessageCount());
                MyApp.getInstance().runUpdateApi("GAME-MESSAGE-COUNT", params);
            }
            catch (Exception e) {
                // NOP
            }

            _screenManager.showQuestion();
        }
        else {
            showCheckSms();
        }
    }

    @OnClick(R.id.gameQuestionAnswerOne)
    public void onClickGameQuestionAnswerOne(View view) {
        // Answer views one to three pass indexes 0 to 2, the positions in the randomised answer
        // list that the question screen filled them from.
        _screenManager.onClickQuestionAnswer(0);
    }

    @OnClick(R.id.gameQuestionAnswerTwo)
    public void onClickGameQuestionAnswerTwo(View view) {
        _screenManager.onClickQuestionAnswer(1);
    }

    @OnClick(R.id.gameQuestionAnswerThree)
    public void onClickGameQuestionAnswerThree(View view) {
        _screenManager.onClickQuestionAnswer(2);
    }

    @OnClick(R.id.gameQuestionButtonAnswer)
    public void onClickGameQuestionAnswer(View view) {
        // Before any answer is picked, this button only asks the user to choose an answer.
        showToast("select your answer");
    }

    @OnClick(R.id.gameQuestionButtonIncorrect)
    public void onClickGameQuestionIncorrect(View view) {
        // A wrong answer leads to a fresh question. showQuestion resets the buttons, picks a
        // question and shuffles the answers again.
        _screenManager.showQuestion();
    }

    @OnClick(R.id.gameQuestionButtonCorrect)
    public void onClickGameQuestionCorrect(View view) {
        // Reports the auto-entry choice, stores it in GameManager, starts the game and shows the
        // first-time variant of the playing screen. A JSON failure skips only the report.
        try {
            JSONObject params = new JSONObject();
            params.put("auto-entry", _gameQuestionAutoEntryCheckBox.isChecked());
            MyApp.getInstance().runUpdateApi("GAME-QUESTION-ANSWER", params);
        }
        catch (Exception e) {
            // NOP
        }

        GameManager.setAutoEntry(_gameQuestionAutoEntryCheckBox.isChecked());
        GameManager.startGame();
        _screenManager.showStartPlaying();
    }

    @OnClick(R.id.gameMessageCountChangeButtonUpdate)
    public void onClickGameMessageCountChangeButtonUpdate(View view) {
        // Maps the change spinner's position to a count in the same way as the first entry, but
        // stores it with setMessageCountChange.
        int messageCount = GameManager.getGame().getMessageCountAtIndex(_gameMessageCountChangeSpinner.getSelectedItemPosition());
        GameManager.setMessageCountChange(messageCount);

        try {
            JSONObject params = new JSONObject();
            // Reports the count GameManager returns after the change has been stored.
            params.put("count", GameManager.getMessageCount());
            MyApp.getInstance().runUpdateApi("GAME-MESSAGE-COUNT-UPDATE", params);
        }
        catch (Exception e) {
            // NOP
        }

        _screenManager.showPlaying();
    }

    @OnClick(R.id.gameStopButtonStop)
    public void onClickGameStopButtonStop(View view) {
        // The game is stopped in GameManager before GAME-STOP is reported and the stopped screen
        // is shown. The stopped screen's button then leads back to message-count entry.
        GameManager.stopGame();
        MyApp.getInstance().runUpdateApi("GAME-STOP", null);
        _screenManager.showStopped();
    }

    @OnClick(R.id.gameStoppedButtonStopped)
    public void onClickGameStoppedButtonStopped(View view) {
        _screenManager.showMessageCount();
    }

    @OnClick(R.id.aboutConfirmFreeSmsText)
    public void onClickAboutConfirmFreeSmsText(View view) {
        // The About screen's free-SMS text opens the same SMS check as the links on the
        // message-count screens.
        showCheckSms();
    }

    /*
    screens and screen content
     */
    public class ScreenManager {
        /**
         * Top-level content values. CONTENT_ERROR also blocks the About, Terms and Winners
         * requests and greys their option buttons.
         */
        public static final int CONTENT_GAME = 0;
        public static final int CONTENT_ABOUT = 1;
        public static final int CONTENT_TERMS = 2;
        public static final int CONTENT_WINNERS = 3;
        public static final int CONTENT_ERROR = -1;

        /**
         * Game step values used only while _currentContent is CONTENT_GAME. GAME_SCREEN_ERROR
         * shows the shared error layout.
         */
        public static final int GAME_SCREEN_INIT = 0;
        public static final int GAME_SCREEN_MESSAGE_COUNT = 1;
        public static final int GAME_SCREEN_QUESTION = 2;
        public static final int GAME_SCREEN_PLAYING = 3;
        public static final int GAME_SCREEN_STOP = 4;
        public static final int GAME_SCREEN_STOPPED = 5;
        public static final int GAME_SCREEN_MESSAGE_COUNT_CHANGE = 6;
        public static final int GAME_SCREEN_ERROR = -1;

        /**
         * Defaults to the game content at the init step, which is also what a drawer opened before
         * the first screen change receives.
         */
        private int _currentContent = CONTENT_GAME;
        private int _currentGameScreen = GAME_SCREEN_INIT;
        /**
         * The drawer fragment is looked up or created in showDrawer and kept here so that
         * hideDrawer can remove that same instance.
         */
        private Fragment _drawerFragment = null;
        private Context _context = null;
        /**
         * Non-null only while the exit snackbar is shown; its dismiss callback clears it.
         * onBackPressed uses this to finish on a second press.
         */
        private Snackbar _exitSnackbar = null;

        private ScreenInit _screenInit;
        private ScreenMessageCount _screenMessageCount;
        private ScreenQuestion _screenQuestion;
        private ScreenStartPlaying _screenStartPlaying;
        private ScreenPlaying _screenPlaying;
        private ScreenMessageCountChange _screenMessageCountChange;
        private ScreenStop _screenStop;
        private ScreenStopped _screenStopped;
        private ScreenAbout _screenAbout;
        private ScreenTerms _screenTerms;
        private ScreenWinners _screenWinners;
        private ScreenGameError _screenGameError;
        private ScreenError _screenError;

        public ScreenManager(Context context) {
            _context = context;

            _screenInit = new ScreenInit(this);
            _screenMessageCount = new ScreenMessageCount(this);
            _screenQuestion = new ScreenQuestion(this);
            _screenStartPlaying = new ScreenStartPlaying(this);
            _screenPlaying = new ScreenPlaying(this);
            _screenMessageCountChange = new ScreenMessageCountChange(this);
            _screenStop = new ScreenStop(this);
            _screenStopped = new ScreenStopped(this);
            _screenAbout = new ScreenAbout(this);
            _screenTerms = new ScreenTerms(this);
            _screenWinners = new ScreenWinners(this);
            _screenGameError = new ScreenGameError(this);
            _screenError = new ScreenError(this);
        }

        public Context getContext() {
            return _context;
        }

        /**
         * Changes only the content, so the remembered game step is kept for the next return to the
         * game content.
         */
        private void display(int content) {
            _currentContent = content;
            display();
        }

        private void display(int content, int gameScreen) {
            _currentContent = content;
            _currentGameScreen = gameScreen;
            display();
        }

        /**
         * Sets the visibility of every panel from the two state fields. Example: GAME with
         * QUESTION shows only the question layout and leaves all option buttons white; ABOUT shows
         * only the about layout and makes the About button black. The error layout appears for
         * CONTENT_ERROR or for the game error step.
         */
        private void display() {
            _mainContentGameInitLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_INIT) ? View.VISIBLE : View.GONE);
            _mainContentGameMessageCountLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_MESSAGE_COUNT) ? View.VISIBLE : View.GONE);
            _mainContentGameQuestionLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_QUESTION) ? View.VISIBLE : View.GONE);
            _mainContentGamePlayingLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_PLAYING) ? View.VISIBLE : View.GONE);
            _mainContentGameStopLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_STOP) ? View.VISIBLE : View.GONE);
            _mainContentGameStoppedLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_STOPPED) ? View.VISIBLE : View.GONE);
            _mainContentGameMessageCountChangeLayout.setVisibility((_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_MESSAGE_COUNT_CHANGE) ? View.VISIBLE : View.GONE);
            _mainContentAboutLayout.setVisibility((_currentContent == CONTENT_ABOUT) ? View.VISIBLE : View.GONE);
            _mainContentTermsLayout.setVisibility((_currentContent == CONTENT_TERMS) ? View.VISIBLE : View.GONE);
            _mainContentWinnersLayout.setVisibility((_currentContent == CONTENT_WINNERS) ? View.VISIBLE : View.GONE);
            _mainContentErrorLayout.setVisibility((_currentContent == CONTENT_ERROR || (_currentContent == CONTENT_GAME && _currentGameScreen == GAME_SCREEN_ERROR)) ? View.VISIBLE : View.GONE);

            _mainOptionAboutButton.setTextColor(_context.getResources().getColor((_currentContent == CONTENT_ERROR) ? R.color.colorBrandGrey : (_currentContent == CONTENT_ABOUT) ? R.color.colorBrandBlack : R.color.colorBrandWhite));
            _mainOptionTermsButton.setTextColor(_context.getResources().getColor((_currentContent == CONTENT_ERROR) ? R.color.colorBrandGrey : (_currentContent == CONTENT_TERMS) ? R.color.colorBrandBlack : R.color.colorBrandWhite));
            _mainOptionWinnersButton.setTextColor(_context.getResources().getColor((_currentContent == CONTENT_ERROR) ? R.color.colorBrandGrey : (_currentContent == CONTENT_WINNERS) ? R.color.colorBrandBlack : R.color.colorBrandWhite));
        }

        /**
         * Each show method passes the call to its Screen, which fills that screen's views and then
         * calls display last so the state fields change only after the content is ready.
         */
        public void showInit() {
            _screenInit.show();
        }

        public void showMessageCount() {
            _screenMessageCount.show();
        }

        public void showQuestion() {
            _screenQuestion.show();
        }

        public void onClickQuestionAnswer(int which) {
            _screenQuestion.onClickQuestionAnswer(which);
        }

        public void showStartPlaying() {
            _screenStartPlaying.show();
        }

        public void showPlaying() {
            _screenPlaying.show();
        }

        public void showMessageCountChange() {
            _screenMessageCountChange.show();
        }

        public void showStop() {
            _screenStop.show();
        }

        public void showStopped() {
            _screenStopped.show();
        }

        /**
         * Ignored while the error content is shown, so a failed start cannot be left for the About
         * screen.
         */
        public void showAbout() {
            if (_currentContent != CONTENT_ERROR) {
                _screenAbout.show();
            }
        }

        public void showTerms() {
            if (_currentContent != CONTENT_ERROR) {
                _screenTerms.show();
            }
        }

        /**
         * Ignored while the error content is shown. Otherwise it shows the busy overlay and
         * fetches winners in the background. Success refills _winnersList; an error toasts the
         * message and empties the list so the list's empty view appears. Both paths end on the
         * winners screen.
         */
        public void showWinners() {
            if (_currentContent != CONTENT_ERROR) {
                showBusyProgress(true, "fetching winners");

                WinnersApi winnersApi = new WinnersApi(new WinnersApi.WinnersApiListener() {
                    @Override
                    public void onSuccess(List<Game> gameList) {
                        showBusyProgress(false, null);
                        _winnersList.clear();
                        // Every returned game is added in order; the list was cleared just before,
                        // so a repeat fetch never duplicates entries.
                        for (int i = 0; i < gameList.size(); i++) {
                            Game game = gameList.get(i);

                            _winnersList.add(game);
                        }

                        _winnersListAdapter.notifyDataSetChanged();

                        _screenWinners.show();
                    }

                    @Override
                    public void onError(String code, String message) {
                        showBusyProgress(false, null);
                        showToast(message);

                        _winnersList.clear();
                        _winnersListAdapter.notifyDataSetChanged();

                        _screenWinners.show();
                    }
                });

                winnersApi.start();
            }
        }

        /**
         * Shows the game error screen with whatever message it last received, or the default text
         * when none was set.
         */
        public void showGameError() {
            _screenGameError.show();
        }

        /**
         * Stores errorMessage in the game error screen before showing it; a null or empty value
         * gives the default text.
         */
        public void showGameError(String errorMessage) {
            _screenGameError.show(errorMessage);
        }

        public void showError() {
            _screenError.show();
        }

        public void showError(String errorMessage) {
            _screenError.show(errorMessage);
        }

        /**
         * Shows the current content again through its Screen, so prize text and spinners are
         * refilled rather than only made visible. Winners content fetches again. Error content
         * passes null, which makes ScreenError fall back to its default text.
         */
        private void showContent() {
            switch (_currentContent) {
                case ScreenManager.CONTENT_GAME:
                    showGame();
                    break;

                case ScreenManager.CONTENT_ABOUT:
                    _screenManager.showAbout();
                    break;

                case ScreenManager.CONTENT_TERMS:
                    _screenManager.showTerms();
                    break;

                case ScreenManager.CONTENT_WINNERS:
                    _screenManager.showWinners();
                    break;

                case ScreenManager.CONTENT_ERROR:
                    _screenManager.showError(null);
                    break;
            }
        }

        /**
         * Shows the remembered game step again through its Screen. The playing step always comes
         * back as the normal ScreenPlaying variant, even when it was first reached through
         * ScreenStartPlaying.
         */
        private void showGame() {
            switch (_currentGameScreen) {
                case GAME_SCREEN_INIT:
                    _screenManager.showInit();
                    break;

                case GAME_SCREEN_MESSAGE_COUNT:
                    _screenManager.showMessageCount();
                    break;

                case GAME_SCREEN_QUESTION:
                    _screenManager.showQuestion();
                    break;

                case GAME_SCREEN_PLAYING:
                    _screenManager.showPlaying();
                    break;

                case GAME_SCREEN_STOP:
                    _screenManager.showStop();
                    break;

                case GAME_SCREEN_STOPPED:
                    _screenManager.showStopped();
                    break;

                case GAME_SCREEN_MESSAGE_COUNT_CHANGE:
                    _screenManager.showMessageCountChange();
                    break;

                case GAME_SCREEN_ERROR:
                    _screenManager.showGameError();
                    break;
            }
        }

        /**
         * The message is set only when showing; hiding keeps the last text on the hidden overlay.
         * The overlay and the main layout are always switched in opposite directions.
         */
        public void showBusyProgress(boolean show, String busyMessage) {
            if (show) {
                _busyLayoutMessageTextView.setText(busyMessage);
            }

            _busyLayoutView.setVisibility(show ? View.VISIBLE : View.GONE);
            _mainLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /**
         * Does nothing if the drawer is already shown. It reuses a fragment already in the
         * container, or creates a DrawerFragment whose listener sends each menu choice to the
         * matching screen or action and then closes the drawer. The current content, game step and
         * debug flag go in as arguments before the fragment is added with slide animations.
         */
        public void showDrawer() {
            if (!_isDrawerShown) {
                _drawerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                _drawerButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);

                if (_drawerFragment == null) {
                    _drawerFragment = new DrawerFragment(new DrawerFragment.DrawerListener() {
                        @Override
                        public void onClickDrawerDeadSpace() {
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionBack() {
                            hideDrawer();
                            // hideDrawer runs first so that, once it clears _isDrawerShown,
                            // onBackPressed follows the normal navigation path instead of only
                            // closing the drawer again.
                            ScreenManager.this.onBackPressed();
                        }

                        @Override
                        public void onClickMenuOptionAbout() {
                            _screenManager.showAbout();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionTerms() {
                            _screenManager.showTerms();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionWinners() {
                            _screenManager.showWinners();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionStartGame() {
                            _screenManager.showMessageCount();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionStopGame() {
                            _screenManager.showStop();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionUpdateEntries() {
                            _screenManager.showMessageCountChange();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionCheckSms() {
                            showCheckSms();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionCheckForUpdate() {
                            checkForUpdate();
                            hideDrawer();
                        }

                        @Override
                        public void onClickMenuOptionDebug() {
                            showDebug();
                            hideDrawer();
                        }
                    });
                }

                // The arguments are set again on every show, so a reused fragment receives the
                // current state each time.
                Bundle args = new Bundle();
                args.putInt("content", _currentContent);
                args.putInt("gameScreen", _currentGameScreen);
                args.putBoolean("showDebug", _showDebugOption);
                _drawerFragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
                transaction.add(R.id.container, _drawerFragment);
                transaction.commit();

                _isDrawerShown = true;
            }
        }

        /**
         * Removes the shown drawer with the same animations and puts the removal on the back
         * stack. When the fragment is not added, nothing changes, including the shown flag and the
         * button icon.
         */
        public void hideDrawer() {
            if (_isDrawerShown) {
                if (_drawerFragment != null && _drawerFragment.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
                    transaction.addToBackStack(null);
                    transaction.remove(_drawerFragment);
                    transaction.commit();

                    _drawerButton.setImageResource(R.drawable.ic_baseline_menu_24);
                    _isDrawerShown = false;
                }
            }
        }

        /**
         * Tries each case in order: close the drawer; finish from the error content; go back to
         * the game from about, terms or winners; finish when the exit snackbar is already showing;
         * otherwise step back by game screen. Example: back on the question step shows message
         * count; back on the playing step shows the snackbar, and a second back while it is
         * visible finishes the activity.
         */
        public void onBackPressed() {
            if (_isDrawerShown) {
                hideDrawer();
            }
            else if (_currentContent == CONTENT_ERROR) {
                finish();
            }
            else if (_currentContent != CONTENT_GAME) {
                _currentContent = CONTENT_GAME;
                showContent();
            }
            else if (_exitSnackbar != null && _exitSnackbar.isShown()) {
                finish();
            }
            else {
                boolean canExit = false;

                // Question and stopped go back to message count, and stop and message-count-change
                // go back to playing. The other steps are entry points, where back starts the
                // press-again-to-exit check.
                switch (_currentGameScreen) {
                    case GAME_SCREEN_INIT:
                        canExit = true;
                        break;
                    case GAME_SCREEN_MESSAGE_COUNT:
                        canExit = true;
                        break;
                    case GAME_SCREEN_QUESTION:
                        _screenManager.showMessageCount();
                        break;
                    case GAME_SCREEN_PLAYING:
                        canExit = true;
                        break;
                    case GAME_SCREEN_STOP:
                        _screenManager.showPlaying();
                        break;
                    case GAME_SCREEN_STOPPED:
                        _screenManager.showMessageCount();
                        break;
                    case GAME_SCREEN_MESSAGE_COUNT_CHANGE:
                        _screenManager.showPlaying();
                        break;
                    case GAME_SCREEN_ERROR:
                        canExit = true;
                        break;
                }

                // A snackbar is created only when none is showing; while one is visible the
                // earlier branch finishes instead.
                if (canExit && _exitSnackbar == null) {
                    // The duration is a custom 1000 milliseconds, so the second press must come
                    // within about a second. The dismiss callback clears the field so a later back
                    // press starts over.
                    _exitSnackbar = Snackbar.make(findViewById(android.R.id.content), "press back again to exit", 1000).addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            _exitSnackbar = null;
                        }
                    });

                    View v = _exitSnackbar.getView();
                    TextView tv = (TextView) v.findViewById(com.google.android.material.R.id.snackbar_text);

                    // setTextAlignment exists only from API 17; older devices centre the text with
                    // gravity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    else {
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    }

                    _exitSnackbar.show();
                }
            }
        }
    }

    /**
     * Base for every screen helper. It holds the ScreenManager so that show() can call its private
     * display methods.
     */
    private class Screen {
        /**
         * Shadows the activity's _screenManager field. Both refer to the same object, because each
         * screen is built by ScreenManager's constructor using this.
         */
        protected ScreenManager _screenManager = null;

        public Screen(ScreenManager screenManager) {
            _screenManager = screenManager;
        }
    }

    // these should always be called last
    private class ScreenInit extends Screen {
        public ScreenInit(ScreenManager screenManager) {
            super(screenManager);
        }

        /**
         * Reads the prize without a null check, so callers first make sure GameManager has a game,
         * as onStarted does.
         */
        public void show() {
            Game game = GameManager.getGame();
            _gameInitPrizeTextView.setText(String.format("Win %s", game.getPrize()));

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_INIT);
        }
    }

    // these should always be called last
    private class ScreenMessageCount extends Screen {
        /**
         * Makes characters 52 to 65 of the description string a green, non-underlined link that
         * opens the SMS check. The offsets are fixed, so they must stay inside the string
         * resource's length and be updated whenever its wording changes. LinkMovementMethod is
         * needed for the span to receive clicks.
         */
        public ScreenMessageCount(ScreenManager screenManager) {
            super(screenManager);

            SpannableString spannableString = new SpannableString(getResources().getString(R.string.gameMessageCountDescText));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    MainActivity.this.showCheckSms();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.colorBrandGreen));
                }
            };
            spannableString.setSpan(clickableSpan, 52, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = (TextView) findViewById(R.id.gameMessageCountDesc);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Fills the prize and builds one spinner item per message count, selecting the largest
         * count. Example: counts [5, 20, 10] give highest 0, then 1 at i=1 because 20>5, and it
         * stays 1 at i=2, so "20 MESSAGES" is selected. When counts tie, the earlier one is kept.
         */
        public void show() {
            Game game = GameManager.getGame();
            _gameMessageCountPrizeTextView.setText(String.format("PLAY TO WIN %s", game.getPrize()));

            List<Integer> messageCounts = game.getMessageCounts();
            int highest = 0;
            String[] spinnerItems = new String[messageCounts.size()];
            for (int i = 0; i < messageCounts.size(); i++) {
                int messageCount = messageCounts.get(i);
                // highest starts at 0 and the loop only runs when the list has items, so
                // get(highest) is never called on an empty list.
                if (messageCount > messageCounts.get(highest)) {
                    highest = i;
                }
                spinnerItems[i] = String.format("%d MESSAGES", messageCount);
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(_screenManager.getContext(), R.layout.spinner_text, spinnerItems);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            _gameMessageCountSpinner.setAdapter(spinnerArrayAdapter);
            _gameMessageCountSpinner.setSelection(highest);

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_MESSAGE_COUNT);
        }
    }

    // these should always be called last
    private class ScreenError extends Screen {
        /**
         * Kept between calls, so show() with no argument repeats the last message given to
         * show(String).
         */
        private String _errorMessage;

        public ScreenError(ScreenManager screenManager) {
            super(screenManager);
        }

        public void show() {
            // A null or empty message falls back to the default error text from the string
            // resources.
            if (TextUtils.isEmpty(_errorMessage)) {
                _errorMessageTextView.setText(_screenManager.getContext().getResources().getText(R.string.errorMessageTextString));
            }
            else{
                _errorMessageTextView.setText(_errorMessage);
            }

            _screenManager.display(ScreenManager.CONTENT_ERROR);
        }

        public void show(String errorMessage) {
            _errorMessage = errorMessage;
            show();
        }
    }

    /**
     * Writes to the same error text view and switches to CONTENT_ERROR, just as ScreenError does,
     * so the option buttons are greyed and blocked as well.
     */
    private class ScreenGameError extends Screen {
        private String _errorMessage;

        public ScreenGameError(ScreenManager screenManager) {
            super(screenManager);
        }

        public void show() {
            if (TextUtils.isEmpty(_errorMessage)) {
                _errorMessageTextView.setText(_screenManager.getContext().getResources().getText(R.string.errorMessageTextString));
            }
            else{
                _errorMessageTextView.setText(_errorMessage);
            }

            _screenManager.display(ScreenManager.CONTENT_ERROR);
        }

        public void show(String errorMessage) {
            _errorMessage = errorMessage;
            show();
        }
    }

    // these should always be called last
    private class ScreenQuestion extends Screen {
        /**
         * _question and _answers hold the question currently shown. onClickQuestionAnswer reads
         * _answers, so it relies on show() having run at least once.
         */
        private QuestionFeed _questionFeed = null;
        private Question _question = null;
        private List<Question.Answer> _answers = null;

        public ScreenQuestion(ScreenManager screenManager) {
            super(screenManager);

            // The question feed is built once, with the manager's context, and shared by every
            // question shown afterwards.
            _questionFeed = new QuestionFeed(_screenManager.getContext());

            SpannableString spannableString = new SpannableString(_screenManager.getContext().getResources().getString(R.string.gameQuestionTermsTextString));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    MainActivity.this.showCheckSms();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(_screenManager.getContext().getResources().getColor(R.color.colorBrandGreen));
                }
            };
            // Like the message-count description, a fixed character range, here 83 to 92, becomes
            // the green link to the SMS check, so these offsets must follow the
            // gameQuestionTermsTextString resource.
            spannableString.setSpan(clickableSpan, 83, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = (TextView) findViewById(R.id.gameQuestionTermsText);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Resets the buttons to the unanswered state, fills the prize, gets a question from the
         * feed and shows three of its answers in random order with white text. The first three
         * randomised answers are always used, so a question must supply at least three. Auto-entry
         * starts checked on every showing.
         */
        public void show() {
            _gameQuestionButtonAnswer.setVisibility(View.VISIBLE);
            _gameQuestionButtonIncorrect.setVisibility(View.INVISIBLE);
            _gameQuestionButtonCorrect.setVisibility(View.INVISIBLE);

            Game game = GameManager.getGame();
            _gameQuestionPrizeTextView.setText(String.format("PLAYING TO WIN %s", game.getPrize()));

            int questionIndex = -1;

            _question = _questionFeed.getQuestion(questionIndex);
            _answers = _question.getRandomAnswers();

            // populate the question widgets
            _gameQuestionTextView.setText(_question.getQuestionText());

            _gameQuestionAnswerOne.setText(_answers.get(0).getAnswer());
            _gameQuestionAnswerOne.setTextColor(_screenManager.getContext().getResources().getColor(R.color.colorBrandWhite));

            _gameQuestionAnswerTwo.setText(_answers.get(1).getAnswer());
            _gameQuestionAnswerTwo.setTextColor(_screenManager.getContext().getResources().getColor(R.color.colorBrandWhite));

            _gameQuestionAnswerThree.setText(_answers.get(2).getAnswer());
            _gameQuestionAnswerThree.setTextColor(_screenManager.getContext().getResources().getColor(R.color.colorBrandWhite));

            _gameQuestionButtonAnswer.setVisibility(View.VISIBLE);
            _gameQuestionButtonIncorrect.setVisibility(View.INVISIBLE);
            _gameQuestionButtonCorrect.setVisibility(View.INVISIBLE);

            _gameQuestionAutoEntryCheckBox.setChecked(true);

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_QUESTION);
        }

        /**
         * Acts only while the Answer button is visible, so only the first pick counts until
         * showQuestion resets the screen. Example: which=1 with a wrong answer turns answer two
         * orange and shows the Incorrect button; a correct pick turns it green and shows the
         * Correct button.
         */
        public void onClickQuestionAnswer(int which) {
            if (_gameQuestionButtonAnswer.getVisibility() == View.VISIBLE) {
                Question.Answer answer = _answers.get(which);
                if (answer.getCorrect()) {
                    switch (which) {
                        case 0:
                            _gameQuestionAnswerOne.setTextColor(getResources().getColor(R.color.colorBrandGreen));
                            break;
                        case 1:
                            _gameQuestionAnswerTwo.setTextColor(getResources().getColor(R.color.colorBrandGreen));
                            break;
                        case 2:
                            _gameQuestionAnswerThree.setTextColor(getResources().getColor(R.color.colorBrandGreen));
                            break;
                    }

                    _gameQuestionButtonAnswer.setVisibility(View.INVISIBLE);
                    _gameQuestionButtonIncorrect.setVisibility(View.INVISIBLE);
                    _gameQuestionButtonCorrect.setVisibility(View.VISIBLE);
                }
                else {
                    switch (which) {
                        case 0:
                            _gameQuestionAnswerOne.setTextColor(getResources().getColor(R.color.colorBrandOrange));
                            break;
                        case 1:
                            _gameQuestionAnswerTwo.setTextColor(getResources().getColor(R.color.colorBrandOrange));
                            break;
                        case 2:
                            _gameQuestionAnswerThree.setTextColor(getResources().getColor(R.color.colorBrandOrange));
                            break;
                    }

                    _gameQuestionButtonAnswer.setVisibility(View.INVISIBLE);
                    _gameQuestionButtonIncorrect.setVisibility(View.VISIBLE);
                    _gameQuestionButtonCorrect.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    // these should always be called last
    private class ScreenStartPlaying extends Screen {
        public ScreenStartPlaying(ScreenManager screenManager) {
            super(screenManager);
        }

        /**
         * Uses the same layout and state value as ScreenPlaying but shows the start title and
         * description. Any later redisplay through showGame switches to the normal variant.
         */
        public void show() {
            _gamePlayingStartTitleTextView.setVisibility(View.VISIBLE);
            _gamePlayingTitleTextView.setVisibility(View.GONE);
            _gamePlayingStartDescTextView.setVisibility(View.VISIBLE);
            _gamePlayingDescTextView.setVisibility(View.GONE);

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_PLAYING);
        }
    };

    // these should always be called last
    private class ScreenPlaying extends Screen {
        public ScreenPlaying(ScreenManager screenManager) {
            super(screenManager);
        }

        /**
         * Shows the normal title with the prize filled in and hides the start variant. It shares
         * the GAME_SCREEN_PLAYING state with ScreenStartPlaying.
         */
        public void show() {
            Game game = GameManager.getGame();
            _gamePlayingStartTitleTextView.setVisibility(View.GONE);
            _gamePlayingTitleTextView.setText(String.format("YOU'RE ENTERED INTO THE %s GAME", game.getPrize()));
            _gamePlayingTitleTextView.setVisibility(View.VISIBLE);

            _gamePlayingStartDescTextView.setVisibility(View.GONE);
            _gamePlayingDescTextView.setVisibility(View.VISIBLE);

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_PLAYING);
        }
    };

    // these should always be called last
    private class ScreenMessageCountChange extends Screen {
        /**
         * Builds the same fixed-range link as ScreenMessageCount, from the same string resource,
         * on this screen's own description view.
         */
        public ScreenMessageCountChange(ScreenManager screenManager) {
            super(screenManager);

            SpannableString spannableString = new SpannableString(_screenManager.getContext().getResources().getString(R.string.gameMessageCountDescText));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    MainActivity.this.showCheckSms();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(_screenManager.getContext().getResources().getColor(R.color.colorBrandGreen));
                }
            };
            spannableString.setSpan(clickableSpan, 52, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = (TextView) findViewById(R.id.gameMessageCountChangeDesc);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Selects the count currently stored in GameManager when it appears in the list, and the
         * largest count otherwise. Example: counts [5, 20, 10] with a current count of 10 select
         * index 2; with 15 none match and index 1, the largest, is selected.
         */
        public void show() {
            Game game = GameManager.getGame();

            List<Integer> messageCounts = game.getMessageCounts();
            int current = -1;
            int highest = 0;
            String[] spinnerItems = new String[messageCounts.size()];
            for (int i = 0; i < messageCounts.size(); i++) {
                int messageCount = messageCounts.get(i);
                // When a count appears more than once, the last match wins, because current is
                // overwritten on each equal value.
                if (messageCount == GameManager.getMessageCount()) {
                    current = i;
                }
                if (messageCount > messageCounts.get(highest)) {
                    highest = i;
                }
                spinnerItems[i] = String.format("%d MESSAGES", messageCount);
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(_screenManager.getContext(), R.layout.spinner_text, spinnerItems);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            _gameMessageCountChangeSpinner.setAdapter(spinnerArrayAdapter);
            if (current >= 0) {
                _gameMessageCountChangeSpinner.setSelection(current);
            }
            else {
                _gameMessageCountChangeSpinner.setSelection(highest);
            }

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_MESSAGE_COUNT_CHANGE);
        }
    };

    // these should always be called last
    private class ScreenStop extends Screen {
        public ScreenStop(ScreenManager screenManager) {
            super(screenManager);
        }

        /**
         * Reads the prize without a null check, so it relies on a game being present when the stop
         * option is used.
         */
        public void show() {
            Game game = GameManager.getGame();
            _gameStopPrizeTextView.setText(String.format("PLAYING TO WIN %s", game.getPrize()));

            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_STOP);
        }
    }

    // these should always be called last
    private class ScreenStopped extends Screen {
        public ScreenStopped(ScreenManager screenManager) {
            super(screenManager);
        }

        /**
         * Only switches the visible layout; no game data is shown on this screen.
         */
        public void show() {
            _screenManager.display(ScreenManager.CONTENT_GAME, ScreenManager.GAME_SCREEN_STOPPED);
        }
    }

    // these should always be called last
    private class ScreenAbout extends Screen {
        public ScreenAbout(ScreenManager screenManager) {
            super(screenManager);
        }

        public void show() {
            _screenManager.display(ScreenManager.CONTENT_ABOUT);
        }
    }

    // these should always be called last
    private class ScreenTerms extends Screen {
        /**
         * The terms text is loaded once from the string array resource in the constructor, so
         * show() only changes visibility.
         */
        private ArrayList<TextModel> _textModelArrayList = new ArrayList<>();
        private TextRecyclerAdapter _textRecyclerAdapter;

        public ScreenTerms(ScreenManager screenManager) {
            super(screenManager);

            // Sets the activity's _termsLayoutManager field, because the recycler view needs a
            // layout manager before it can show the adapter's items.
            _termsLayoutManager = new LinearLayoutManager(_screenManager.getContext());
            _termsTextRecyclerView.setLayoutManager(_termsLayoutManager);

            String[] stringArray = _screenManager.getContext().getResources().getStringArray(R.array.terms);
            for (String text : stringArray) {
                _textModelArrayList.add(new TextModel(text));
            }

            _textRecyclerAdapter = new TextRecyclerAdapter(_screenManager.getContext(), _textModelArrayList);
            _termsTextRecyclerView.setAdapter(_textRecyclerAdapter);
        }

        public void show() {
            _screenManager.display(ScreenManager.CONTENT_TERMS);
        }
    }

    // these should always be called last
    private class ScreenWinners extends Screen {
        /**
         * Sets up the winners list once: the adapter over the shared list, an empty view for when
         * the list has no items, and pull-to-refresh. A refresh shows the busy overlay, starts a
         * new fetch and clears the pull spinner straight away, leaving the overlay as the only
         * progress sign until the fetch ends.
         */
        public ScreenWinners(ScreenManager screenManager) {
            super(screenManager);

            // Assigns the activity's _winnersListAdapter, which showWinners' callbacks notify. It
            // exists before any fetch, because ScreenManager builds every screen in its
            // constructor.
            _winnersListAdapter = new WinnersListAdapter(_screenManager.getContext(), _winnersList);

            _winnersListView.setEmptyView(_winnersEmptyTextView);
            _winnersListView.setAdapter(_winnersListAdapter);

            _winnersSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    _screenManager.showBusyProgress(true, "updating ...");
                    _screenManager.showWinners();
                    _winnersSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }

        /**
         * Only switches the visible layout; the list is filled by showWinners before this is
         * called.
         */
        public void show() {
            _screenManager.display(ScreenManager.CONTENT_WINNERS);
        }
    }
}
