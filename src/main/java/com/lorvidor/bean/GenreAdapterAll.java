/*
 * Feeds a list view with one list_genre row per DataList, showing the genre name and an image
 * whose drawable resource id comes from the item. The caller's list is held by reference, and item
 * ids equal positions.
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

public class GenreAdapterAll extends BaseAdapter  {
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;	
	public GenreAdapterAll(Context context, ArrayList<DataList> items){
		mContext = context;
		mItems = items;
	}
	
	@Override
	public int getCount(){
		return mItems.size();
	}
	
	@Override
	public Object getItem(int position){
		return mItems.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		DataList data 	= mItems.get(position);
		LinearLayout layout1;
		if(convertView == null){
			 // The list_genre root must be a LinearLayout containing layout1, label and
			 // img_genre_all, or the casts and lookups below fail.
			 layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_genre, parent,false);
		}
		else{
			layout1 = (LinearLayout) convertView;
		}
		LinearLayout layout = (LinearLayout)layout1.findViewById(R.id.layout1);
		TextView label = (TextView) layout1.findViewById(R.id.label);
		ImageView imag = (ImageView) layout1.findViewById(R.id.img_genre_all);
		label.setText(data.getGenreName());
		// getImagelist is passed straight to setImageResource, so it must hold a drawable resource
		// id.
		imag.setImageResource(data.getImagelist());
		// The shade is recomputed on each call because a recycled row keeps its old background:
		// position 0 gets the first color, 1 the second, 2 the first again.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return layout1;
	}	
	
}
