/*
 * Binds a list of TextModel items to a RecyclerView, one row per item, inflating the text_layout
 * row and showing each item's text parsed as HTML. The adapter keeps the caller's list, so the
 * item count and content are read from it at bind time. The RecyclerView must be notified after
 * the list changes.
 */
package com.lanvidor.txt2win.data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvidor.txt2win.R;

import java.util.ArrayList;

public class TextRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<TextModel> _textModelArrayList;
	private Context _context;

	// --------------------------------------------------------------------
	public class TextViewHolder extends RecyclerView.ViewHolder {

		AppCompatTextView text;

		// --------------------------------------------------------------------
		public TextViewHolder(@NonNull View itemView) {
			super(itemView);

			text = (AppCompatTextView)itemView.findViewById(R.id.text);
		}
	}

	// --------------------------------------------------------------------
	public TextRecyclerAdapter(Context context, ArrayList<TextModel> textModelArrayList) {
		_context = context;
		_textModelArrayList = textModelArrayList;
	}

	// --------------------------------------------------------------------
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated against the parent to get layout params but not attached, because the
		// RecyclerView attaches holder views itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_layout, parent, false);
		return new TextViewHolder(view);
	}

	// --------------------------------------------------------------------
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		TextModel textModel = getValueAt(position);
		// The cast holds because onCreateViewHolder only ever creates a TextViewHolder for the
		// single view type.
		TextViewHolder textViewHolder = (TextViewHolder)holder;

		if (textModel != null) {
			setupValuesInWidgets(textViewHolder, textModel);
		}
	}

	private TextModel getValueAt(int position) {
		return _textModelArrayList.get(position);
	}

	// --------------------------------------------------------------------
	@Override
	public int getItemCount() {
		return _textModelArrayList.size();
	}

	// --------------------------------------------------------------------
	private void setupValuesInWidgets(TextViewHolder textViewHolder, TextModel textModel) {
		if (textModel != null) {
			// Html.fromHtml turns tags in the text into styled spans, so <b>Win</b> shows as a
			// bold Win.
			textViewHolder.text.setText(Html.fromHtml(textModel.getText()));
		}
	}
}
