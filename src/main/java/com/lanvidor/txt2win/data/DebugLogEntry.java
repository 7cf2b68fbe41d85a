/*
 * Holds one debug log line with its creation time in epoch milliseconds, and converts it to and
 * from a JSON object with "time" and "text" keys.
 */
package com.lanvidor.txt2win.data;

import org.json.JSONObject;

public class DebugLogEntry {
	private long _time;
	private String _text;

	// --------------------------------------------------------------------
	// Property methods
	public long getTime() { return _time; }
	public String getText() { return _text; }

	// --------------------------------------------------------------------
	// Constructors
	public DebugLogEntry(String text) {
		_time = System.currentTimeMillis();
		_text = text;
	}

	public DebugLogEntry(JSONObject data) {
		fromJSON(data);
	}


	// --------------------------------------------------------------------
	// Class methods
	public JSONObject toJSON() {
		JSONObject data = new JSONObject();

		try {
			data.put("time", _time);
			data.put("text", _text);
		}
		catch (Exception e) {
		}

		return data;
	}

	public void fromJSON(JSONObject data) {
		try {
			// A missing or bad field stops parsing, and fields not yet read keep their defaults of
			// 0 and null.
			_time = data.getLong("time");
			_text = data.getString("text");
		}
		catch (Exception e) {
		}
	}
}
