/*
 * Binds playlist rows for a dialog list. Each list_genre row shows the playlist name and an icon
 * chosen from the item's scrap and shared flags, with backgrounds alternating by position. The
 * caller's list is held by reference, and ids are positions.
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

public class PlayListAdapterDialog extends BaseAdapter {
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	private int value;

	public PlayListAdapterDialog(Context context, ArrayList<DataList> items) {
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
		// If the scrap flag is null, the item's getImagelist resource is shown. Otherwise
		// getSharedPlaylistYN is also read and must not be null.
		if (data.getScrapPlaylistYN() != null) {
			// Matching ignores case. Only "y"/"n" picks the scrap icon and only "n"/"y" picks the
			// shared icon; both "y", both "n" or any other value shows the item's image.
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
		// Even positions get the first color and odd positions the second, reset on each bind of a
		// recycled row.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return layout1;
	}

}
