/*
 * Binds song rows for a list view in one of two modes fixed at construction. With progressFlag
 * set, rows come from list_item_loading and show either each item's progress or its finished
 * state. Otherwise rows come from list_item and show a checkbox, ticked by checkFlag or by the
 * item's own flag. Every row also gets the song name, a "by artist in album" line, a lyric icon,
 * the playtime as m:ss and a number offset by mOffset.
 */
package com.lorvidor.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.http.R;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter  {
	String singeer,tampungartis,tampungalbum,tampungchar;
	private boolean mCheckFlag,mProgressFlag;
	private int mOffset =0;
	private int valuesmall=0;
	private int valuebig=0;
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	
	
	/**
	 * mOffset stays 0 here, so numbering starts at 1.
	 */
	public SongAdapter(Context context, ArrayList<DataList> items, boolean checkFlag,boolean progressFlag){
		mContext = context;
		mItems = items;
		mCheckFlag = checkFlag;
		mProgressFlag = progressFlag;
	}
	/**
	 * offset shifts the displayed numbers; for example, offset 20 makes row 0 show 21.
	 */
	public SongAdapter(Context context, ArrayList<DataList> items, boolean checkFlag,boolean progressFlag,int offset){
		mContext = context;
		mItems = items;
		mCheckFlag = checkFlag;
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
	String percent="0";
	public void setProgress(String percent){
		this.percent = percent;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		DataList data 	= mItems.get(position);
		RelativeLayout rowLayout;
		if(convertView == null){
			// mProgressFlag never changes after construction, so a recycled convertView already
			// has the layout chosen here.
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
		TextView durationCheck 	  = (TextView) rowLayout.findViewById(R.id.durationCheck);
		CheckBox cb  = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
		// For a playtime of 185 seconds, mins is 3 and secs is 5, padded to "05", so the text
		// reads "3:05". A playtime of 0 or less leaves the duration blank.
		double mins = Math.floor(data.getPlaytime() / 60.0);
		int secs = data.getPlaytime() % 60;
		String second = "";
		if (secs < 10)
			second = "0" + secs;
		else
			second = "" + secs;
		// When the lyric flag is null the icon is not set, so a recycled row keeps its previous
		// icon.
		if (data.getSlfLyricYN() != null) {
			if (data.getSlfLyricYN().equalsIgnoreCase("Y")) {
				status.setImageResource(R.drawable.icon_lyric);
			} else {
				status.setImageResource(R.drawable.icon_no_lyric);
			}
		}
		
		if (mProgressFlag) {
			ProgressBar progressBar = (ProgressBar) rowLayout.findViewById(R.id.progressBarSub);
			TextView progress = (TextView) rowLayout.findViewById(R.id.percentProgress);
			CheckBox checkbox = (CheckBox)  rowLayout.findViewById(R.id.checkBoxStatic);
			
			// A finished item swaps the progress bar and duration for the static checkbox and
			// durationCheck, which carries the m:ss text.
			if(data.isBolFinished()  ){
				progressBar.setVisibility(View.GONE);
				checkbox.setVisibility(View.VISIBLE);
				durationCheck.setVisibility(View.VISIBLE);
				duration.setVisibility(View.GONE);
				checkbox.setText("");
				if (data.getPlaytime() > 0){ 
					durationCheck.setText(((int)mins)+":"+second);
				}else{
					durationCheck.setText("");
				}
				duration.setText("");
			}else{
				// Row 0 shows the item's percent text with the bar invisible. Later rows with
				// playlist id 0 show the bar with no text. Later rows with any other id except 2
				// leave the text and bar as the reused row had them.
				if(position==0){					
					progress.setText(data.getPercent());					
					progressBar.setVisibility(View.INVISIBLE);
				}
				else if(data.getPlaylistId()==0){
					progress.setText("");
					progressBar.setVisibility(View.VISIBLE);
				}else if(data.getPlaylistId()==2){
					progress.setText("X");
					progressBar.setVisibility(View.INVISIBLE);
				}
				// This repeats the id 2 case so that it also overrides row 0: a first row with id
				// 2 shows "X" instead of its percent.
				if(data.getPlaylistId()==2){
					progress.setText("X");
					progressBar.setVisibility(View.INVISIBLE);
				}
				
				checkbox.setText("");
				checkbox.setVisibility(View.GONE);	
				durationCheck.setVisibility(View.GONE);
				duration.setVisibility(View.VISIBLE);
				if (data.getPlaytime() > 0){ 
					duration.setText(((int)mins)+":"+second);
				}else{
					duration.setText("");
				}
				durationCheck.setText("");
			}			
		} else {
			CheckBox checkbox = (CheckBox)  rowLayout.findViewById(R.id.checkbox1);
			// checkFlag forces every row to be checked; otherwise each row follows the item's
			// isCheckBefore.
			if (mCheckFlag || data.isCheckBefore()) {
				checkbox.setChecked(true);
			}
			else {
				checkbox.setChecked(false);
			}				
			checkbox.setText("");
			if (data.getPlaytime() > 0){ 
				duration.setText(((int)mins)+":"+second);
			}else{
				duration.setText("");
			}
		}
				
		tampungchar = " by "+data.getArtistName()+" in "+ data.getAlbumName();
		songName.setText(data.getSongName());
		singer.setText(tampungchar);
		// Numbering is one-based from the offset: offset 0 at position 4 gives "5".
		int pos = mOffset + position+1;
		number.setText(""+pos+"");
		
		if (position % 2 == 0)
			layout.setBackgroundColor(0xFF363636);
		else
			layout.setBackgroundColor(0xFF252525);		
		return rowLayout;		
	}	
	
}
