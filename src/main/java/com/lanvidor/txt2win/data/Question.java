/*
 * Builds a quiz question from a JSON object holding the question text, an array of answer strings
 * and the index of the correct answer. Each string is wrapped in an Answer that records whether it
 * is the correct one.
 */
package com.lanvidor.txt2win.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question {

	private int _index;
	private String _question;
	private ArrayList<Answer> _answers = new ArrayList<>();

	// --------------------------------------------------------------------
	public Question(int index, JSONObject data) {
		try {
			_index = index;
			_question = data.getString("question");
			// Read before the answers, so a missing index leaves the question with no answers; on
			// any error, whatever was parsed so far is kept.
			int answer = data.getInt("answer");
			JSONArray answers = data.getJSONArray("answers");
			for (int i = 0; i < answers.length(); i++) {
				_answers.add(new Answer(answers.getString(i), answer == i));
			}
		}
		catch (Exception e) {
		}
	}

	// --------------------------------------------------------------------
	public class Answer {
		private String _answer;
		private boolean _correct;

		// --------------------------------------------------------------------
		public Answer(String answer, boolean correct) {
			_answer = answer;
			_correct = correct;
		}

		// --------------------------------------------------------------------
		public String getAnswer() { return _answer; }
		public boolean getCorrect() { return _correct; }
	}

	// --------------------------------------------------------------------
	public String getQuestionText() { return _question; }

	/**
	 * Shuffles the stored list in place and returns it, so each call reorders the same list.
	 */
	public List<Answer> getRandomAnswers() {
		Collections.shuffle(_answers);
		return _answers;
	}

}
