/*
 * Lets the user test that their current destination number receives SMS, then either confirm the
 * number or switch to another. Pressing the test button passes a SEND_SMS permission check, after
 * which one SMS carrying the user id and a time-based token is sent. CheckDestinationApi is then
 * polled with that token every five seconds, up to six times. A success shows the OK screen, and
 * running out of attempts shows the problem screen. From there the user can confirm the number as
 * free through UpdateApi, which finishes with RESULT_OK, or request a new number through
 * SwitchDestinationApi, which returns to the send screen. The poll counter and stop flag are
 * shared by the timer, the API callbacks, the cancel button and back handling.
 */
package com.lanvidor.txt2win;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callerex.DialogHelper;
import com.lanvidor.txt2win.api.CheckDestinationApi;
import com.lanvidor.txt2win.api.SwitchDestinationApi;
import com.lanvidor.txt2win.api.UpdateApi;
import com.lanvidor.txt2win.data.User;

public class CheckSmsActivity extends AppCompatActivity {
    public static final String LOG_TAG = "CheckSmsActivity";

    // Host Activity can handle the following permission requests
    private static final int PERMISSION_SEND_SMS = 1001;

    /**
     * Polling budget: with 6 attempts spaced 5000 ms apart, a check gives up after about 30
     * seconds plus the API response times.
     */
    private static final int CHECK_DESTINATION_COUNT = 6;
    private static final int CHECK_DESTINATION_FREQUENCY = 5000;

    @BindView(R.id.contentLayout)               View _contentLayout;

    @BindView(R.id.busyLayout)                  View _busyLayoutView;
    @BindView(R.id.busyLayoutMessage)           TextView _busyLayoutMessageTextView;

    @BindView(R.id.busyCancelLayout)            View _busyCancelLayoutView;
    @BindView(R.id.busyCancelLayoutMessage)     TextView _busyCancelLayoutMessageTextView;
    @BindView(R.id.busyCancelLayoutCancelButton)Button _busyCancelLayoutCancelButton;


    @BindView(R.id.checkSmsSendLayout)          View        _checkSmsSendLayout;
    @BindView(R.id.currentDestinationTextView)  TextView    _currentDestinationTextView;

    @BindView(R.id.checkSmsSendOkLayout)        View        _checkSmsSendOkLayout;
    @BindView(R.id.destinationOkTextView)       TextView    _destinationOkTextView;

    @BindView(R.id.checkSmsSendProblemLayout)   View        _checkSmsSendProblemLayout;

    @BindView(R.id.testYourNumberButton)        Button      _testYourNumberButton;
    @BindView(R.id.continueToPlayButton)        Button      _continueToPlayButton;
    @BindView(R.id.numberChargedButton)         Button      _numberChargedButton;
    @BindView(R.id.testAnotherNumberButton)     Button      _testAnotherNumberButton;

    /**
     * Set once per check run and passed to every CheckDestinationApi call of that run.
     */
    private String _checkToken;

