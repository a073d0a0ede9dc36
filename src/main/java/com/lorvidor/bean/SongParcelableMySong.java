/*
 * A parcelable list of SongList objects that writes only six fields per entry: id, name, artist,
 * album, file name and album id. The lyric text that SongParcelableList carries is neither written
 * nor read, so it does not survive the trip. writeToParcel puts the count first, and the Parcel
 * constructor reads records back in the same order into new SongList objects.
 */
package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SongParcelableMySong extends ArrayList<SongList> implements Parcelable {

	private static final long serialVersionUID = 663585476779879096L;

	/**
	 * Android calls this to recreate the list on the receiving side.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
		@Override
		public SongParcelableMySong createFromParcel(Parcel in) {
			return new SongParcelableMySong(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
	

	public SongParcelableMySong(){}
	public SongParcelableMySong(Parcel in)
	{
		readFromParcel(in);
	}
	private void readFromParcel(Parcel in)
	{
		this.clear();
		// The leading count bounds the loop, so a count of zero gives an empty list.
		int size = in.readInt();
		for(int i = 0; i<size; i++)
		{
			// Fields are set in the order writeToParcel wrote them; reordering either side
			// misreads every later value.
			SongList c = new SongList();
			c.setSongId(in.readInt());
			c.setSongName(in.readString());
			c.setArtistName(in.readString());
			c.setAlbumName(in.readString());
			c.setFileName(in.readString());
			c.setAlbumId(in.readInt());
			add(c);
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		dest.writeInt(size);
		for(int i = 0; i<size; i++)
		{
			SongList c = this.get(i);
			dest.writeInt(c.getSongId());
			dest.writeString(c.getSongName());
			dest.writeString(c.getArtistName());
			dest.writeString(c.getAlbumName());
			dest.writeString(c.getFileName());
			dest.writeInt(c.getAlbumId());
		}

	}


}
