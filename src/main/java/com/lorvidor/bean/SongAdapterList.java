/*
 * Binds a list of DataList records to ListView rows and picks one of two row layouts from the
 * progress flag given at construction. getView inflates a row only when no recycled view is passed
 * in, then looks up its child views and formats the play time as minutes:seconds. It then sets the
 * lyric and file-type icons, the title and subtitle text, and an alternating background shade. In
 * progress mode each row shows either a progress bar or a static check box, depending on whether
 * the item has finished. Otherwise a check box is ticked when the adapter-wide check flag or the
 * item's own flag is set.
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

public class SongAdapterList extends BaseAdapter {

	private int valuesmall = 0;
	private int valuebig = 0;
	/**
	 * Replaced by the caller's list in the constructor without copying, so later changes to that
	 * list show up in getCount and getView.
	 */
	private List<DataList> mItems = new ArrayList<DataList>();
	private Context mContext;
	/**
	 * When true, every row's check box is ticked whatever the item's own flag; it is read only
	 * when the progress flag is false.
	 */
	private boolean mCheckFlag;
	/**
	 * Fixed at construction, so every recycled row comes from the same layout that this adapter
	 * inflates.
	 */
	private boolean mProgressFlag;

	// Constructor

	@SuppressWarnings("static-access")
	public SongAdapterList(Context c, ArrayList<DataList> items, boolean checkFlag,
			boolean progress, int status) {
		mContext = c;
		this.mItems = items;
		mCheckFlag = checkFlag;
		mProgressFlag = progress;
	}

	@SuppressWarnings("static-access")
	public SongAdapterList(Context c, ArrayList<DataList> items, boolean checkFlag,
			boolean progress) {
		// Only stores references; no view work happens until getView is called.
		mContext = c;
		this.mItems = items;
		mCheckFlag = checkFlag;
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
		// The id is just the position, so ids shift when items are inserted or removed ahead of a
		// row.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		DataList item = mItems.get(i);
		RelativeLayout rowLayout;
		// Passing false gives the row layout params from viewGroup without adding it there, which
		// the ListView does itself.
		if (view == null) {
			if (mProgressFlag) {
				rowLayout = (RelativeLayout) LayoutInflater
						.from(mContext)
						.inflate(R.layout.listitemload, viewGroup, false);

			} else {
				rowLayout = (RelativeLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.listitem, viewGroup, false);

			}
		} else {
			rowLayout = (RelativeLayout) view;
		}
	
		RelativeLayout layout1 = (RelativeLayout) rowLayout
				.findViewById(R.id.layout1);

		TextView tvLabel = (TextView) rowLayout.findViewById(R.id.label);
		ImageView lyricIcon = (ImageView) rowLayout.findViewById(R.id.statusL);
		TextView tvsinger = (TextView) rowLayout.findViewById(R.id.singer);
		TextView tvduration = (TextView) rowLayout.findViewById(R.id.duration);
		TextView tvdurationCheck = (TextView) rowLayout
				.findViewById(R.id.durationCheck);
		ImageView typeIcon = (ImageView) rowLayout
				.findViewById(R.id.numberimg);

		CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

		// Play time is in seconds: 185 gives mins 3.0 and sec 5.
		double mins = Math.floor(item.getPlaytime() / 60.0);
		int sec = item.getPlaytime() % 60;

		// Pads seconds to two digits, so 185 shows as "3:05" rather than "3:5".
		String second = "";
		if (sec < 10) {
			second = "0" + sec;
		} else {
			second = sec + "";
		}

		// Only a case-insensitive "Y" shows the lyric icon; null or any other value shows the
		// no-lyric icon.
		if (item.getSlfLyricYN() != null) {
			if (item.getSlfLyricYN().equalsIgnoreCase("Y")) {
				lyricIcon.setImageResource(R.drawable.icon_lyric);
			} else {
				lyricIcon.setImageResource(R.drawable.icon_no_lyric);
			}
		} else {
			lyricIcon.setImageResource(R.drawable.icon_no_lyric);
		}

		// Both branches set every visibility and text, because a recycled row may still hold the
		// other state from an earlier item.
		if (mProgressFlag) {

			ProgressBar progressBar = (ProgressBar) rowLayout
					.findViewById(R.id.progressBarSub);

			CheckBox checkBoxStatic = (CheckBox) rowLayout
					.findViewById(R.id.checkBoxStatic);
			// A finished item hides the bar and shows its time in durationCheck beside the static
			// check box; an unfinished item shows the bar and puts the time in duration.
			if (item.isBolFinished()) {
				progressBar.setVisibility(View.GONE);
				checkBoxStatic.setVisibility(View.VISIBLE);
				tvdurationCheck.setVisibility(View.VISIBLE);
				tvduration.setVisibility(View.GONE);
				checkBoxStatic.setText("");

				// A play time of zero or less leaves the field blank instead of showing "0:00".
				if (item.getPlaytime() > 0) {
					tvdurationCheck.setText((int) mins + ":" + second);
				} else {
					tvdurationCheck.setText("");
				}

				tvduration.setText("");

			} else {
				checkBoxStatic.setText("");
				progressBar.setVisibility(View.VISIBLE);
				checkBoxStatic.setVisibility(View.GONE);
				tvdurationCheck.setVisibility(View.GONE);
				tvduration.setVisibility(View.VISIBLE);
				if (item.getPlaytime() > 0) {
					tvduration.setText((int) mins + ":" + second);
				} else {
					tvduration.setText("");
				}
				tvdurationCheck.setText("");

			}

		} else {

			CheckBox checkbox1 = (CheckBox) rowLayout
					.findViewById(R.id.checkbox1);
			// The state is set in both directions because a recycled check box keeps whatever it
			// showed before.
			if (mCheckFlag || item.isCheckBefore()) {
				checkbox1.setChecked(true);
			} else {
				checkbox1.setChecked(false);
			}
			checkbox1.setText("");
			if (item.getPlaytime() > 0) {
				tvduration.setText((int) mins + ":" + second);
			} else {
				tvduration.setText("");
			}
		}

		// A null artist or album appears as the text "null" here through string concatenation.
		tampungchar = " by " + item.getArtistName() + " in "
				+ item.getAlbumName();
		tvLabel.setText(item.getSongName());
		tvsinger.setText(tampungchar);
		// A null type shows the dcf icon; any value other than ".dcf" or ".mp3" sets no image, so
		// the row keeps the icon it had before.
		if (item.getDrmType() != null) {
			if (item.getDrmType().equalsIgnoreCase(".dcf")) {

				typeIcon
						.setImageResource(R.drawable.icon_melon_down_song_dcf);
			} else if (item.getDrmType().equalsIgnoreCase(".mp3")) {
				typeIcon
						.setImageResource(R.drawable.icon_melon_down_song_mp3);
			}
		} else {
			typeIcon.setImageResource(R.drawable.icon_melon_down_song_dcf);
		}
		// alternate row background colours
		if (i % 2 == 0) {
			// Even positions (0, 2, …) get the lighter grey and odd ones the darker; both are set
			// on every call so a recycled row never keeps its old shade.
			layout1.setBackgroundColor(0xFF363636);
		}

		else {
			layout1.setBackgroundColor(0xFF252525);
		}

		return rowLayout;
	}

	String tampungalbum;
	String tampungartis;
	/**
	 * Overwritten by every getView call with the current row's subtitle.
	 */
	String tampungchar;
	String singeer;
}
