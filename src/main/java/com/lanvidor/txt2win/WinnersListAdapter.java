/*
 * Fills the rows of a list of Game items with the prize, winner name, winner location and winner
 * image. Each row view is inflated once and tagged with a ViewHolder holding its four child views.
 * When the list recycles a row, getView reuses that holder and only rebinds the values. The image
 * is fetched by NetworkImageView through MyApp's shared ImageLoader rather than loaded here.
 */
package com.lanvidor.txt2win;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvidor.txt2win.data.Game;

import java.util.List;

/**
 * Rows of past games for the winners screen: prize, winner name, location and the winner's image,
 * loaded through MyApp's ImageLoader.
 */
public class WinnersListAdapter extends ArrayAdapter<Game> {

	private Context _context;
	private LayoutInflater _inflator;

	// --------------------------------------------------------------------
	public WinnersListAdapter(Context context, List<Game> items) {
		// Resource 0 is passed because getView inflates winners_list_row itself and never uses
		// ArrayAdapter's default row.
		super(context, 0, items);
		_context = context;
	}

	// --------------------------------------------------------------------
	/* private view holder class */
	private class ViewHolder {
		TextView winnerPrizeTextView;
		TextView winnerNameTextView;
		TextView winnerLocationTextView;
		NetworkImageView winnerImageView;
	}

	// --------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (_inflator == null) {
			// The inflater is looked up on the first getView call and kept for every later row.
			_inflator = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// A holder is created only for freshly inflated rows. A recycled convertView already
			// carries its holder as a tag, so findViewById runs once per row view, not once per
			// bind.
			convertView = _inflator.inflate(R.layout.winners_list_row, null);
			holder = new ViewHolder();
			holder.winnerPrizeTextView = (TextView)convertView.findViewById(R.id.winnerPrizeTextView);
			holder.winnerNameTextView = (TextView)convertView.findViewById(R.id.winnerNameTextView);
			holder.winnerLocationTextView = (TextView)convertView.findViewById(R.id.winnerLocationTextView);
			holder.winnerImageView = (NetworkImageView)convertView.findViewById(R.id.winnerImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		Game game = getItem(position);

		holder.winnerPrizeTextView.setText(game.getPrize());
		holder.winnerNameTextView.setText(game.getWinnerName());
		holder.winnerLocationTextView.setText(game.getWinnerLocation());
		// The URL is set on every bind, recycled rows included, so a reused row shows this game's
		// winner image and not the image of the row it showed before.
		holder.winnerImageView.setImageUrl(game.getWinnerImageUrl(), MyApp.getInstance().getImageLoader());

		return convertView;
	}
}
