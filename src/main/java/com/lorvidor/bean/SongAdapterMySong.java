/*
 * Binds DataList records to ListView rows for the song list, choosing the load layout or
 * list_item_mysong from the progress flag. getView reuses a recycled row when one is offered and
 * formats play time as minutes:seconds. It then sets the lyric and type icons, the title, the " by
 * … in …" subtitle and an alternating background. In progress mode, finished items show a static
 * check box and unfinished ones a progress bar; the other layout has no check box handling at all.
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

public class SongAdapterMySong extends BaseAdapter{

	private int valuesmall=0;
	private int valuebig=0;

	/**
	 * Replaced by the caller's list in the constructor without copying, so the adapter sees later
	 * changes to it.
	 */
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	/**
	 * Fixed at construction, so each recycled row comes from the same layout this adapter
	 * inflates.
	 */
	private boolean mProgressFlag;

	

	// Constructor
	@SuppressWarnings("static-access")
	public SongAdapterMySong(Context c, ArrayList<DataList> items, boolean progress) {
		mContext = c;
		this.mItems = items;
		mProgressFlag = progress;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int i) {
		return mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable across insertions or removals.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		DataList item = mItems.get(i);
		RelativeLayout rowLayout;
		// Inflates only when the ListView has no row to recycle; false keeps the new row detached
		// until the ListView adds it.
		if (view == null) {
			if(mProgressFlag){
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listitemload, viewGroup, false);
				
			}else{
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_mysong, viewGroup, false);
				
			}
		} else {
			rowLayout = (RelativeLayout) view;
		}
		RelativeLayout layout1 = (RelativeLayout) rowLayout.findViewById(R.id.layout1);
		
		TextView tvLabel = (TextView) rowLayout.findViewById(R.id.label);
		TextView tvsinger = (TextView) rowLayout.findViewById(R.id.singer);
		TextView tvduration = (TextView) rowLayout.findViewById(R.id.duration);
		TextView tvdurationCheck = (TextView) rowLayout.findViewById(R.id.durationCheck);
		ImageView lyricIcon = (ImageView) rowLayout.findViewById(R.id.statusL);
		ImageView typeIcon = (ImageView) rowLayout.findViewById(R.id.numberimg);
		
		
		// Seconds to minutes: a play time of 65 gives mins 1.0 and sec 5, which is later shown as
		// "1:05".
		double mins = Math.floor(item.getPlaytime()/60.0);
        int sec = item.getPlaytime() % 60;
        
        String second="";
        if(sec<10){
        	second ="0"+sec;
        }else{
        	second = sec+"";
        }
        
        // A null value or anything but a case-insensitive "Y" shows the no-lyric icon.
        if(item.getSlfLyricYN()!=null){
	       	 if(item.getSlfLyricYN().equalsIgnoreCase("Y")){
	       		 lyricIcon.setImageResource(R.drawable.icon_lyric);
	       	 }else{
	       		 lyricIcon.setImageResource(R.drawable.icon_no_lyric);
	       	 }
	        }else{
	        	lyricIcon.setImageResource(R.drawable.icon_no_lyric);
	        }
		
		
		// Every visibility and text is set in both branches because a recycled row may carry the
		// other state.
		if(mProgressFlag){

			ProgressBar progressBar = (ProgressBar) rowLayout.findViewById(R.id.progressBarSub);

			CheckBox checkBoxStatic = (CheckBox) rowLayout.findViewById(R.id.checkBoxStatic);
			if(item.isBolFinished()){
				progressBar.setVisibility(View.GONE);
				checkBoxStatic.setVisibility(View.VISIBLE);
				tvdurationCheck.setVisibility(View.VISIBLE);
				tvduration.setVisibility(View.GONE);
				checkBoxStatic.setText("");
				
				// Zero or negative play time leaves the time blank.
				if(item.getPlaytime()>0){
					tvdurationCheck.setText((int)mins+":"+second);
				}else{
					tvdurationCheck.setText("");
				}

				tvduration.setText("");

			}else{
				checkBoxStatic.setText("");
				progressBar.setVisibility(View.VISIBLE);
				checkBoxStatic.setVisibility(View.GONE);
				tvdurationCheck.setVisibility(View.GONE);
				tvduration.setVisibility(View.VISIBLE);
				if(item.getPlaytime()>0){
					tvduration.setText((int)mins+":"+second);
				}else{
					tvduration.setText("");
				}
				tvdurationCheck.setText("");

			}

		}else{
			
			if(item.getPlaytime()>0){
				tvduration.setText((int)mins+":"+second);
			}else{
				tvduration.setText("");
			}
		}

	
		// Null artist or album names become the literal text "null" through concatenation.
		tampungchar = " by "+item.getArtistName()+" in "+item.getAlbumName();
		
		tvLabel.setText(item.getSongName());
		tvsinger.setText(tampungchar);
		// Unlike SongAdapterList, a null type shows the mp3 icon; values other than ".dcf" or
		// ".mp3" leave the previous image in place.
		if(item.getDrmType()!=null){
			if(item.getDrmType().equalsIgnoreCase(".dcf")){
				
				typeIcon.setImageResource(R.drawable.icon_melon_down_song_dcf);
			}else if(item.getDrmType().equalsIgnoreCase(".mp3")){
				typeIcon.setImageResource(R.drawable.icon_melon_down_song_mp3);
			}
		}else{
			typeIcon.setImageResource(R.drawable.icon_melon_down_song_mp3);
		}
		// alternate row background colours
		if (i % 2 == 0){
			// Even positions get the lighter grey and odd ones the darker, set on every call so
			// recycled rows match their new position.
			layout1.setBackgroundColor(0xFF363636);
		}
		
		else{
			layout1.setBackgroundColor(0xFF252525);
		}

		return rowLayout;
	}

	String tampungalbum;
	String tampungartis;
	/**
	 * Overwritten on each getView call with that row's subtitle.
	 */
	String tampungchar;
	String singeer;
}
