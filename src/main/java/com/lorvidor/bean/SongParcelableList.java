/*
 * A list of SongList objects that can travel in a Parcel, carrying the same six fields as
 * SongParcelable plus the lyric text. writeToParcel writes the count and then, for each entry, id,
 * name, artist, album, file name, album id and lyric. readFromParcel consumes them in that exact
 * order. Any field added on one side must be added at the same position on the other, or later
 * values shift into the wrong setters.
 */
package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SongParcelableList extends ArrayList<SongList> implements Parcelable {

	private static final long serialVersionUID = 663585476779879096L;

	/**
	 * Used by Android to rebuild the list from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
		@Override
		public SongParcelableList createFromParcel(Parcel in) {
			return new SongParcelableList(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
	

	public SongParcelableList(){}
	public SongParcelableList(Parcel in)
	{
		readFromParcel(in);
	}
	private void readFromParcel(Parcel in)
	{
		this.clear();
		// The leading count tells how many seven-field records follow; zero leaves the list empty.
		int size = in.readInt();
		for(int i = 0; i<size; i++)
		{
			SongList c = new SongList();
			c.setSongId(in.readInt());
			c.setSongName(in.readString());
			c.setArtistName(in.readString());
			c.setAlbumName(in.readString());
			c.setFileName(in.readString());
			c.setAlbumId(in.readInt());
			// The lyric is read last because writeToParcel writes it last for each entry.
			c.setTextLyric(in.readString());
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
			dest.writeString(c.getTextLyric());
		}

	}


}
