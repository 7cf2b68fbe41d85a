/*
 * Application subclass that, in onCreate, builds the process-wide services other code reaches
 * through the static getInstance: an API Volley queue, a second queue feeding an ImageLoader with
 * a small bitmap cache, system managers, preferences, the SMS and game managers, a persistent
 * install id, a notification channel, cached network details and the current user. It also keeps a
 * first-in, first-out queue of AppAction items that callers push and a performer drains later,
 * with per-action de-duplication for unique actions. Helper methods post local broadcasts, raise
 * notifications that reopen MainActivity, play a sound, check permissions, show toasts and start
 * downloads. The nested Network class stores SIM and roaming operator details in preferences and
 * flags when they change between runs.
 */
package com.lanvidor.txt2win;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lanvidor.txt2win.api.UpdateApi;
import com.lanvidor.txt2win.data.AppAction;
import com.lanvidor.txt2win.data.User;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class MyApp extends Application {

    public final static String BROADCAST_DEBUG_LOG_UPDATE = "com.lanvidor.txt2win.DEBUG_LOG_UPDATE";
    public final static String BROADCAST_GAME_MANAGER_UPDATE = "com.lanvidor.txt2win.GAME_MANAGER_UPDATE";
    /**
     * Set at the very start of onCreate, so getInstance returns null until the platform has
     * created the application object.
     */
    private static MyApp _instance = null;
    private String _versionName;
    private int _versionCode;
    private RequestQueue _apiRequestQueue;
    private RequestQueue _imageRequestQueue;
    private ImageLoader _imageLoader;
    private DownloadManager _downloadManager;
    private TelephonyManager _telephonyManager;
    private LocalBroadcastManager _localBroadcastManager;
    // queue of pending app actions
    private ArrayList<AppAction> _appActionQueue = new ArrayList<AppAction>();
    private AppAction _fullPageAdAction;
    private String _installId;
    /**
     * Shared by createNotificationChannel and sendNotification; the two must use the same id so
     * that on API 26+ notifications post to the channel that was registered.
     */
    private String NOTIFICATION_CHANNEL_ID = "com.lanvidor.txt2win";
    /**
     * Built near the end of onCreate, after AppPreferences.init, because its constructor loads
     * from and saves to preferences.
     */
    private Network _network = null;
    private User _user = null;

    @Override
    public void onCreate() {
        // Assigned before anything else so that code run later in this method can already reach
        // the instance through getInstance.
        _instance = this;
        super.onCreate();
        // If the package lookup throws, the version name stays null and the version code stays 0.
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            String packageName = getPackageName();
            int flags = 0;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            _versionName = packageInfo.versionName;
            _versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        // Both getters create their queue lazily, so these calls build two separate queues;
        // cancelling image loads therefore leaves API calls untouched, and the reverse.
        _apiRequestQueue = getApiRequestQueue();
        _imageRequestQueue = getImageRequestQueue();

        // ImageLoader asks this cache before issuing a request on the image queue; the LruCache
        // counts entries rather than bytes, so it holds at most 20 bitmaps and evicts the least
        // recently used first.
        _imageLoader = new ImageLoader(_imageRequestQueue,
                new ImageLoader.ImageCache() {

                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });

        _downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        _telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Local broadcasts stay inside this process, so only the app's own receivers see the debug
        // and game-manager updates.
        _localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // initialise AppPreferences
        AppPreferences.init(getApplicationContext());

        // create SmsManager and GameManager
        SmsManager.create(getApplicationContext());
        // AppPreferences is initialised first because the install id and Network below read from
        // preferences.
        GameManager.create(getApplicationContext());

        // get install id
        _installId = AppPreferences.getAppInstallId();
        // A new UUID is generated only when none is stored and is then persisted, so the same id
        // is returned on every later launch until the app's preferences are cleared.
        if (TextUtils.isEmpty(_installId)) {
            // create uuid and save it for future use
            _installId = UUID.randomUUID().toString();
            AppPreferences.setAppInstallId(_installId);
        }

        // Needed before any notification is posted on API 26+; registering a channel that already
        // exists changes nothing.
        createNotificationChannel();

        // load and refresh network details
        _network = new MyApp.Network();

        // create user
        _user = new User();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments; on real devices
        // the process is killed without it, so this cleanup cannot be relied upon there.
        super.onTerminate();

        // release the SmsManager
        SmsManager.destroy(getApplicationContext());
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApp getInstance() {
        return _instance;
    }

    public int getVersionCode() { return _versionCode; }

    public String getVersionName() { return _versionName; }

    public TelephonyManager getTelephonyManager() { return _telephonyManager; }

    /**
     * The "info" extra is added only when info is non-empty, so receivers must allow it to be
     * absent.
     */
    public void sendDebugLogUpdateBroadcast(String info) {
        Intent intent = new Intent(MyApp.BROADCAST_DEBUG_LOG_UPDATE);
        if (!TextUtils.isEmpty(info)) {
            intent.putExtra("info", info);
        }
        _localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same as the debug broadcast but with the game-manager action string, so the two kinds of
     * receivers never see each other's updates.
     */
    public void sendGameManagerUpdateBroadcast(String info) {
        Intent intent = new Intent(MyApp.BROADCAST_GAME_MANAGER_UPDATE);
        if (!TextUtils.isEmpty(info)) {
            intent.putExtra("info", info);
        }
        _localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Matches by fully qualified class name against the running services list; on API 26+
     * getRunningServices lists only the caller's own services, which is enough for checking one of
     * this app's services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * VolleyLog.DEBUG is a static flag, so clearing it here turns off Volley's debug logging for
     * every queue, not just this one.
     */
    public RequestQueue getApiRequestQueue() {
        if (_apiRequestQueue == null) {
            VolleyLog.DEBUG = false;
            _apiRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return _apiRequestQueue;
    }

    private RequestQueue getImageRequestQueue() {
        if (_imageRequestQueue == null) {
            VolleyLog.DEBUG = false;
            _imageRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return _imageRequestQueue;
    }

    public ImageLoader getImageLoader() { return _imageLoader; }

    public <T> void addToApiRequestQueue(Request<T> req) {
        getApiRequestQueue().add(req);
    }

    /**
     * The filter accepts every request, so everything pending or in flight on the API queue is
     * cancelled; the queue is then started again so new requests are still processed.
     */
    public void cancelApiRequestQueue() {
        // cancel pending requests
        if(_apiRequestQueue != null) {
            _apiRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        _apiRequestQueue.start();
    }

    /**
     * Same as cancelApiRequestQueue, applied to the queue used by the ImageLoader.
     */
    public void cancelImageLoad() {
        // cancel pending requests
        if(_imageRequestQueue != null) {
            _imageRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        _imageRequestQueue.start();
    }

    /**
     * Returns an upper-case two-letter code from the SIM, else from the current network, else
     * "00". Example: SIM iso "gb" gives "GB"; an empty SIM iso on a GSM phone with network iso
     * "fr" gives "FR"; anything not exactly two letters is ignored.
     */
    public String getDeviceCountryCode() {
        String countryCode = "00";
        try {
            final TelephonyManager tm = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm.getSimCountryIso();
            if (iso!=null && iso.length() == 2) {
                countryCode = iso.toUpperCase();
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){
                iso = tm.getNetworkCountryIso();
                if (iso!=null && iso.length() == 2) {
                    countryCode = iso.toUpperCase();
                }
            }
        } catch (Exception e) {
            // ignore -- 'countryCode' will be left at default value ('00')
        }
        return countryCode;
    }

    /**
     * Null is ignored and non-unique actions are always appended. For a unique action, the first
     * queued entry with the same action value either is removed so the new one goes to the end
     * (overwrite) or causes the new one to be dropped. Example: queue [A, B], push unique A with
     * overwrite gives [B, A]; without overwrite it stays [A, B].
     */
    private void actionQueuePush(ArrayList<AppAction> actionQueue, AppAction appAction) {
        if(appAction != null) {
            if (appAction.getIsUnique()) {
                boolean found = false;
                for (AppAction action : actionQueue) {
                    if (action.getAction() == appAction.getAction()) {
                        if (appAction.shouldOverwrite()) {
                            // remove existing and replace with new item
                            actionQueue.remove(action);
                        } else {
                            // keep the existing one
                            found = true;
                        }
                        // Leaving the loop right after remove stops the for-each from iterating a
                        // list that was just changed, which would throw
                        // ConcurrentModificationException; only the first match is ever handled.
                        break;
                    }
                }
                if (!found) {
                    // not in queue or we are overwriting the existing, so add it
                    actionQueue.add(appAction);
                }
            } else {
                actionQueue.add(appAction);
            }
        }
    }

    private int actionQueueCount(ArrayList<AppAction> actionQueue) {
        return actionQueue.size();
    }

    /**
     * Drains from the head in FIFO order, removing each action only after performAppAction
     * returns, so an action pushed during performing is appended and handled in the same call. A
     * null performer leaves the queue untouched.
     */
    private void processActionQueue(ArrayList<AppAction> actionQueue, AppAction.AppActionPerformer performer) {
        if(performer != null) {
            while (actionQueue.size() > 0) {
                AppAction appAction = actionQueue.get(0);
                if (appAction != null) {
                    performer.performAppAction(appAction);
                    actionQueue.remove(0);
                }
            }
        }
    }

    private void clearActionQueue(ArrayList<AppAction> actionQueue) {
        actionQueue.clear();
    }

    public void appActionQueuePush(AppAction appAction) {
        actionQueuePush(_appActionQueue, appAction);
    }

    public int appActionQueueCount() {
        return actionQueueCount(_appActionQueue);
    }

    public void processAppActionQueue(AppAction.AppActionPerformer performer) {
        processActionQueue(_appActionQueue, performer);
    }

    public String getInstallId() {
        return _installId;
    }

    /**
     * On API 26+ the channel's importance governs how notifications posted to it behave, and the
     * builder's own sound and priority settings are not used there.
     */
    private void createNotificationChannel() {
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ka_ching);
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Txt2Win";
            String description = "Txt2Win Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Importance is fixed when the channel is first created; later calls with the same id
            // cannot change it.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds a notification that opens MainActivity with each extras entry copied as a string
     * extra. The title falls back to the app name when empty; the body uses BigTextStyle with
     * message when that is set, otherwise plain content text from msg, and neither when both are
     * empty.
     */
    public void sendNotification(String tag, String title, String msg, String message, Map<String, String> extras) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, activities above it are closed so the tap
        // returns to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            // add the extra items to the intent so that MainActivity can check them
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // FLAG_ONE_SHOT lets the pending intent fire only once; a request code of its own keeps the
        // system from handing back an earlier notification's pending intent (with its extras).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String smallIconText = title;

        if (TextUtils.isEmpty(title)){
            smallIconText = getResources().getString(R.string.app_name);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentTitle(smallIconText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // long message uses the expanded text style
        if (!TextUtils.isEmpty(message)) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
        } else if (!TextUtils.isEmpty(msg)) {
            notificationBuilder.setContentText(msg);
        }

        // With a null tag the id is 1000 + nextInt(8999), which lies in 1000..9998, so untagged
        // notifications usually stack as separate entries. With a tag the id stays 0, so a later
        // notification with the same tag replaces the earlier one.
        int id = 0;
        if (tag == null) {
            Random rnd = new Random();
            id = 1000 + rnd.nextInt(8999);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tag, id, notificationBuilder.build());
    }

    /**
     * Plays the bundled ka_ching raw resource as a one-off Ringtone; any failure is printed and
     * swallowed, so callers never see an exception.
     */
    public void playKaChing() {
        try {
            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ka_ching);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean gotSendSmsPermission() {
        return ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean gotWriteExternalStoragePermission() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return  permission == PackageManager.PERMISSION_GRANTED;
    }

    public Network getNetwork() {
        return _network;
    }

    public User getAppUser() {
        return _user;
    }

    /**
     * Replaces the in-memory user and persists its JSON form to preferences; a null user throws
     * NullPointerException at the save.
     */
    public void setUser(User user) {
        _user = user;
        AppPreferences.setUser(_user.toJSONObject());
    }

    /**
     * Both listener callbacks are empty, so the outcome of this call is not reported back to the
     * caller.
     */
    public void runUpdateApi(String updateString, JSONObject updateValues) {
        new UpdateApi(new UpdateApi.UpdateApiListener() {
            @Override
            public void onSuccess(User user) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        }).start(updateString, updateValues);
    }

    /**
     * Posting to the activity's UI thread lets this be called from any thread; the toast itself is
     * built with the application context.
     */
    public void showToast(Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves to the public Downloads directory under filename, keeps a system notification visible
     * after completion and lets the media scanner index the file; the id returned by enqueue is
     * not kept.
     */
    public void startDownload(String url, String filename, String mimeType) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        _downloadManager.enqueue(request);
    }

    /**
     * Snapshot of SIM and roaming operator name, country and MCC+MNC, persisted as JSON. The
     * _update flag is raised whenever a freshly read value differs from the stored one and stays
     * raised, also in preferences, until setUpdated clears it.
     */
    public class Network {
        String _simNetwork;
        String _simCountry;
        String _simMccMnc;
        String _roamNetwork;
        String _roamCountry;
        String _roamMccMnc;
        /**
         * Persisted separately from the values, so a change noticed in one run is still reported
         * after a restart until setUpdated is called.
         */
        boolean _update = false;

        /**
         * The order matters: init clears the fields, load overlays the stored values and flag,
         * then refresh compares live values with them and saves, so only changes since the last
         * saved state raise the flag.
         */
        public Network() {
            init();
            load();
            refresh();
        }

        public String getSimNetwork() { return _simNetwork; }
        public String getSimCountry() { return _simCountry; }
        public String getSimMccMnc() { return _simMccMnc; }
        public String getRoamNetwork() { return _roamNetwork; }
        public String getRoamCountry() { return _roamCountry; }
        public String getRoamMccMnc() { return _roamMccMnc; }

        private void  init() {
            _simNetwork = null;
            _simCountry = null;
            _simMccMnc = null;
            _roamNetwork = null;
            _roamCountry = null;
            _roamMccMnc = null;
        }

        /**
         * If parsing throws, the fields keep whatever was set before the error and the stored
         * update flag is not read, so _update stays false.
         */
        private void load() {
            // get stored values if any
            try {
                String networkString = AppPreferences.getNetworkString();
                if (!TextUtils.isEmpty(networkString)) {
                    JSONObject networkObject = new JSONObject(networkString);
                    fromJSONObject(networkObject);
                }
                _update = AppPreferences.getNetworkUpdate();
            }
            catch (Exception e) { }
        }

        /**
         * An object with no keys, when every field is empty, is stored as null rather than as an
         * empty JSON object.
         */
        private void save() {
            try {
                JSONObject networkObject = toJSONObject();
                if (networkObject.length() > 0) {
                    AppPreferences.setNetworkString(networkObject.toString());
                }
                else {
                    AppPreferences.setNetworkString(null);
                }
                AppPreferences.setNetworkUpdate(_update);
            }
            catch (Exception e) { }
        }

        /**
         * Empty strings from TelephonyManager are turned into null and countries upper-cased, so
         * they compare cleanly with stored values, which are null when absent. Roaming fields are
         * read only while roaming, so they drop back to null when roaming ends. Example: stored
         * roamCountry "FR" and no longer roaming gives null, which differs, so _update becomes
         * true.
         */
        private void refresh() {
            String simNetwork = null;
            String simCountry = null;
            String simMccMnc = null;
            String roamNetwork = null;
            String roamCountry = null;
            String roamMccMnc = null;
            TelephonyManager telephonyManager = getTelephonyManager();
            // Without a TelephonyManager every live value stays null, so any stored non-null value
            // counts as a change.
            if (telephonyManager != null) {
                // get sim network details
                simNetwork = telephonyManager.getSimOperatorName();
                if (TextUtils.isEmpty(simNetwork)) simNetwork = null;
                simCountry = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(simCountry)) simCountry = null; else simCountry = simCountry.toUpperCase();
                simMccMnc = telephonyManager.getSimOperator();
                if (TextUtils.isEmpty(simMccMnc)) simMccMnc = null;
                // get roaming network details
                if (telephonyManager.isNetworkRoaming()) {
                    roamNetwork = telephonyManager.getNetworkOperatorName();
                    if (TextUtils.isEmpty(roamNetwork)) roamNetwork = null;
                    roamCountry = telephonyManager.getNetworkCountryIso();
                    if (TextUtils.isEmpty(roamCountry)) roamCountry = null; else roamCountry = roamCountry.toUpperCase();
                    roamMccMnc = telephonyManager.getNetworkOperator();
                    if (TextUtils.isEmpty(roamMccMnc)) roamMccMnc = null;
                }
            }
            if (!TextUtils.equals(simNetwork, _simNetwork)) { _simNetwork = simNetwork; _update = true; }
            if (!TextUtils.equals(simCountry, _simCountry)) { _simCountry = simCountry; _update = true; }
            if (!TextUtils.equals(simMccMnc, _simMccMnc)) { _simMccMnc = simMccMnc; _update = true; }
            if (!TextUtils.equals(roamNetwork, _roamNetwork)) { _roamNetwork = roamNetwork; _update = true; }
            if (!TextUtils.equals(roamCountry, _roamCountry)) { _roamCountry = roamCountry; _update = true; }
            if (!TextUtils.equals(roamMccMnc, _roamMccMnc)) { _roamMccMnc = roamMccMnc; _update = true; }
            // Saved on every refresh, even when nothing changed, which rewrites the same values.
            save();
        }

        public boolean needUpdate() {
            return _update;
        }

        public void setUpdated() {
            try {
                _update = false;
                AppPreferences.setNetworkUpdate(_update);
            }
            catch (Exception e) { }
        }

        /**
         * optString with a null fallback yields null for a missing key, matching the null that
         * refresh produces for an absent value.
         */
        private void fromJSONObject(JSONObject networkObject) {
            if (networkObject != null) {
                try {
                    _simNetwork = networkObject.optString("simNetwork", null);
                    _simCountry = networkObject.optString("simCountry", null);
                    _simMccMnc = networkObject.optString("simMccMnc", null);
                    _roamNetwork = networkObject.optString("roamNetwork", null);
                    _roamCountry = networkObject.optString("roamCountry", null);
                    _roamMccMnc = networkObject.optString("roamMccMnc", null);
                }
                catch (Exception e) {
                }
            }
        }

        /**
         * Only non-empty fields are written, so null values have no key in the stored JSON, and
         * fromJSONObject reads those missing keys back as null.
         */
        public JSONObject toJSONObject() {
            JSONObject networkObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(_simNetwork)) networkObject.put("simNetwork", _simNetwork);
                if (!TextUtils.isEmpty(_simCountry)) networkObject.put("simCountry", _simCountry);
                if (!TextUtils.isEmpty(_simMccMnc)) networkObject.put("simMccMnc", _simMccMnc);
                if (!TextUtils.isEmpty(_roamNetwork)) networkObject.put("roamNetwork", _roamNetwork);
                if (!TextUtils.isEmpty(_roamCountry)) networkObject.put("roamCountry", _roamCountry);
                if (!TextUtils.isEmpty(_roamMccMnc)) networkObject.put("roamMccMnc", _roamMccMnc);
            }
            catch (Exception e) { }
            return networkObject;
        }
    }
}
