/*
 * Adapts a list of DebugLogEntry objects to rows of a list view, showing each entry's formatted
 * time and its text. getView reuses recycled rows and keeps their two text views in a tag holder,
 * so the lookup by id happens once per inflated row.
 */
package com.lanvidor.txt2win.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callerex.Utility;
import com.lanvidor.txt2win.R;

import java.util.ArrayList;
import java.util.Date;

public class DebugLogListAdapter extends ArrayAdapter<DebugLogEntry> {

	public interface OnInteractionListener {
	}

	private Context _context;
	private LayoutInflater _inflator;

	// --------------------------------------------------------------------
	public DebugLogListAdapter(Context context, ArrayList<DebugLogEntry> items) {
		// The resource id 0 is never used for inflation, because getView builds the rows itself.
		super(context, 0, items);
		_context = context;
	}

	// --------------------------------------------------------------------
	/* private view holder class */
	private class ViewHolder {
		TextView debugLogTimeTextView;
		TextView debugLogTextTextView;
	}

	// --------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The inflater is fetched on the first call and kept for later rows.
		if (_inflator == null) {
			_inflator = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the list adds the
			// returned view.
			convertView = _inflator.inflate(R.layout.debug_log_list_row, null);
			holder = new ViewHolder();
			holder.debugLogTimeTextView = (TextView)convertView.findViewById(R.id.debugLogTime);
			holder.debugLogTextTextView = (TextView)convertView.findViewById(R.id.debugLogText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		DebugLogEntry content = getItem(position);

		long time = content.getTime();
		holder.debugLogTimeTextView.setText(Utility.formatDateTime(new Date(time), true));
		holder.debugLogTextTextView.setText(content.getText());

		return convertView;
	}
}
