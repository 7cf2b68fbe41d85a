/*
 * Loads the app's bundled questions resource as JSON once, at construction, and hands out Question
 * objects built from entries of its "questions" array.
 */
package com.lanvidor.txt2win.data;

import android.content.Context;
import android.content.res.Resources;

import com.lanvidor.txt2win.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionFeed {
	private JSONArray _jsonQuestions;

	// --------------------------------------------------------------------
	public QuestionFeed(Context context) {
		init(context);
	}

	// --------------------------------------------------------------------
	private void init(Context context) {
		// If reading or parsing fails, _jsonQuestions stays null and every getQuestion call
		// returns null.
		String jsonData = getResourceFileAsString(context.getResources(), R.raw.questions);

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			_jsonQuestions = jsonObj.getJSONArray("questions");
		}
		catch (Exception e) {
		}
	}

	private String getResourceFileAsString(Resources res, int resourceId) {
		// get the InputStream for the resource
		InputStream is = res.openRawResource(resourceId);
		Writer writer = new StringWriter();

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			String line = reader.readLine();

			// Line breaks are dropped as the lines are joined.
			while (line != null) {
				writer.write(line);
				line = reader.readLine();
			}
		}
		catch (Exception e) {
		}
		finally {
			try {
				is.close();
			}
			catch (Exception e) {
			}
		}

		return writer.toString();
	}

	public Question getQuestion(int index) {
		Question question = null;

		try {
			// An out-of-range index is replaced by a random one seeded by the clock: with 10
			// questions, -1 or 10 becomes a value from 0 to 9. An empty array makes nextInt throw,
			// which gives null.
			if (index < 0 || index >= _jsonQuestions.length()) {
				Random random = new Random(new Date().getTime());
				index = random.nextInt(_jsonQuestions.length());
			}

			JSONObject jsonObj = (JSONObject)_jsonQuestions.get(index);

			question = new Question(index, jsonObj);
		}
		catch (Exception e) {
		}

		return question;
	}
}
