/*
 * Sends SMS and logs what happens to them in DebugLog. create registers one receiver for the
 * sent-result broadcast and destroy removes it. send attaches a PendingIntent carrying that
 * broadcast action and the destination, so the radio's result comes back to the receiver and is
 * logged with the number. getFormattedMessage builds the bracketed user and token suffix that
 * callers append before calling send. The sent result is only logged between create and destroy,
 * because only then is the receiver registered.
 */
package com.lanvidor.txt2win;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvidor.txt2win.data.DebugLog;

/**
 * Sends the app's SMS through the system SmsManager. The text carries the user id and a token
 * (a check token or the game id) so the receiving server can tell who sent it and why; the sent
 * result of each SMS is written to the DebugLog.
 */
public class SmsManager {

    /**
     * The same action is used on the PendingIntent in send and on the IntentFilter in create;
     * changing one without the other means sent results are never logged.
     */
    private static final String ACTION_SMS_SENT = "com.lanvidor.txt2win.SMS_SENT";

    /**
     * Null means no receiver is registered. create and destroy both test it, so repeated calls to
     * either do nothing, and one receiver serves every send.
     */
    private static BroadcastReceiver _sentReceiver = null;

    public static void create(Context context) {
        if (_sentReceiver == null) {
            _sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getResultCode is the code the system attached when firing the sent
                    // PendingIntent: RESULT_OK is logged as "OK", and any other code as "error"
                    // followed by the code. The destination is read from the extra that send put
                    // on the intent.
                    DebugLog.getInstance().add(String.format("SMS sent to %s: %s",
                            intent.getStringExtra("destination"),
                            (getResultCode() == Activity.RESULT_OK) ? "OK" : "error " + getResultCode()));
                }
            };
            context.registerReceiver(_sentReceiver, new IntentFilter(ACTION_SMS_SENT));
        }
    }

    /**
     * Clearing the field after unregistering lets a later create register a new receiver instead
     * of skipping it.
     */
    public static void destroy(Context context) {
        if (_sentReceiver != null) {
            context.unregisterReceiver(_sentReceiver);
            _sentReceiver = null;
        }
    }

    /**
     * For example, text "Debug SMS send.", user "7" and token "0" give "Debug SMS send. [7:0]".
     */
    public static String getFormattedMessage(String text, String userId, String token) {
        return String.format("%s [%s:%s]", text, userId, token);
    }

    public static void send(Context context, String destination, String message) {
        Intent intent = new Intent(ACTION_SMS_SENT);
        intent.putExtra("destination", destination);
        // Request code 0 and an intent that differs only in extras make every send share one
        // PendingIntent. FLAG_UPDATE_CURRENT writes this call's destination into that shared
        // intent's extras.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        DebugLog.getInstance().add(String.format("SMS to %s: %s", destination, message));
        // No service centre address and no delivery-report intent are passed, so only the sent
        // result ever comes back to the receiver.
        android.telephony.SmsManager.getDefault().sendTextMessage(destination, null, message, sentIntent, null);
    }
}
