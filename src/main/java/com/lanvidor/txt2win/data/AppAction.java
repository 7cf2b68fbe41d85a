/*
 * Represents a command delivered as JSON: either an integer action code or one of the names
 * "showMessage" and "exit", with an optional params object. Parsing goes through fromJSON, which
 * resolves the action, and then through validate, which rejects unknown codes and a showMessage
 * without a message. Every constructor ends in validate, so no invalid instance is returned. The
 * static create methods wrap the constructors and return null instead of throwing, and callers
 * read typed values from params through the getParam overloads.
 */
package com.lanvidor.txt2win.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// {"action":"showMessage","params":{"message":"This is a great app. Go download it now!"}}
// {"action":"exit","params":{"message":"App is at end of life. Go download a new one!"}}

public class AppAction {
	public final static int ACTION_NULL = 0;
	public final static int ACTION_SHOW_MESSAGE = 1;
	public final static int ACTION_EXIT = 2;

	private final static String ACTION_STRING_SHOW_MESSAGE = "showMessage";
	private final static String ACTION_STRING_EXIT = "exit";

	private int _action;
	private JSONObject _params;

	// --------------------------------------------------------------------
	// AppActionPerformer interface
	public interface AppActionPerformer {
		public void performAppAction(AppAction appAction);
	}

	// --------------------------------------------------------------------
	// Convert helper methods
	private int convertActionString(String action) {
		switch (action) {
			case ACTION_STRING_EXIT:
				return ACTION_EXIT;
			case ACTION_STRING_SHOW_MESSAGE:
				return ACTION_SHOW_MESSAGE;
		}
		return ACTION_NULL;
	}

	// --------------------------------------------------------------------
	// Property getters methods
	public boolean getIsUnique() {
		return (_action == ACTION_SHOW_MESSAGE ||
				_action == ACTION_EXIT);
	}

	// --------------------------------------------------------------------
	// Static create methods
	public static AppAction createAction(String data) {
		AppAction action = null;

		if (!TextUtils.isEmpty(data)) {
			try {
				action = new AppAction(data);
			}
			catch (Exception e) {
			}
		}

		return action;
	}

	/**
	 * Returns null when message is null, because JSONObject.put with a null value removes the key
	 * and validate then rejects the missing message.
	 */
	public static AppAction createActionShowMessage(String message) {
		AppAction action = null;

		try {
			JSONObject params = new JSONObject();
			params.put("message", message);
			action = new AppAction(ACTION_SHOW_MESSAGE, params);
		}
		catch (Exception e) {
		}

		return action;
	}

	/**
	 * An exit needs no params, so an empty or null message produces an action with null params
	 * rather than a failure.
	 */
	public static AppAction createActionExit(String message) {
		AppAction action = null;

		try {
			JSONObject params = null;
			if (!TextUtils.isEmpty(message)) {
				params = new JSONObject();
				params.put("message", message);
			}
			action = new AppAction(ACTION_EXIT, params);
		}
		catch (Exception e) {
		}

		return action;
	}

	// --------------------------------------------------------------------
	// Constructors
	public AppAction(int action, JSONObject params) throws Exception {
		_action = action;
		_params = params;
		validate();
	}

	/**
	 * Only JSON syntax errors are converted here; exceptions thrown by fromJSON or validate
	 * propagate unchanged.
	 */
	public AppAction(String data) throws Exception {
		try {
			fromJSON(new JSONObject(data));
			validate();
		}
		catch (JSONException e) {
			throw new Exception("Invalid action data");
		}
	}

	public AppAction(JSONObject data) throws Exception {
		fromJSON(data);
		validate();
	}

	// --------------------------------------------------------------------
	// Standard property methods
	public int getAction() { return _action; }

	// --------------------------------------------------------------------
	// Class methods
	public JSONObject toJSON() throws Exception {
		JSONObject data = new JSONObject();

		try {
			// The action is written as its integer code, which fromJSON reads back first with
			// getInt, so a toJSON result round-trips.
			data.put("action", _action);
			if (_params != null) {
				data.put("params", _params);
			}
		}
		catch (JSONException e) {
			throw new Exception("Invalid action data");
		}

		return data;
	}

	public void fromJSON(JSONObject data) throws Exception {
		try {
			try {
				// Numeric codes are tried first; a string action such as "exit" makes getInt
				// throw, and the catch falls back to the name lookup.
				_action = data.getInt("action");
			}
			catch (JSONException e) {
				_action = convertActionString(data.getString("action"));
				if (_action == ACTION_NULL) {
					throw new Exception("Invalid action data");
				}
			}

			_params = data.optJSONObject("params");

			// Just validate we have at least one required field
			validate();
		}
		catch (JSONException e) {
			throw new Exception("Invalid action data");
		}
	}

	/**
	 * Any code other than the three constants throws, for example an action of 7. ACTION_NULL is
	 * accepted here, so a JSON action of 0 passes.
	 */
	private void validate() throws Exception {
		switch (_action) {
			case ACTION_SHOW_MESSAGE:
				if (_params == null || _params.isNull("message")) {
					throw new Exception("Invalid action");
				}
				break;
			case ACTION_NULL:
				break;
			case ACTION_EXIT:
				break;
			default:
				throw new Exception("Invalid action");
		}
	}

	/**
	 * A value under key that is not a JSON object makes getJSONObject throw, and the default is
	 * returned.
	 */
	public JSONObject getParam(String key, JSONObject defaultValue) {
		JSONObject result = defaultValue;

		if ((_params != null) && !_params.isNull(key)) {
			try {
				result = _params.getJSONObject(key);
			}
			catch (JSONException e) {
			}
		}

		return result;
	}

	public int getParam(String key, int defaultValue) {
		int result = defaultValue;

		if ((_params != null) && !_params.isNull(key)) {
			// optInt also converts numeric strings, so "5" gives 5, while a non-numeric value
			// falls back to the default.
			result = _params.optInt(key, defaultValue);
		}

		return result;
	}

	public String getParam(String key, String defaultValue) {
		String result = defaultValue;

		if ((_params != null) && !_params.isNull(key)) {
			result = _params.optString(key, defaultValue);
		}

		return result;
	}

	public boolean shouldOverwrite() {
		return false;
	}
}
