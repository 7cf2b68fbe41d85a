/*
 * Models one game as received from JSON: its id, description, prize, a list of message counts, a
 * status string, a UTC end time and optional winner details. Construction resets every field to
 * its default and then applies the JSON. update copies another game's fields, except the id, onto
 * this one. toJSONObject writes the same keys that fromJSONObject reads, leaving out empty values,
 * and the static helpers build lists of games from JSON and convert statuses to and from small
 * integers.
 */
package com.lanvidor.txt2win.data;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game {
	// Game status values
	public final static String STATUS_INIT = "INIT";
	public final static String STATUS_ACTIVE = "ACTIVE";
	public final static String STATUS_PROCESSING = "PROCESSING";
	public final static String STATUS_ROLLOVER = "ROLLOVER";
	public final static String STATUS_WON = "WON";
	public final static String STATUS_WINNER = "WINNER";

	// Default values
	private static final String DEFAULT_ID = "";
	private static final String DEFAULT_DESCRIPTION = "";
	private static final String DEFAULT_PRIZE = "Nothing";
	private static final int DEFAULT_MESSAGE_COUNT = 0;
	private static final String DEFAULT_STATUS = STATUS_INIT;

	// Property variables
	private String _id;
	private String _description;
	private String _prize;
	/**
	 * Starts as 100, 200, 300 until JSON supplies "message_counts"; it is read by index through
	 * getMessageCountAtIndex.
	 */
	private ArrayList<Integer> _messageCounts;
	private String _status;
	private Date _endTime;

	private String _winnerName;
	private String _winnerLocation;
	private String _winnerImageUrl;

	// --------------------------------------------------------------------
	public Game(JSONObject data) {
		init();
		if (data != null) {
			fromJSONObject(data);
		}
	}

	private void init() {
		_id = DEFAULT_ID;
		_description = DEFAULT_DESCRIPTION;
		_prize = DEFAULT_PRIZE;
		_messageCounts = new ArrayList<Integer>(Arrays.asList(100, 200, 300));
		_status = DEFAULT_STATUS;
		_endTime = null;
		_winnerName = null;
		_winnerLocation = null;
		_winnerImageUrl = null;
	}

	public void update(Game game) {
		_description = game.getDescription();
		_prize = game.getPrize();

		// Copies into this game's own list rather than taking the other game's list, so later
		// changes to one list do not show in the other.
		_messageCounts.clear();
		List<Integer> messageCounts = game.getMessageCounts();
		for (int i = 0; i < messageCounts.size(); i++) {
			_messageCounts.add(messageCounts.get(i));
		}

		_status = game.getStatus();
		_endTime = game.getEndTime();
		_winnerName = game.getWinnerName();
		_winnerLocation = game.getWinnerLocation();
		_winnerImageUrl = game.getWinnerImageUrl();
	}

	public void fromJSONObject(JSONObject data) {
		if (data != null) {
			try {
				_id = data.optString("id", DEFAULT_ID);
				_description = data.optString("description", DEFAULT_DESCRIPTION);
				_prize = data.optString("prize", DEFAULT_PRIZE);

				// Counts are replaced only when the key holds an array; otherwise the current list
				// stays, for example the defaults after init.
				JSONArray messageCounts = data.optJSONArray("message_counts");
				if (messageCounts != null) {
					_messageCounts.clear();
					for (int i = 0; i < messageCounts.length(); i++) {
						// A non-integer element throws, which ends parsing with the counts read so
						// far and leaves the later fields unchanged.
						_messageCounts.add(messageCounts.getInt(i));
					}
				}

				_status = data.optString("status", DEFAULT_STATUS);

				if (!data.isNull("end_time")) {
					String time = data.optString("end_time");
					// Times are read as UTC. An unparsable value throws ParseException, caught
					// below, so status has already been set but the winner fields keep their
					// previous values.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					df.setTimeZone(TimeZone.getTimeZone("UTC"));
					_endTime = df.parse(time);
				}
				else {
					_endTime = null;
				}

				// Winner fields change only when present and non-null, so a game without them
				// keeps its earlier values, which are null after init.
				if (!data.isNull("winner_name")) {
					_winnerName = data.optString("winner_name", null);
				}

				if (!data.isNull("winner_location")) {
					_winnerLocation = data.optString("winner_location", null);
				}

				if (!data.isNull("winner_image_url")) {
					_winnerImageUrl = data.optString("winner_image_url", null);
				}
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
			if (!TextUtils.isEmpty(_description)) {
				data.put("description", _description);
			}
			if (!TextUtils.isEmpty(_prize)) {
				data.put("prize", _prize);
			}

			if (_messageCounts != null && _messageCounts.size() > 0) {
				JSONArray messageCountArray = new JSONArray();
					for(int i = 0; i < _messageCounts.size(); i++) {
						messageCountArray.put(_messageCounts.get(i));
					}

				data.put("message_counts", messageCountArray);
			}

			if (!TextUtils.isEmpty(_status)) {
				data.put("status", _status);
			}

			if (_endTime != null) {
				// Uses the same pattern and zone as fromJSONObject, so the end time round-trips to
				// the second; any milliseconds are dropped.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				data.put("end_time", df.format(_endTime));
			}

			if (!TextUtils.isEmpty(_winnerName)) {
				data.put("winner_name", _winnerName);
			}

			if (!TextUtils.isEmpty(_winnerLocation)) {
				data.put("winner_location", _winnerLocation);
			}

			if (!TextUtils.isEmpty(_winnerImageUrl)) {
				data.put("winner_image_url", _winnerImageUrl);
			}
		}
		catch (Exception e) {
		}

		return data;
	}

	// --------------------------------------------------------------------
	// Properties
	public String getId() { return _id; }
	public String getDescription() { return _description; }
	public String getPrize() { return _prize; }
	/**
	 * Returns the internal list itself, so callers that modify it change this game.
	 */
	public List<Integer> getMessageCounts() { return _messageCounts; }

	public int getMessageCountAtIndex(int index) {
		// Out-of-range indices give 0, for example index 3 with the three default counts.
		return ((index >= 0) && (index < _messageCounts.size())) ? _messageCounts.get(index) : DEFAULT_MESSAGE_COUNT;
	}

	public String getStatus() { return _status; }
	public Date getEndTime() { return _endTime; }
	public String getWinnerName() { return _winnerName; }
	public String getWinnerLocation() { return _winnerLocation; }
	public String getWinnerImageUrl() { return _winnerImageUrl; }

	public long getMillisecondsRemaining() {
		long result = 0;

		// Only an active game with an end time has time left. The result turns negative once the
		// end time has passed.
		if (STATUS_ACTIVE.equals(_status) && _endTime != null) {
			Calendar end = Calendar.getInstance();
			end.setTime(_endTime);
			Calendar now = Calendar.getInstance();

			// Both values are epoch milliseconds, so the device time zone does not matter; an end
			// time five seconds ahead gives 5000.
			result = end.getTimeInMillis() - now.getTimeInMillis();
		}

		return result;
	}

	// --------------------------------------------------------------------
	// Static methods
	public static List<Game> createGamesListFromJSONArray(JSONArray jsonArray) {
		List<Game> resultList = new ArrayList<Game>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length()	; i++) {
				try {
					// An element that is not an object makes getJSONObject throw and is skipped,
					// so the list can be shorter than the array.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Game game = new Game(jsonObject);
					resultList.add(game);
				}
				catch (JSONException e) {
				}
			}
		}

		return resultList;
	}

	public static List<Game> createGamesListFromJSONString(String jsonData) {
		List<Game> resultList = new ArrayList<Game>();

		// Empty or malformed text yields an empty list, never null.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonData);
				resultList = createGamesListFromJSONArray(jsonArray);
			}
			catch (JSONException e) {
			}
		}

		return resultList;
	}

	/**
	 * An unknown or null status maps to 0, the same as INIT, so "WON" gives 4 while "DONE" gives
	 * 0.
	 */
	public static int statusStringAsInt(String status) {
		if (STATUS_INIT.equals(status)) {
			return 0;
		} else if (STATUS_ACTIVE.equals(status)) {
			return 1;
		} else if (STATUS_PROCESSING.equals(status)) {
			return 2;
		} else if (STATUS_ROLLOVER.equals(status)) {
			return 3;
		} else if (STATUS_WON.equals(status)) {
			return 4;
		} else if (STATUS_WINNER.equals(status)) {
			return 5;
		}

		return 0;
	}

	/**
	 * Inverse of statusStringAsInt; any code outside 0 to 5 becomes INIT.
	 */
	public static String statusIntAsString(int status) {
		switch (status) {
			case 0: return STATUS_INIT;
			case 1: return STATUS_ACTIVE;
			case 2: return STATUS_PROCESSING;
			case 3: return STATUS_ROLLOVER;
			case 4: return STATUS_WON;
			case 5: return STATUS_WINNER;
		}

		return STATUS_INIT;
	}
}
