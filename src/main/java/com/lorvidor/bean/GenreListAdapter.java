/*
 * Binds each DataList's genre name into a row inflated from the listgenre layout, shading rows
 * alternately by position. The caller's list is kept by reference, and item ids are positions.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.http.R;

import java.util.ArrayList;
import java.util.List;

public class GenreListAdapter extends BaseAdapter {

	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;

	public GenreListAdapter(Context context, ArrayList<DataList> items) {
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
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params while leaving it to the list view to add the row.
			layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.listgenre, parent, false);
		} else {
			layout1 = (LinearLayout) convertView;
		}
		// The background goes on the inner layout1 view, not on the inflated root that is
		// returned.
		LinearLayout layout = (LinearLayout) layout1.findViewById(R.id.layout1);
		TextView label = (TextView) layout1.findViewById(R.id.label);
		label.setText(data.getGenreName());
		// Position 0 takes the first color, 1 the second and 2 the first again, so neighbouring
		// rows always differ.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return layout1;
	}

}
