/*
 * Shows playlists in a list view. Each list_genre row gets the playlist name and an icon chosen
 * from the item's scrap and shared flags, on alternating backgrounds. The constructor keeps the
 * caller's list, and item ids are positions.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.http.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	private int value;

	public PlayListAdapter(Context context, ArrayList<DataList> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataList data = mItems.get(position);
		LinearLayout layout1;
		if (convertView == null) {
			layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_genre, parent, false);
		} else {
			layout1 = (LinearLayout) convertView;
		}
		LinearLayout layout = (LinearLayout) layout1.findViewById(R.id.layout1);
		TextView label = (TextView) layout1.findViewById(R.id.label);
		ImageView imag = (ImageView) layout1.findViewById(R.id.img_genre_all);
		label.setText(data.getPlaylistName());
		// If the scrap flag is null, the item's own image resource is used. Otherwise the shared
		// flag is also read and must not be null.
		if (data.getScrapPlaylistYN() != null) {
			// Both checks ignore case. Scrap "y" with shared "n" gives the scrap icon, scrap "n"
			// with shared "y" gives the shared icon, and any other pair, such as both "y", falls
			// back to the item's image.
			if (data.getScrapPlaylistYN().equalsIgnoreCase("y")
					&& data.getSharedPlaylistYN().equalsIgnoreCase("n")) {
				imag.setImageResource(R.drawable.scrap);
			} else if (data.getScrapPlaylistYN().equalsIgnoreCase("n")
					&& data.getSharedPlaylistYN().equalsIgnoreCase("y")) {
				imag.setImageResource(R.drawable.shared);
			} else {
				imag.setImageResource(data.getImagelist());
			}
		} else {
			imag.setImageResource(data.getImagelist());
		}
		// Set on every call so that a recycled row takes the shade for its new position.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return layout1;
	}

}
