/*
 * Base for the server calls: getParams assembles the shared app, network and game-manager
 * description, and start builds the URL from the configured API address plus the call name and
 * queues a Volley JSON request. processResponse interprets the common reply envelope. Subclasses
 * call getParams, then startPost, then run processResponse from their response callback, so the
 * notification flag written in getParams is read back on the same instance. Transport failures are
 * mapped to error codes here before they reach the subclass listener.
 */
package com.lanvidor.txt2win.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvidor.txt2win.AppPreferences;
import com.lanvidor.txt2win.GameManager;
import com.lanvidor.txt2win.MyApp;
import com.lanvidor.txt2win.MyAppSettings;
import com.lanvidor.txt2win.data.AppAction;

import org.json.JSONObject;

public class ServerApi {
    /**
     * An inner, non-static class, so it can only be created from a ServerApi instance; it carries
     * the server's error id alongside the message, and a null id becomes E_UNKNOWN.
     */
    public class ServerApiException extends Exception {
        public static final String E_INCORRECT_PASSWORD = "E_INCORRECT_PASSWORD";
        public static final String E_TIMEOUT = "E_TIMEOUT";
        public static final String E_USER_TOKEN_EXPIRED = "E_USER_TOKEN_EXPIRED";
        public static final String E_UNKNOWN = "E_UNKNOWN";

        private String _ecode;

        public ServerApiException(String ecode, String error) {
            super(error);
            if (ecode == null) {
                ecode = E_UNKNOWN;
            }
            this._ecode = ecode;
        }

        public String getEcode() {
            return _ecode;
        }
    }

    public static final String LOG_TAG = "ServerApi";
    protected String _apiName = "unknown";

    /**
     * Set by getParams when a stored notification id was sent, and checked in processResponse to
     * clear that id after an OK reply; nothing sets it back to false.
     */
    boolean _notificationUpdate = false;

    public interface ServerApiListener {
        void onResponse(JSONObject response);
        void onError(String ecode, String responseString);
    }

    public ServerApi() {}

    public ServerApi(String apiName) {
        this._apiName = apiName;
    }

    protected JSONObject getParams() throws Exception {
        JSONObject params = new JSONObject();

        try {
            MyApp appInstance = MyApp.getInstance();

            // Embed app information to the request:
            JSONObject appParams = new JSONObject();
            appParams.put("app", appInstance.getPackageName());
            appParams.put("os", "android");
            appParams.put("installId", appInstance.getInstallId());
            appParams.put("version", appInstance.getVersionCode());
            appParams.put("api", Build.VERSION.SDK_INT);
            appParams.put("settings", MyAppSettings.getInstance().getVersion());

            // A pending notification id is sent on every call until some reply comes back OK, and
            // only then is it cleared.
            String notificationId = AppPreferences.getNotificationId();
            if (!TextUtils.isEmpty(notificationId)) {
                appParams.put("notificationId", notificationId);
                _notificationUpdate = true;
            }

            params.put("app", appParams);

            // Insert current network information:
            params.put("network", appInstance.getNetwork().toJSONObject());

            // Insert current game manager data:
            params.put("gameManager", GameManager.toJSONObject());

            return params;
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    protected void startGet(JSONObject requestParams, final ServerApiListener listener) {
        start(requestParams, null, listener);
    }

    protected void startPost(JSONObject bodyJSONObject, ServerApiListener listener) {
        start(null, bodyJSONObject, listener);
    }

    protected void start(JSONObject requestParams, JSONObject bodyJSONObject, final ServerApiListener listener) {
        // Example: for the call name ping the URL becomes the configured address plus ?api=ping,
        // and startGet appends &params= followed by the parameters' JSON text.
        String apiUrl = MyAppSettings.getInstance().getApiUrl() + "?api=" + _apiName;

        if (requestParams != null) {
            apiUrl += "&params=" + requestParams.toString();
        }

        // Volley uses POST when a body is given and GET when it is null, so startPost and startGet
        // differ only in which argument is null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(apiUrl, bodyJSONObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LOG_TAG, "onErrorResponse: " + error.toString());
                        String ecode = ServerApiException.E_UNKNOWN;
                        String errorMessage = error.toString();
                        // Only timeouts get their own code; every other Volley failure, HTTP error
                        // statuses included, becomes E_UNKNOWN with the error's text as the
                        // message.
                        if (error instanceof TimeoutError) {
                            ecode = ServerApiException.E_TIMEOUT;
                        }
                        if (listener != null) {
                            listener.onError(ecode, errorMessage);
                        }
                    }
                }
        );

        // A 10 second timeout with zero retries, so a slow server produces exactly one E_TIMEOUT
        // callback.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToApiRequestQueue(jsonObjectRequest);
    }

    protected void processResponse(JSONObject response) throws Exception {
        // Check for incoming action from the server:
        if (response.has("action")) {
            // The action is queued before result is examined, so it is applied even when the reply
            // is an ERROR.
            JSONObject actionObject = response.getJSONObject("action");
            MyApp.getInstance().appActionQueuePush(new AppAction(actionObject));
        }

        // getString throws a JSONException if result is missing, and subclasses report that as an
        // invalid response.
        String result = response.getString("result");

        if ("OK".equals(result)) {
            // The side effects that follow (network marked updated, notification id cleared,
            // settings merged) happen only for OK, and before the subclass reads its own fields.
            MyApp.getInstance().getNetwork().setUpdated();

            // Notification ID has been successfully updated - reset it
            if (_notificationUpdate) {
                AppPreferences.setNotificationId(null);
            }

            // Update app settings (if applicable):
            if (response.has("settings")) {
                JSONObject settingsJSONObject = response.getJSONObject("settings");
                MyAppSettings.getInstance().update(settingsJSONObject);
            }
        } else if ("ERROR".equals(result)) {
            if (response.has("error")) {
                JSONObject error = response.getJSONObject("error");
                // A missing id does not throw here, but message is required and its absence
                // becomes a JSONException.
                String errorId = error.optString("id");
                String errorMessage = error.getString("message");
                throw new ServerApiException(errorId, errorMessage);
            } else {
                throw new Exception("Unexpected API response");
            }
        } else {
            throw new Exception("Unexpected API response");
        }
    }
}
