/*
 * Shows the shared DebugLog entries in a list with an empty-state text, a checkbox that turns
 * logging on or off, and buttons to clear or send the log. onCreate wires the views, builds one
 * adapter over DebugLog's log and registers a local broadcast receiver. Every later change,
 * whether it comes from that broadcast or from the clear and checkbox handlers, refreshes the list
 * by calling notifyDataSetChanged on that same adapter. onDestroy removes the receiver that
 * onCreate registered.
 */
package com.lanvidor.txt2win;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvidor.txt2win.data.DebugLog;
import com.lanvidor.txt2win.data.DebugLogListAdapter;

public class DebugLogActivity extends AppCompatActivity {
    @BindView(R.id.debugLogList)
    ListView _debugLogListView;

    @BindView(R.id.noDebugLog)
    TextView _noDebugLog;

    @BindView(R.id.debugLogEnabledCheckBox)
    CheckBox _debugLogEnabledCheckBox;

    DebugLogListAdapter _debugLogListAdapter;

    /**
     * Activity life cycle methods
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_log);
        ButterKnife.bind(this);

        //keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The checkbox starts from DebugLog's flag. The checkbox handler flips that flag instead
        // of reading isChecked, so the two agree only because of this starting value.
        _debugLogEnabledCheckBox.setChecked(DebugLog.getInstance().getEnabled());

        _debugLogListAdapter = new DebugLogListAdapter(this, DebugLog.getInstance().getLog());
        // When the adapter reports no rows, ListView hides itself and shows _noDebugLog instead.
        _debugLogListView.setEmptyView(_noDebugLog);
        _debugLogListView.setAdapter(_debugLogListAdapter);

        // The adapter must exist before this registration, because onReceive calls it. Only
        // intents with exactly this action, sent through LocalBroadcastManager in the same
        // process, reach the receiver, and it stays registered while the screen is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(_updateBroadcastReceiver, new IntentFilter("com.lanvidor.txt2win.DEBUG_LOG_UPDATE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(_updateBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showToast(final String text) {
        // Posting to the UI thread lets any thread call this method.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Field initialisers run when the activity is constructed, so this receiver already exists
     * when onCreate registers it, even though it is declared later.
     */
    private BroadcastReceiver _updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _debugLogListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * UI event handling
     **/
    @OnClick(R.id.clearDebugLogButton)
    public void onClickClearDebugLogButton(View view) {
        DebugLog.getInstance().clear();

        _debugLogListAdapter.notifyDataSetChanged();
        showToast("cleared");
    }

    @OnClick(R.id.sendDebugLogButton)
    public void onClickSendDebugLogButton(View view) {
        showToast("not implemented yet");
    }

    @OnClick(R.id.debugLogEnabledCheckBox)
    public void onClickDebugLogEnabledCheckBox(View view) {
        // Toggles from DebugLog's current flag. Disabling also empties the log and refreshes the
        // list, while enabling keeps the existing entries.
        DebugLog.getInstance().setEnabled(!DebugLog.getInstance().getEnabled());

        if (DebugLog.getInstance().getEnabled()) {
            showToast("enabled");
        } else {
            DebugLog.getInstance().clear();

            _debugLogListAdapter.notifyDataSetChanged();
            showToast("disabled");
        }
    }
}