    /**
     * Attempts left in the current run. It is above 0 only while a check is in progress, which
     * backHandler uses to decide whether to ask before leaving.
     */
    private int _checkTimerCount = 0;
    /**
     * Set by stopCheckTimer. Once true, the runnable and late error callbacks do nothing until
     * startCheckDestination clears it.
     */
    private boolean _checkTimerStop = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, and the polls run there.
     */
    private Handler _checkTimerHandler = new Handler();
    private Runnable _checkTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps a poll from starting after stopCheckTimer has ended the run.
            if (!_checkTimerStop) {
                checkDestination();
            }
        }
    };

    // Lifecycle Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sms);

        ButterKnife.bind(this);

        showCheckSmsSend();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued poll and sets the stop flag, so an error callback from a request
        // still in flight is ignored after the screen closes.
        stopCheckTimer(true);
    }

    // navigation

    @Override
    public void onBackPressed() {

        backHandler();
    }

    // Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                backHandler();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // back handler

    private void backHandler() {

        // Trace: during a run the count is 1 to 6 and the flag is false, so the user is asked
        // first. After success, failure or cancel, stopCheckTimer has zeroed the count, and the
        // activity closes at once.
        if ((_checkTimerCount > 0) && !_checkTimerStop) {

            DialogHelper.dialogYesNo(this,
                    "Currently sending SMS. Are you sure you want to go back?",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {

                            stopCheckTimer(true);

                            // Every exit through this handler reports RESULT_CANCELED.
                            setResult(RESULT_CANCELED);
                            finish();

                        }
                    }, null);

        } else {
            stopCheckTimer(true);

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    // show busy, busy cancel, content layouts

    private void showBusyProgress(String message) {
        _busyLayoutMessageTextView.setText(message);

        // This overlay has no cancel button. It is used for the switch and confirm requests, which
        // cannot be stopped from the screen.
        _busyLayoutView.setVisibility(View.VISIBLE);
        _busyCancelLayoutView.setVisibility(View.GONE);
        _contentLayout.setVisibility(View.GONE);
    }

    private void hideBusyProgress() {
        _busyLayoutView.setVisibility(View.GONE);
        _busyCancelLayoutView.setVisibility(View.GONE);
        _contentLayout.setVisibility(View.VISIBLE);
    }

    private void showBusyCancelProgress(String message) {
        _busyCancelLayoutMessageTextView.setText(message);

        // Used only while polling. Its cancel button stops the check.
        _busyCancelLayoutView.setVisibility(View.VISIBLE);
        _busyLayoutView.setVisibility(View.GONE);
        _contentLayout.setVisibility(View.GONE);
    }

    private void hideBusyCancelProgress() {
        _busyLayoutView.setVisibility(View.GONE);
        _busyCancelLayoutView.setVisibility(View.GONE);
        _contentLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.busyCancelLayoutCancelButton)
    public void onClickBusyCancelLayoutCancelButton(View view) {

        // Stopping first removes the queued poll and makes late error callbacks no-ops. Hiding the
        // overlay then reveals whichever sub-screen was visible before, since
        // showBusyCancelProgress only hid the content layout.
        stopCheckTimer(true);
        hideBusyCancelProgress();
    }

    // Exit button

    @OnClick(R.id.exitButton)
    public void onClickExitButton(View view) {

        backHandler();
    }

    // check SMS send screen

    private void showCheckSmsSend() {

        // Reads the current user from MyApp each time, so after a switch the new destination is
        // shown.
        User user = MyApp.getInstance().getAppUser();

        _currentDestinationTextView.setText(user.getDestination());

        // Shows only the send sub-screen and clears both busy overlays, which also makes this the
        // way out of startSwitchDestination's busy state.
        _checkSmsSendLayout.setVisibility(View.VISIBLE);
        _checkSmsSendOkLayout.setVisibility(View.GONE);
        _checkSmsSendProblemLayout.setVisibility(View.GONE);

        _contentLayout.setVisibility(View.VISIBLE);
        _busyLayoutView.setVisibility(View.GONE);
        _busyCancelLayoutView.setVisibility(View.GONE);
    }

    @OnClick(R.id.testYourNumberButton)
    public void onClickTestYourNumberButton(View view) {

        // This request code comes back in onRequestPermissionsResult when the system dialog is
        // used.
        sendSmsPermissionCheck(PERMISSION_SEND_SMS);
    }


    // check SMS OK screen

    private void showCheckSmsOk() {

        User user = MyApp.getInstance().getAppUser();

        _destinationOkTextView.setText(user.getDestination());

        _checkSmsSendLayout.setVisibility(View.GONE);
        _checkSmsSendOkLayout.setVisibility(View.VISIBLE);
        _checkSmsSendProblemLayout.setVisibility(View.GONE);

        _contentLayout.setVisibility(View.VISIBLE);
        _busyLayoutView.setVisibility(View.GONE);
        _busyCancelLayoutView.setVisibility(View.GONE);
    }

    @OnClick(R.id.continueToPlayButton)
    public void onClickContinueToPlayButton(View view) {

        confirmDestinationFree();
    }

    // check SMS problem screen

    private void showCheckSmsProblem() {

        _checkSmsSendLayout.setVisibility(View.GONE);
        _checkSmsSendOkLayout.setVisibility(View.GONE);
        _checkSmsSendProblemLayout.setVisibility(View.VISIBLE);

        _contentLayout.setVisibility(View.VISIBLE);
        _busyLayoutView.setVisibility(View.GONE);
        _busyCancelLayoutView.setVisibility(View.GONE);
    }

    @OnClick(R.id.numberChargedButton)
    public void onClicknumberChargedButton(View view) {

        startSwitchDestination();
    }

    @OnClick(R.id.testAnotherNumberButton)
    public void onClickTestAnotherNumberButton(View view) {

        // A number already marked working needs confirmation before it is replaced. Otherwise
        // switching starts straight away.
        if (MyApp.getInstance().getAppUser().getDestinationWorking()) {
            DialogHelper.dialogYesNo(this,
                    "This number is working. Are you sure you want us to find you a different number?",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {

                            startSwitchDestination();
                        }
                    }, null);

        } else {
            startSwitchDestination();
        }
    }

    private void startSwitchDestination() {

        showBusyProgress("switching number");

        SwitchDestinationApi api = new SwitchDestinationApi(new SwitchDestinationApi.SwitchDestinationApiListener() {
            @Override
            public void onSuccess(User user) {

                // The returned user replaces the stored one before the game check below reads its
                // flags.
                MyApp.getInstance().setUser(user);

                // stop the game unless the new number is working and free
                if (!user.getDestinationWorking() || !user.getDestinationFree()) {
                    GameManager.stopGame();
                }

                // Back on the send screen, the new destination can be tested. This also clears the
                // busy overlay.
                showCheckSmsSend();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                MyApp.getInstance().showToast(CheckSmsActivity.this, String.format("onError(%s,%s)", errorCode, errorMessage));
                // On failure, the previous sub-screen reappears unchanged.
                hideBusyProgress();
            }
        });

        api.start();
    }

    // show toast

    public void showToast(final String toast) {

        // Posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // permissions

    private void sendSmsPermissionCheck(final int permissionRequest) {

        // Three outcomes. If permission is already granted, the check starts now. Otherwise either
        // a rationale dialog appears, whose OK requests the permission and whose Cancel shows a
        // refusal toast, or the system request is made directly. Both request paths finish in
        // onRequestPermissionsResult.
        if (!MyApp.getInstance().gotSendSmsPermission()) {
            // check if SEND_SMS permission rationale should be shown

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                // dialog to ask user to accept send SMS permission

                DialogHelper.dialogOkCancel(this,
                        "We need permission to be able to send SMS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {

                                // user clicked OK - request send SMS permission

                                ActivityCompat.requestPermissions(
                                        CheckSmsActivity.this,
                                        new String[]{Manifest.permission.SEND_SMS},
                                        permissionRequest);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {

                                // user clicked cancel

                                sendSmsPermissionNo(permissionRequest);
                            }
                        });

            } else {

                // no rationale needed - request send SMS permission

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        permissionRequest);
            }

        } else {

            // already granted send SMS permission

            sendSmsPermissionYes(permissionRequest);
        }
    }

    private void sendSmsPermissionYes(int permissionRequest) {

        startCheckDestinationInit();
    }

    private void sendSmsPermissionNo(int permissionRequest) {

        showToast("sorry but we need permission to send SMS");
    }

    // ActivityCompat.requestPermissions() callback from permission request dialog

    @Override
    public void onRequestPermissionsResult(int permissionRequest, String[] permissions, int[] grantResults) {

        switch (permissionRequest) {

            case PERMISSION_SEND_SMS: {

                // Results are acted on only for a single SEND_SMS entry. An empty result, which
                // the system delivers when the request is interrupted, is ignored, and the current
                // screen stays as it is.
                if ((permissions.length == 1) && (grantResults.length == 1) && Manifest.permission.SEND_SMS.equals(permissions[0])) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        sendSmsPermissionYes(permissionRequest);

                    } else {
                        sendSmsPermissionNo(permissionRequest);
                    }
                }
                // Returning here keeps the handled request code out of the superclass call.
                return;
            }

            default: {
                super.onRequestPermissionsResult(permissionRequest, permissions, grantResults);
            }
        }
    }

    // check destination

    private void startCheckDestinationInit() {

        // get user

        User user = MyApp.getInstance().getAppUser();

        // init check

        if (TextUtils.isEmpty(user.getDestination())) {
            // With no destination, no SMS is sent and no polling starts.
            MyApp.getInstance().showToast(this, "no destination");

        } else {
            MyApp.getInstance().setUser(user);
            startCheckDestination();
        }
    }

    private void startCheckDestination() {

        // start check SMS

        // get user

        User user = MyApp.getInstance().getAppUser();

        // generate check token

        _checkToken = String.format(".%d", System.currentTimeMillis()/1000);

        // init check timer

        _checkTimerCount = CHECK_DESTINATION_COUNT;
        // Clears the flag left true by any earlier stopCheckTimer, since otherwise the runnable
        // would skip every poll of this run.
        _checkTimerStop = false;

        // send SMS

        showBusyCancelProgress("checking number ...");

        MyApp.getInstance().showToast(this,"sending SMS...");
        // The token is "." plus whole seconds, so for example 12345678 ms gives ".12345". It is
        // embedded in the message and reused by every poll of this run.
        String message = SmsManager.getFormattedMessage("Checking SMS send.", user.getId(), _checkToken);
        // The SMS is sent once per run. The polls that follow only query the API and never resend.
        SmsManager.send(this, user.getDestination(), message);

        // start check SMS timer

        startCheckTimer();
    }

    private void startCheckTimer() {

        // A one-shot delay. Further polls are scheduled only by the error callback, so one poll at
        // a time is queued from here.
        _checkTimerHandler.postDelayed(_checkTimerRunnable, CHECK_DESTINATION_FREQUENCY);
    }

    private void stopCheckTimer(boolean stopTimerTaks) {

        // Each call in this class passes true, so this leaves the stop flag set.
        _checkTimerStop = stopTimerTaks;
        _checkTimerCount = 0;
        // Only the queued poll is removed. A request already started still delivers its callback.
        _checkTimerHandler.removeCallbacks(_checkTimerRunnable);
    }

    private void checkDestination() {

        CheckDestinationApi api = new CheckDestinationApi(new CheckDestinationApi.CheckDestinationApiListener() {

            @Override
            public void onSuccess(User user) {

                _checkTimerCount = 0;
                // Ends the run so no further poll is posted and backHandler will close without
                // asking.
                stopCheckTimer(true);

                MyApp.getInstance().showToast(CheckSmsActivity.this,"SMS received");

                MyApp.getInstance().setUser(user);

                showCheckSmsOk();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                // Errors arriving after a cancel, back press or destroy are dropped.
                if (!_checkTimerStop) {

                    // Trace: a run starts at 6, so errors take it to 5, 4, 3, 2 and 1, each
                    // scheduling another poll. The sixth error reaches 0 and shows the problem
                    // screen.
                    --_checkTimerCount;
                    if (_checkTimerCount > 0) {

                        if (TextUtils.equals(errorCode,"E_CHECK_DESTINATION")) {
                            // still waiting for SMS received

                            MyApp.getInstance().showToast(CheckSmsActivity.this, "checking if SMS received...");

                        } else {
                            // other error

                            MyApp.getInstance().showToast(CheckSmsActivity.this,String.format("onIdentifyNumberCheckError(%s):%s", errorCode, errorMessage));
                        }

                        // The next poll waits another 5000 ms, whatever the error code was.
                        startCheckTimer();

                    } else {

                        MyApp.getInstance().showToast(CheckSmsActivity.this,"it doesn't look like this number is working, try another");

                        // Stops the run so the back key and late callbacks treat it as finished.
                        stopCheckTimer(true);

                        showCheckSmsProblem();
                    }
                }
            }
        } );

        // Uses the token of the current run, the same one sent in the SMS.
        api.start(_checkToken);
    }

    private void confirmDestinationFree() {

        // A non-cancellable overlay. The result decides whether the activity closes.
        showBusyProgress("confirming number free");

        UpdateApi api = new UpdateApi(new UpdateApi.UpdateApiListener() {

            @Override
            public void onSuccess(User user) {

                MyApp.getInstance().setUser(user);

                // This is the only place the activity finishes with RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                // The OK sub-screen is still set underneath, so the user can press continue again.
                hideBusyProgress();
                MyApp.getInstance().showToast(CheckSmsActivity.this, "problem confirming number free");
            }
        });

        api.start("DESTINATION-FREE",null);
    }
}
