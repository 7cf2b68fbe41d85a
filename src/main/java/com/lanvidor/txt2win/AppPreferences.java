/*
 * Persists app state in one private SharedPreferences file named after the package, through static
 * getters and setters that all share the _sharedPreferences field. init must run before any
 * accessor, since each one first calls isInitialised, which throws a RuntimeException otherwise.
 * String and boolean values are stored directly, while the JSON properties are saved as their
 * toString text and parsed again on every read. Most setters remove the key for null, empty or
 * false input, so the matching getter then returns its default. Every write goes through apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.lanvidor.txt2win;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class AppPreferences {
    private static final String LOG_TAG = "AppPreferences";

    private static final String PROPERTY_APP_INSTALL_ID = "app_install_id";
    private static final String PROPERTY_APP_SETTINGS   = "app_settings";
    private static final String PROPERTY_NOTIFICATION_ID   = "notification_id";

    private static final String PROPERTY_NETWORK            = "network";
    private static final String PROPERTY_NETWORK_UPDATE     = "network_update";
    private static final String PROPERTY_SPANKED_MONKEY     = "spanked_monkey";
    private static final String PROPERTY_USER               = "user";
    private static final String PROPERTY_GAME               = "game";
    private static final String PROPERTY_GAME_MANAGER       = "game_manager";
    private static final String PROPERTY_DEBUG_LOG = "debug_log";
    private static final String PROPERTY_DEBUG_LOG_ENABLED = "debug_log_enabled";


    /**
     * Null until init runs. Being static, one instance serves the whole process and every
     * accessor.
     */
    private static SharedPreferences _sharedPreferences;

    public static void init(Context context) {
        // Later init calls are ignored, so only the first Context passed is used to open the file.
        if (_sharedPreferences == null) {
            _sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Called first by every getter and setter. It returns nothing and signals a missing init only
     * by throwing.
     */
    private static void isInitialised() {
        if (_sharedPreferences == null) {
            throw new RuntimeException("must call init prior to use");
        }
    }

    // property - app_install_id

    public static String getAppInstallId() {
        isInitialised();
        // Returns null when no install id has been stored.
        return _sharedPreferences.getString(PROPERTY_APP_INSTALL_ID, null);
    }

    public static void setAppInstallId(String value) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(PROPERTY_APP_INSTALL_ID, value);
        // apply returns before the disk write finishes and reports no error, but a read straight
        // after still sees the new value.
        editor.apply();
    }

    // property - app_settings

    public static JSONObject getAppSettings() {
        isInitialised();

        JSONObject appSettings = null;

        try {
            String valueString = _sharedPreferences.getString(PROPERTY_APP_SETTINGS, null);
            // isEmpty is true for both null and "", so a missing key skips parsing and leaves the
            // result null.
            if (!TextUtils.isEmpty(valueString)) {
                // A JSONException from malformed text is caught below and discarded, so corrupt
                // data reads back as null, the same as a missing key.
                appSettings = new JSONObject(valueString);
            }

        } catch (Exception ex) {
        }

        return appSettings;
    }

    public static void setAppSettings(JSONObject appSettings) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        try {
            // An empty object is removed rather than stored as "{}", so getAppSettings returns
            // null for it and never an empty JSONObject.
            if ((appSettings==null) || (appSettings.length()==0)) {
                editor.remove(PROPERTY_APP_SETTINGS);
            } else {
                editor.putString(PROPERTY_APP_SETTINGS, appSettings.toString());
            }
            editor.apply();

        } catch (Exception ex) {
        }
    }

    // property - notification_id

    public static String getNotificationId() {
        isInitialised();
        return _sharedPreferences.getString(PROPERTY_NOTIFICATION_ID, null);
    }

    public static void setNotificationId(String notificationId) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putString(PROPERTY_NOTIFICATION_ID, notificationId);
        editor.apply();
    }

    // property - network

    public static String getNetworkString() throws Exception {
        isInitialised();
        return _sharedPreferences.getString(PROPERTY_NETWORK, null);
    }

    public static void setNetworkString(String network) throws Exception {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        // Null or "" removes the key, so getNetworkString then returns null rather than an empty
        // string.
        if (TextUtils.isEmpty(network)) {
            editor.remove(PROPERTY_NETWORK);
        } else {
            editor.putString(PROPERTY_NETWORK, network);
        }
        editor.apply();
    }

    // property - network_update

    public static Boolean getNetworkUpdate() throws Exception {
        isInitialised();
        // An absent key reads as false, and the result is boxed into a Boolean.
        return _sharedPreferences.getBoolean(PROPERTY_NETWORK_UPDATE, false);
    }

    public static void setNetworkUpdate(Boolean networkUpdate) throws Exception {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        // The argument is unboxed here, so it must not be null. False removes the key instead of
        // storing false, and since the getter's default is false, both read the same.
        if (!networkUpdate) {
            editor.remove(PROPERTY_NETWORK_UPDATE);
        } else {
            editor.putBoolean(PROPERTY_NETWORK_UPDATE, networkUpdate);
        }
        editor.apply();
    }

    // property - spanked_monkey

    public static boolean getSpankedMonkey() {
        isInitialised();
        return _sharedPreferences.getBoolean(PROPERTY_SPANKED_MONKEY, false);
    }

    public static void setSpankedMonkey(Boolean spankedMonkey) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        // Same rule as setNetworkUpdate: only true is stored, and a null argument cannot be
        // unboxed.
        if (!spankedMonkey) {
            editor.remove(PROPERTY_SPANKED_MONKEY);
        } else {
            editor.putBoolean(PROPERTY_SPANKED_MONKEY, spankedMonkey);
        }
        editor.apply();
    }

    // property - user

    public static JSONObject getUser() {
        isInitialised();

        JSONObject user = null;

        try {
            String valueString = _sharedPreferences.getString(PROPERTY_USER, null);
            if (!TextUtils.isEmpty(valueString)) {
                // Same parse rule as getAppSettings: empty or malformed text yields null.
                user = new JSONObject(valueString);
            }

        } catch (Exception ex) {
        }

        return user;
    }

    public static void setUser(JSONObject user) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        try {
            // A null or empty user clears the stored copy, so getUser returns null afterwards.
            if ((user==null) || (user.length()==0)) {
                editor.remove(PROPERTY_USER);
            } else {
                editor.putString(PROPERTY_USER, user.toString());
            }
            editor.apply();

        } catch (Exception ex) {
        }
    }

    // property - game

    public static JSONObject getGame() {
        isInitialised();

        JSONObject game = null;

        try {
            String valueString = _sharedPreferences.getString(PROPERTY_GAME, null);
            if (!TextUtils.isEmpty(valueString)) {
                // Empty or malformed text leaves game null.
                game = new JSONObject(valueString);
            }

        } catch (Exception ex) {
        }

        return game;
    }

    public static void setGame(JSONObject game) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        try {
            // A null or empty object removes the key rather than storing "{}".
            if ((game==null) || (game.length()==0)) {
                editor.remove(PROPERTY_GAME);
            } else {
                editor.putString(PROPERTY_GAME, game.toString());
            }
            editor.apply();

        } catch (Exception ex) {
        }
    }

    // property - game manager

    public static JSONObject getGameManager() {
        isInitialised();

        JSONObject gameManager = null;

        try {
            String valueString = _sharedPreferences.getString(PROPERTY_GAME_MANAGER, null);
            if (!TextUtils.isEmpty(valueString)) {
                // Empty or malformed text leaves gameManager null.
                gameManager = new JSONObject(valueString);
            }

        } catch (Exception ex) {
        }

        return gameManager;
    }

    public static void setGameManager(JSONObject gameManager) {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        try {
            // A null or empty object removes the key rather than storing "{}".
            if ((gameManager==null) || (gameManager.length()==0)) {
                editor.remove(PROPERTY_GAME_MANAGER);
            } else {
                editor.putString(PROPERTY_GAME_MANAGER, gameManager.toString());
            }
            editor.apply();

        } catch (Exception ex) {
        }
    }

    // property - debug_log_enabled

    public static boolean getDebugLogEnabled() throws Exception {
        isInitialised();
        return _sharedPreferences.getBoolean(PROPERTY_DEBUG_LOG_ENABLED, false);
    }

    public static void setDebugLogEnabled(boolean enabled) throws Exception {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        // Unlike the other boolean setters, this stores false explicitly instead of removing the
        // key. getDebugLogEnabled reads false either way.
        editor.putBoolean(PROPERTY_DEBUG_LOG_ENABLED, enabled);
        editor.apply();
    }

    // property - debug_log

    public static String getDebugLogString() throws Exception {
        isInitialised();
        return _sharedPreferences.getString(PROPERTY_DEBUG_LOG, null);
    }

    public static void setDebugLogString(String value) throws Exception {
        isInitialised();
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        // Null or "" removes the log, so getDebugLogString returns null.
        if (TextUtils.isEmpty(value)) {
            editor.remove(PROPERTY_DEBUG_LOG);
        } else {
            editor.putString(PROPERTY_DEBUG_LOG, value);
        }
        editor.apply();
    }

}
