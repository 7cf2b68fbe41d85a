/*
 * Holds the current user's id, a destination and two flags about that destination, and converts
 * them to and from JSON. The no-argument constructor starts from the JSON object returned by
 * AppPreferences.getUser. init sets the defaults before any JSON is applied.
 */
package com.lanvidor.txt2win.data;

import android.text.TextUtils;

import com.lanvidor.txt2win.AppPreferences;

import org.json.JSONObject;

public class User {

	// Property variables
	private String _id;
	private String _destination;
	private Boolean _destinationWorking;
	private Boolean _destinationFree;

	// --------------------------------------------------------------------
	public User() {
		this(AppPreferences.getUser());
	}

	public User(JSONObject data) {
		init();
		if (data != null) {
			fromJSONObject(data);
		}
	}

	private void init() {
		_id = null;
		_destination = null;
		_destination = "447700900123";
		_destinationFree = _destinationWorking = false;
	}

	public void fromJSONObject(JSONObject data) {
		if (data != null) {
			try {
				// Each field is overwritten: a missing key gives null for the strings and false
				// for the flags, replacing the defaults from init.
				_id = data.optString("id", null);
				_destination = data.optString("destination", null);
				_destinationWorking = data.optBoolean("destinationWorking", false);
				_destinationFree = data.optBoolean("destinationFree", false);
			}
			catch (Exception e) {
			}
		}
	}

	public JSONObject toJSONObject() {
		JSONObject data = new JSONObject();

		try {
			if (!TextUtils.isEmpty(_id)) {
				data.put("id", _id);
			}

			// The flags are written only when there is a non-empty destination, so without one
			// they read back as false.
			if (!TextUtils.isEmpty(_destination)) {
				data.put("destination", _destination);
				data.put("destinationWorking", _destinationWorking);
				data.put("destinationFree", _destinationFree);
			}
		}
		catch (Exception e) {
		}

		return data;
	}

	// --------------------------------------------------------------------
	// Properties
	public String getId() { return _id; }

	public String getDestination() { return _destination; }

	public Boolean getDestinationWorking() { return _destinationWorking; }
	public void setDestinationWorking(Boolean working) { _destinationWorking = working; }

	public Boolean getDestinationFree() { return _destinationFree; }
	public void setDestinationFree(Boolean free) { _destinationFree = free; }
}
