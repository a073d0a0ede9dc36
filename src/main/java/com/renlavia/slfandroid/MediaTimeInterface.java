/*
 * Supplies the player's current playback time, polled by the lyrics thread.
 */
package com.renlavia.slfandroid;

public interface MediaTimeInterface {
	public abstract int GetCurrentTime();
}
