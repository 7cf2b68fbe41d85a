/*
 * Fetches a list of games via the "winners" call using only the shared parameters, and passes the
 * games built from the reply to the listener. Unlike most of the other calls here it requires no
 * user object: after the base class envelope checks, the reply's games array goes straight to
 * Game's list builder.
 */
package com.lanvidor.txt2win.api;

import com.lanvidor.txt2win.data.Game;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnersApi extends ServerApi {
    private static final String API_NAME = "winners";

    public interface WinnersApiListener {
        void onSuccess(List<Game> games);
        void onError(String ecode, String responseString);
    }

    /**
     * May be null; the request and the base class side effects still run without it.
     */
    private WinnersApiListener _listener;

    public WinnersApi(WinnersApiListener listener) {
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
            // Covers failures in getParams or in queuing the request.
            if (_listener != null) {
                _listener.onError(ServerApiException.E_UNKNOWN, "Invalid parameters");
            }
        }
    }

    @Override
    protected void processResponse(JSONObject response) throws Exception {
        super.processResponse(response);

        // optJSONArray returns null rather than throwing when games is missing or is not an array,
        // so what happens in that case is left to createGamesListFromJSONArray.
        List<Game> games = Game.createGamesListFromJSONArray(response.optJSONArray("games"));

        if (_listener != null) {
            _listener.onSuccess(games);
        }
    }
}
