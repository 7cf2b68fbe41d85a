/*
 * Runs the "app-start" call: start() builds the shared request parameters, posts them, and sends
 * the reply through processResponse. processResponse first lets the base class check the result
 * field and apply any action and settings, then builds a User and an optional Game for the
 * listener. Every failure, from building the parameters to parsing the reply, ends in a single
 * onError call with an error code and a message.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.Game;
import com.lanvidor.txt2win.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartApi extends ServerApi {
    private static final String API_NAME = "app-start";

    public interface AppStartApiListener {
        void onSuccess(User user, Game game);
        void onError(String ecode, String responseString);
    }

    /**
     * May be null; every callback is guarded, so without a listener the request still runs and the
     * base class side effects still apply.
     */
    private AppStartApiListener _listener;

    public AppStartApi(AppStartApiListener listener) {
        super(API_NAME);
        this._listener = listener;
    }

    public void start() {
        try {
            startPost(getParams(), new ServerApiListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Exceptions are matched most specific first: a server-reported error
                        // keeps its id, a JSON parse failure becomes E_UNKNOWN with a fixed
                        // message, and anything else passes its own message through.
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
            // Reached synchronously when building the parameters or queuing the request throws.
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // A reply without a user object is rejected even when result was OK, after the base class
        // has already applied settings and actions.
        if (!response.has("user")) {
            throw new Exception("Unexpected API response");
        }

        try {
            User user = new User(response.getJSONObject("user"));
            Game game = null;

            JSONObject gameJSON = response.optJSONObject("game");
            if (gameJSON != null) {
                game = new Game(gameJSON);
                // Example: a game whose status is "ENDED" reaches the listener as null, exactly as
                // if no game had been sent.
                if (!"ACTIVE".equals(game.getStatus())) {
                    // Only active games will be accepted
                    game = null;
                }
            }

            if (_listener != null) {
                _listener.onSuccess(user, game);
            }
        } catch (Exception e) {
            // Any failure while building User or Game becomes the same generic message, and so
            // does an exception thrown from the listener's own onSuccess; with no listener the
            // failure is dropped.
            if (_listener != null) {
                throw new Exception("Invalid API response");
            }
        }
    }
}
