/*
 * Asks the server through "check-for-update" whether an update exists and, if so, where to
 * download it. The reply goes through the base class checks first; the update flag then decides
 * whether url, file and mimeType must be present. Results and failures go to listener methods
 * named onCheckForUpdateSuccess and onCheckForUpdateError rather than onSuccess and onError.
 */
package com.lanvidor.txt2win.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckForUpdate extends ServerApi {

    private static final String API_NAME = "check-for-update";

    public interface CheckForUpdateListener {
        void onCheckForUpdateSuccess(boolean updateAvailable, String updateUrl, String updateFile, String updateMimeType);
        void onCheckForUpdateError(String ecode, String responseString);
    }

    private CheckForUpdateListener _listener;

    public CheckForUpdate(CheckForUpdateListener listener) {
        super(API_NAME);
        this._listener = listener;
    }

    public void start() {
        try {
            startPost(getParams(), new ServerApiListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        processResponse(response);
                    } catch (ServerApiException e) {
                        if (_listener != null) {
                            _listener.onCheckForUpdateError(e.getEcode(), e.getMessage());
                        }
                    } catch (JSONException e) {
                        if (_listener != null) {
                            _listener.onCheckForUpdateError(ServerApiException.E_UNKNOWN, "Invalid API response");
                        }
                    } catch (Exception e) {
                        if (_listener != null) {
                            _listener.onCheckForUpdateError(ServerApiException.E_UNKNOWN, e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String ecode, String responseString) {
                    if (_listener != null) {
                        _listener.onCheckForUpdateError(ecode, responseString);
                    }
                }
            });
        } catch (Exception e) {
            if (_listener != null) {
                _listener.onCheckForUpdateError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // The update flag is required even when the answer is no; checking with has first means a
        // missing key fails with "Unexpected API response" rather than as a JSON error.
        if (!response.has("update")) {
            throw new Exception("Unexpected API response");
        }
        // getBoolean throws a JSONException if the value is neither a boolean nor a "true"/"false"
        // string, and the caller reports that as "Invalid API response".
        boolean updateAvailable = response.getBoolean("update");
        String updateUrl = null;
        String updateFile = null;
        String updateMimeType = null;
        if (updateAvailable) {
            // The three download fields are required only when an update exists; if any one of
            // them is missing, the whole reply is rejected.
            if (!response.has("url")) {
                throw new Exception("Unexpected API response");
            }
            if (!response.has("file")) {
                throw new Exception("Unexpected API response");
            }
            if (!response.has("mimeType")) {
                throw new Exception("Unexpected API response");
            }
            updateUrl = response.getString("url");
            updateFile = response.getString("file");
            updateMimeType = response.getString("mimeType");
        }

        // With no update all three strings stay null, e.g. {"result":"OK","update":false} yields
        // (false, null, null, null).
        if (_listener != null) {
            _listener.onCheckForUpdateSuccess(updateAvailable, updateUrl, updateFile, updateMimeType);
        }
    }
}
