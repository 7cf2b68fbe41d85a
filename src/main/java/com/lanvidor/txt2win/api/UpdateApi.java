/*
 * Sends the "update" call: the shared parameters plus a reason and any extra fields from the
 * caller, then hands the User from the reply to the listener. Replies pass the base class checks
 * before the user object is required, and each failure ends in one onError call.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.User;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApi extends ServerApi {
    private static final String API_NAME = "update";

    public interface UpdateApiListener {
        void onSuccess(User user);
        void onError(String ecode, String responseString);
    }

    private UpdateApiListener _listener;

    public UpdateApi(UpdateApiListener listener) {
        super(API_NAME);
        this._listener = listener;
    }

    public void start(String reason, JSONObject extraData) {
        try {
            JSONObject params = getParams();

            // reason is added before the extra fields, so an extra field of the same name replaces
            // it.
            params.put("reason", reason);
            if (extraData != null) {

                // Extra keys are copied one by one onto the top level and overwrite any shared
                // entry of the same name; e.g. extraData {"score":5} adds score beside app,
                // network and gameManager, while a key named app would replace the app block.
                Iterator<?> iterator = extraData.keys();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    params.put(key, extraData.get(key));
                }
            }

            startPost(params, new ServerApiListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        processResponse(response);
                    } catch (ServerApiException e) {
                        if (_listener != null) {
                            _listener.onError(e.getEcode(), e.getMessage());
                        }
                    } catch (JSONException e) {
                        if (_listener != null) {
                            _listener.onError(ServerApiException.E_UNKNOWN, "Invalid API response");
                        }
                    } catch (Exception e) {
                        if (_listener != null) {
                            _listener.onError(ServerApiException.E_UNKNOWN, e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String ecode, String errorMessage) {
                    if (_listener != null) {
                        _listener.onError(ecode, errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Also taken if copying an extra field throws, so bad extraData is reported as invalid
            // parameters and no request is sent.
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // Checked only after the base class has accepted an OK result.
        if (!response.has("user")) {
            throw new Exception("Unexpected API response");
        }

        try {
            User user = new User(response.getJSONObject("user"));

            if (_listener != null) {
                _listener.onSuccess(user);
            }
        } catch (Exception e) {
            if (_listener != null) {
                throw new Exception("Invalid API response");
            }
        }
    }
}
