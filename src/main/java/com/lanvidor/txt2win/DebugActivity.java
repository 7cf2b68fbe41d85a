/*
 * Shows a debug screen listing the app user, the current game and the GameManager's state, with
 * buttons that act on that state and then redraw the screen. onCreate sets the layout and binds
 * the views before init fills every field. Each handler that changes state calls init again, so
 * the display is re-read from GameManager, MyApp and AppPreferences. A _changed flag records
 * whether the stored switch value or the game was altered, and both back and up navigation report
 * it as the activity result before finishing.
 */
package com.lanvidor.txt2win;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvidor.txt2win.data.Game;
import com.lanvidor.txt2win.data.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugActivity extends AppCompatActivity {

    /**
     * Becomes true once the switch is toggled or the game is cleared; on exit it turns into
     * RESULT_OK so the launching activity can tell whether anything changed.
     */
    private boolean _changed = false;

    @BindView(R.id.debugMonkeySpankedSwitch)
    SwitchCompat _debugSpankedMonkeySwitch;
    @BindView(R.id.debugUserIdTextView)
    TextView _debugUserIdTextView;
    @BindView(R.id.debugUserDestinationTextView)
    TextView _debugUserDestinationTextView;
    @BindView(R.id.debugUserDestinationWorkingTextView)
    TextView _debugUserDestinationWorkingTextView;
    @BindView(R.id.debugUserDestinationFreeTextView)
    TextView _debugUserDestinationFreeTextView;
    @BindView(R.id.debugGameIdTextView)
    TextView _debugGameIdTextView;
    @BindView(R.id.debugGameDescriptionTextView)
    TextView _debugGameDescriptionTextView;
    @BindView(R.id.debugGamePrizeTextView)
    TextView _debugGamePrizeTextView;
    @BindView(R.id.debugGameMessageCountsTextView)
    TextView _debugGameMessageCountsTextView;
    @BindView(R.id.debugGameStatusTextView)
    TextView _debugGameStatusTextView;
    @BindView(R.id.debugGameEndTimeTextView)
    TextView _debugGameEndTimeTextView;
    @BindView(R.id.debugGameManagerStatusTextView)
    TextView _debugGameManagerStatusTextView;
    @BindView(R.id.debugGameManagerMessageCountTextView)
    TextView _debugGameManagerMessageCountTextView;
    @BindView(R.id.debugGameManagerAutoEntryTextView)
    TextView _debugGameManagerAutoEntryTextView;
    @BindView(R.id.debugGameManagerSentCountTextView)
    TextView _debugGameManagerSentCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Binding must follow setContentView because views are looked up in the window's
        // hierarchy, and init reads the fields it fills.
        ButterKnife.bind(this);

        init();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through backHandler so the result is set before finish; the default back
        // would leave RESULT_CANCELED even after changes.
        backHandler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow takes the same path as back, and returning true marks the item
        // as handled.
        if (item.getItemId() == android.R.id.home ) {
            backHandler();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void backHandler() {
        // Example: toggling the switch and then pressing back gives RESULT_OK, while opening and
        // closing the screen with no changes gives RESULT_CANCELED.
        int result = (_changed) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        setResult(result);
        finish();
    }

    public void showToast(final String message) {
        // Posting to the UI thread lets callers on any thread show a toast, and using the
        // application context keeps the toast from holding this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        // The switch's state is taken from the stored preference, not from the view's saved state.
        _debugSpankedMonkeySwitch.setChecked(AppPreferences.getSpankedMonkey());

        initUser();
        initGame();
        initGameManager();
    }

    @OnClick(R.id.debugMonkeySpankedSwitch)
    public void onClickSpankedMonkeySwitch(View view) {
        _changed = true;
        // Flips the stored value and then reads it back into the switch, so the switch shows what
        // was stored whatever the click did to it first; for example, stored false becomes true
        // and the switch ends up checked.
        AppPreferences.setSpankedMonkey(!AppPreferences.getSpankedMonkey());
        _debugSpankedMonkeySwitch.setChecked(AppPreferences.getSpankedMonkey());
    }

    @OnClick(R.id.debugLogButton)
    public void onClickDebugLogButton(View view) {
        Intent intent = new Intent(this, DebugLogActivity.class);
        startActivity(intent);
    }

    private void initUser() {
        User user = MyApp.getInstance().getAppUser();
        if (user != null) {
            _debugUserIdTextView.setText(user.getId());
            // A null or empty destination shows the placeholder instead of a blank line, and the
            // two flags print as "true" or "false".
            _debugUserDestinationTextView.setText (!TextUtils.isEmpty(user.getDestination())     ? user.getDestination()     : "<empty>");
            _debugUserDestinationWorkingTextView.setText(user.getDestinationWorking()            ? "true"                    : "false");
            _debugUserDestinationFreeTextView.setText( user.getDestinationFree()                 ? "true"                    : "false");
        } else {
            // With no user, every user field shows the placeholder.
            _debugUserIdTextView.setText("<empty>");
            _debugUserDestinationTextView.setText("<empty>");
            _debugUserDestinationWorkingTextView.setText("<empty>");
            _debugUserDestinationFreeTextView.setText("<empty>");
        }
    }

    @OnClick(R.id.debugClearUserButton)
    public void onClickClearUserButton(View view) {
        showToast("not yet implemented");
    }

    private void initGame() {
        Game game = GameManager.getGame();
        if (game != null) {
            _debugGameIdTextView.setText(game.getId());
            _debugGameDescriptionTextView.setText(game.getDescription());
            _debugGamePrizeTextView.setText(game.getPrize());
            _debugGameMessageCountsTextView.setText(game.getMessageCounts().toString());
            _debugGameStatusTextView.setText(game.getStatus());
            Date endTime = game.getEndTime();
            // A null end time gets the placeholder while the other game fields still show; a
            // non-null one is formatted in the device's default time zone.
            if (endTime != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                _debugGameEndTimeTextView.setText(simpleDateFormat.format(endTime));
            } else {
                _debugGameEndTimeTextView.setText("<empty>");
            }
        } else {
            // With no game, every game field shows the placeholder.
            _debugGameIdTextView.setText("<empty>");
            _debugGameDescriptionTextView.setText("<empty>");
            _debugGamePrizeTextView.setText("<empty>");
            _debugGameMessageCountsTextView.setText("<empty>");
            _debugGameStatusTextView.setText("<empty>");
            _debugGameEndTimeTextView.setText("<empty>");
        }
    }

    @OnClick(R.id.debugClearGameButton)
    public void onClickClearGameButton(View view) {
        _changed = true;
        // Clearing the game counts as a change, so _changed is set and init redraws the user, game
        // and GameManager sections together.
        GameManager.setGame(null, false);
        init();
    }

    private void initGameManager() {
        _debugGameManagerStatusTextView.setText(GameManager.getGameStatus());
        // %d renders the counts as decimal numbers and %b renders the auto-entry flag as "true" or
        // "false".
        _debugGameManagerMessageCountTextView.setText(    String.format("%d", GameManager.getMessageCount()));
        _debugGameManagerAutoEntryTextView.setText(       String.format("%b", GameManager.getAutoEntry()));
        _debugGameManagerSentCountTextView.setText(       String.format("%d", GameManager.getSentCount()));
    }

    @OnClick(R.id.debugInitGameManagerButton)
    public void onClickInitGameManagerButton(View view) {
        // The three GameManager buttons redraw the screen but leave _changed as it is, so on their
        // own they do not make the exit result RESULT_OK.
        GameManager.initialise();
        init();
    }

    @OnClick(R.id.debugStartGameManagerButton)
    public void onClickStartGameManagerButton(View view) {
        GameManager.startSchedule();
        init();
    }

    @OnClick(R.id.debugStopGameManagerButton)
    public void onClickStopGameManagerButton(View view) {
        GameManager.stopSchedule();
        init();
    }

    @OnClick(R.id.debugTestSmsButton)
    public void onClickTestSmsButton(View view) {
        User user = MyApp.getInstance().getAppUser();
        String destination = user.getDestination();
        // The SMS is sent only when the user has a non-empty destination; otherwise a toast says
        // why nothing was sent.
        if (!TextUtils.isEmpty(destination)) {
            String message = SmsManager.getFormattedMessage("Debug SMS send.", user.getId(), "0");
            SmsManager.send(this, destination, message);
        } else
            showToast("no destination");
    }

    @OnClick(R.id.debugTestNotificationButton)
    public void onClickTestNotificationButton(View view) {
        String message = "Game to win XXX has ended and the winner is being randomly selected. Check WINNERS in the app. New game to win YYY has started.";
        // Passes fixed sample text, with literal title and body strings and null for the first and
        // last arguments.
        MyApp.getInstance().sendNotification(null, "title", "body", message, null);
    }

}
