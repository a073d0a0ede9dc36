/*
 * Supplies one row per DataList to an Android list view, showing each item's genre name in a row
 * inflated from list_genre. The constructor keeps the caller's list by reference, so getCount,
 * getItem and getView all read its current contents, and item ids are simply row positions.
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

public class GenreAdapter extends BaseAdapter  {
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;	
	public GenreAdapter(Context context, ArrayList<DataList> items){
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
		// A recycled row is reused as it is, so the label and background below are set again on
		// every call.
		if(convertView == null){
			 layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_genre, parent,false);
		}
		else{
			layout1 = (LinearLayout) convertView;
		}
		LinearLayout layout = (LinearLayout)layout1.findViewById(R.id.layout1);
		TextView label = (TextView) layout1.findViewById(R.id.label);
		label.setText(data.getGenreName());
		// Even positions (0, 2, 4) get the first background color and odd positions get the
		// second.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);
		return layout1;
	}	
	
}
