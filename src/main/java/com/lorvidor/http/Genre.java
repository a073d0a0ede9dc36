/*
 * Reuses GenreNew whole, only pointing its songsClass at SongByGenre.
 */
package com.lorvidor.http;

/**
 * The genres of a category from Categories; a genre opens its songs in SongByGenre.
 */
public class Genre extends GenreNew {

	public Genre() {
		songsClass = SongByGenre.class;
	}
}
