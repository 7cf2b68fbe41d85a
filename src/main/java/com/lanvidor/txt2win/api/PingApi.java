/*
 * Sends the "ping" call with only the shared parameters and reports the current User plus the
 * active Game, if there is one. The reply first passes through the base class, which applies
 * actions and settings and marks the network as updated. This class then requires a user object
 * and filters the game by status. Failures at any stage arrive as one onError call.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.Game;
import com.lanvidor.txt2win.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class PingApi extends ServerApi {
    private static final String API_NAME = "ping";

    public interface PingApiListener {
        void onSuccess(User user, Game game);
        void onError(String ecode, String responseString);
    }

    /**
     * Optional; when null the request still runs and the base class side effects still happen, but
     * the result is discarded.
     */
    private PingApiListener _listener;

    public PingApi(PingApiListener listener) {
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
            // Covers exceptions thrown synchronously by getParams or by queuing the request.
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        if (!response.has("user")) {
            throw new Exception("Unexpected API response");
        }

        try {
            User user = new User(response.getJSONObject("user"));
            Game game = null;

            // optJSONObject returns null when game is absent or is not an object, so a reply
            // without a game is valid and yields a null Game.
            JSONObject gameJSON = response.optJSONObject("game");
            if (gameJSON != null) {
                game = new Game(gameJSON);
                // A Game that parses but is not ACTIVE is dropped, so the listener cannot tell it
                // apart from no game at all.
                if (!"ACTIVE".equals(game.getStatus())) {
                    // Only active games will be accepted
                    game = null;
                }
            }

            if (_listener != null) {
                _listener.onSuccess(user, game);
            }
        } catch (Exception e) {
            if (_listener != null) {
                throw new Exception("Invalid API response");
            }
        }
    }
}
