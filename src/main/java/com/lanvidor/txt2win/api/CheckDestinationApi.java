/*
 * Runs the "check-destination" call with a caller-supplied token added to the shared parameters,
 * and hands the User from the reply to the listener. The base class validates the result field and
 * applies any action and settings first; this class only requires the user object. Errors from
 * building the request, from transport, from the server or from parsing all end in one onError
 * call.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDestinationApi extends ServerApi {
    private static final String API_NAME = "check-destination";

    public interface CheckDestinationApiListener {
        void onSuccess(User user);
        void onError(String ecode, String responseString);
    }

    private CheckDestinationApiListener _listener;

    public CheckDestinationApi(CheckDestinationApiListener listener) {
        super(API_NAME);
        this._listener = listener;
    }

    public void start(String token) {
        try {
            JSONObject params = getParams();

            // The token is added after getParams, so it sits beside the app, network and
            // gameManager blocks; with org.json, putting a null value removes the key, so a null
            // token simply leaves it out.
            params.put("token", token);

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
            // Covers failures in getParams, in adding the token or in queuing the request.
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // Checked after super.processResponse, so an ERROR result has already thrown its
        // ServerApiException before this test runs.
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
