/*
 * A list of Song objects that can travel in a Parcel. writeToParcel writes the count, then each
 * song's id, name, artist, album, file name and album id. The Parcel constructor reads the same
 * values back, in the same order, into new Song objects. Both sequences must change together, or
 * every later value is read into the wrong field.
 */
package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SongParcelable extends ArrayList<Song> implements Parcelable {

	private static final long serialVersionUID = 663585476779879096L;

	/**
	 * Android uses this to rebuild the list on the receiving side through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
		@Override
		public SongParcelable createFromParcel(Parcel in) {
			return new SongParcelable(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
	

	public SongParcelable(){}
	public SongParcelable(Parcel in)
	{
		readFromParcel(in);
	}
	private void readFromParcel(Parcel in)
	{
		this.clear();
		// The count written first bounds the loop; a count of zero yields an empty list.
		int size = in.readInt();
		for(int i = 0; i<size; i++)
		{
			Song c = new Song();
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
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		dest.writeInt(size);
		for(int i = 0; i<size; i++)
		{
			Song c = this.get(i);
			dest.writeInt(c.getSongId());
			dest.writeString(c.getSongName());
			dest.writeString(c.getArtistName());
			dest.writeString(c.getAlbumName());
			dest.writeString(c.getFileName());
			dest.writeInt(c.getAlbumId());
		}

	}


}
