/*
 * Displays songs as numbered rows with the song name and a "by artist in album" line, hiding the
 * checkbox, duration and lyric icon on every row. The layout is list_item_loading or list_item
 * depending on progressFlag, which is fixed at construction. The caller's list is kept by
 * reference, and ids are positions.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.http.R;

import java.util.ArrayList;
import java.util.List;

public class SongAdapterHistory extends BaseAdapter  {
	String singeer,tampungartis,tampungalbum,tampungchar;
	private boolean mProgressFlag;
	private int mOffset =0;
	private int valuesmall=0;
	private int valuebig=0;
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	
	
	public SongAdapterHistory(Context context, ArrayList<DataList> items, boolean progressFlag){
		mContext = context;
		mItems = items;
		mProgressFlag = progressFlag;
	}
	/**
	 * offset shifts the displayed numbers; for example, offset 10 makes position 0 show 11. The
	 * three-argument constructor leaves it at 0.
	 */
	public SongAdapterHistory(Context context, ArrayList<DataList> items,boolean progressFlag,int offset){
		mContext = context;
		mItems = items;
		mProgressFlag = progressFlag;		
		mOffset = offset;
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
		RelativeLayout rowLayout;
		if(convertView == null){
			if (mProgressFlag) {
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_loading, parent,false);
			} else {
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item, parent,false);
			}			
		}
		else{
			rowLayout = (RelativeLayout) convertView;
		}		
		RelativeLayout layout = (RelativeLayout)rowLayout.findViewById(R.id.layout1);
		TextView number 		  = (TextView) rowLayout.findViewById(R.id.number);
		TextView songName	 	  = (TextView) rowLayout.findViewById(R.id.label);        
		ImageView status = (ImageView) rowLayout.findViewById(R.id.statusL);
		TextView singer	  = (TextView) rowLayout.findViewById(R.id.singer);   
		TextView duration 	  = (TextView) rowLayout.findViewById(R.id.duration);
		CheckBox cb  = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
		// The icon is still chosen from the lyric flag, with "Y" in any case meaning lyrics, even
		// though the status view is hidden below.
		if (data.getSlfLyricYN() != null) {
			if (data.getSlfLyricYN().equalsIgnoreCase("Y")) {
				status.setImageResource(R.drawable.icon_lyric);
			} else {
				status.setImageResource(R.drawable.icon_no_lyric);
			}
		}

		// These views are hidden on every bind, and GONE means the row leaves no space for them
		// whichever layout was inflated.
		cb.setVisibility(View.GONE);
		duration.setVisibility(View.GONE);
		status.setVisibility(View.GONE);
		tampungchar = " by "+data.getArtistName()+" in "+ data.getAlbumName();
		songName.setText(data.getSongName());
		singer.setText(tampungchar);
		// The number is mOffset plus position plus one, so position 0 with no offset shows "1".
		int pos = mOffset + position+1;
		number.setText(""+pos+"");	
		// Even positions get the first background color and odd positions the second.
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);		
		return rowLayout;		
	}	
	
}
