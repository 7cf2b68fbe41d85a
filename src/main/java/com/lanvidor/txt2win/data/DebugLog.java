/*
 * Keeps a capped, in-memory list of timestamped debug entries and persists it to AppPreferences as
 * a JSON array, together with an enabled flag. The single instance is created lazily and loads
 * saved entries only if logging was enabled. Each public change writes both values back through
 * save. New entries also send a debug-log update broadcast.
 */
package com.lanvidor.txt2win.data;

import com.lanvidor.txt2win.AppPreferences;
import com.lanvidor.txt2win.MyApp;

import java.util.ArrayList;

import org.json.JSONArray;

public class DebugLog {
	private final static int DEBUG_LOG_MAX_SIZE = 100;

	private static DebugLog _instance;

	private boolean _enabled = false;
	private ArrayList<DebugLogEntry> _log;

	// --------------------------------------------------------------------
	// Singleton access method
	public static DebugLog getInstance() {
		if (_instance == null) {
			_instance = new DebugLog();
		}
		return _instance;
	}

	// --------------------------------------------------------------------
	// Constructor
	private DebugLog() {
		_enabled = false;
		_log = new ArrayList<>();
		load();
	}

	// --------------------------------------------------------------------
	// Property methods
	public void setEnabled(boolean value) {
		_enabled = value;
		// Disabling discards the entries, so save stores no log text.
		if (!_enabled) {
			_log.clear();
		}
		save();
	}

	public boolean getEnabled() { return _enabled; }

	public ArrayList<DebugLogEntry> getLog() { return _log; }

	// --------------------------------------------------------------------
	// Class methods
	private void add(DebugLogEntry entry) {
		_log.add(entry);
		if (_log.size() > DEBUG_LOG_MAX_SIZE) {
			_log.remove(0);
		}
	}

	public void add(String text) {
		if (_enabled) {
			_log.add(new DebugLogEntry(text));
			// Holds at most DEBUG_LOG_MAX_SIZE entries by dropping the oldest; the 101st add
			// removes index 0, leaving 100.
			if (_log.size() > DEBUG_LOG_MAX_SIZE) {
				_log.remove(0);
			}

			MyApp.getInstance().sendDebugLogUpdateBroadcast(null);

			save();
		}
	}

	public void clear() {
		_log.clear();
		save();
	}

	private JSONArray toJSON() {
		JSONArray data = new JSONArray();

		if (_log != null) {
			for (int i = 0; i < _log.size(); i++) {
				data.put(_log.get(i).toJSON());
			}
		}

		return data;
	}

	/**
	 * Any parse failure stops loading and keeps the entries read so far.
	 */
	private void load() {
		try {
			_enabled = AppPreferences.getDebugLogEnabled();
			if (_enabled) {
				String logData = AppPreferences.getDebugLogString();
				if (logData != null) {
					JSONArray data = new JSONArray(logData);
					for (int i = 0; i < data.length(); i++) {
						add(new DebugLogEntry(data.getJSONObject(i)));
					}
				}
			}
		}
		catch (Exception e) {
		}
	}

	private void save() {
		try {
			AppPreferences.setDebugLogEnabled(_enabled);

			JSONArray data = toJSON();
			// An empty or disabled log is stored as null rather than "[]".
			AppPreferences.setDebugLogString((!_enabled || data == null || data.length() == 0) ? null : data.toString());
		}
		catch (Exception e) {
		}
	}
}
