/*
 * Holds remotely configurable settings (API base URL, share text and a sleep flag) behind a lazily
 * created singleton that starts from built-in defaults and switches to the copy saved in
 * AppPreferences when that copy has a newer version string. update applies a settings JSON to the
 * current instance and saves it, so it takes effect at once and is chosen again on the next cold
 * start. getInstance reads AppPreferences, so it depends on that being initialised first.
 */
package com.lanvidor.txt2win;

import android.text.TextUtils;

import org.json.JSONObject;

public class MyAppSettings {

    private static final String LOG_TAG = "MyAppSettings";

    private static final String DEFAULT_API = "https://api.service.example/ait/app/api/";
    private static final String DEFAULT_SHARELINK = "Txt2Win: Win prizes by sending SMS using your text allowance. https://share.service.example/txt2win/";

    private static MyAppSettings _instance = null;

    private String _version = "19700101";
    private String _apiUrl = DEFAULT_API;
    private String _shareLink = DEFAULT_SHARELINK;
    private boolean _sleep = false;

    /**
     * Versions are compared with String.compareTo, character by character, so "newer" means
     * sorting later. A tie or an older stored copy keeps the defaults. Stored JSON without
     * "version" yields an empty string, which sorts before the non-empty built-in version, so the
     * defaults win.
     */
    public static MyAppSettings getInstance() {
        if (_instance == null) {
            _instance = new MyAppSettings();
            JSONObject settingsJSON = AppPreferences.getAppSettings();
            MyAppSettings settings = new MyAppSettings();
            if (settingsJSON != null) {
                settings.fromJSON(settingsJSON);
            }
            // use the stored settings if their version is newer than the built-in one
            if (_instance.getVersion().compareTo(settings.getVersion()) < 0) {
                _instance = settings;
            }
        }
        return _instance;
    }

    public void update(JSONObject settingsJSON) {
        fromJSON(settingsJSON);
        AppPreferences.setAppSettings(toJSON());
    }

    /**
     * Missing keys fall back to defaults rather than current values, so a partial JSON given to
     * update resets any setting it omits; for example JSON with only "sleep" restores the default
     * API URL and share link.
     */
    private void fromJSON(JSONObject settingsJSON) {
        if (settingsJSON != null) {
            try {
                _version = settingsJSON.optString("version", "");
                _apiUrl = settingsJSON.optString("api-url", DEFAULT_API);
                _shareLink = settingsJSON.optString("share-link", DEFAULT_SHARELINK);
                _sleep = settingsJSON.optBoolean("sleep", false);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Empty strings are left out, so a later fromJSON restores those fields from their defaults;
     * sleep is always written.
     */
    private JSONObject toJSON() {
        JSONObject settingsJSON = new JSONObject();
        try {
            if (!TextUtils.isEmpty(_version)) settingsJSON.put("version", _version);
            if (!TextUtils.isEmpty(_apiUrl)) settingsJSON.put("api-url", _apiUrl);
            if (!TextUtils.isEmpty(_shareLink)) settingsJSON.put("share-link", _shareLink);
            settingsJSON.put("sleep", _sleep);
        }
        catch (Exception e) { }
        return settingsJSON;
    }

    private MyAppSettings() {
    }

    public String getVersion() {
        return _version;
    }

    public String getApiUrl() {
        return _apiUrl;
    }

    public String getShareLink() { return _shareLink; }

    public Boolean getSleep() { return _sleep; }
}
