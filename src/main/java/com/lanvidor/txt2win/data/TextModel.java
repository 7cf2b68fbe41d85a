/*
 * Holds a single mutable text string; TextRecyclerAdapter renders each one as HTML in a row.
 */
package com.lanvidor.txt2win.data;

public class TextModel {

	private String _text;

	// --------------------------------------------------------------------
	public TextModel(String text) {
		_text = text;
	}

	// --------------------------------------------------------------------
	// property methods
	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
}
