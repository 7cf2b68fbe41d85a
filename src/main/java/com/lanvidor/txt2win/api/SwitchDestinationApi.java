/*
 * Sends the "switch-destination" call with just the shared parameters and passes the User from the
 * reply to the listener. The base class runs its envelope checks on the reply first, and then a
 * user object is required. Every failure path becomes a single onError call with a code and a
 * message.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDestinationApi extends ServerApi {
    private static final String API_NAME = "switch-destination";

    public interface SwitchDestinationApiListener {
        void onSuccess(User user);
        void onError(String ecode, String responseString);
    }

    /**
     * May be null; every use is guarded, so the request and the base class side effects still
     * happen without it.
     */
    private SwitchDestinationApiListener _listener;

    public SwitchDestinationApi(SwitchDestinationApiListener listener) {
        super(API_NAME);
        this._listener = listener;
    }

    public void start() {
        try {
            startPost(getParams(), new ServerApiListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // processResponse throws rather than calling onError, so all error reporting
                    // for a reply happens in these catch blocks.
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
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // Reached only for OK replies; an ERROR has already thrown its ServerApiException in the
        // base class.
        if (!response.has("user")) {
            throw new Exception("Unexpected API response");
        }

        try {
            User user = new User(response.getJSONObject("user"));

            if (_listener != null) {
                _listener.onSuccess(user);
            }
        } catch (Exception e) {
            // Exceptions from building the User or from the listener's own onSuccess land here and
            // become the generic message; without a listener nothing is reported.
            if (_listener != null) {
                throw new Exception("Invalid API response");
            }
        }
    }
}
