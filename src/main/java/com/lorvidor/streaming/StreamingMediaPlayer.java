/*
 * Owns one MediaPlayer that all instances share through a static field, so starting a stream
 * releases whatever the previous instance was playing. startStreaming prepares and starts playback
 * synchronously, loads the lyrics, and starts a once-a-second updater on this instance's handler.
 * The updater stops itself when playback stops or the allowed duration is reached, and interrupt
 * ends it for good.
 */
package com.lorvidor.streaming;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

import net.iharder.Base64;

/**
 * Plays a streaming session for MainStreaming: the stream URL in the shared MediaPlayer, the play
 * progress on the progress bar, the song's lyrics in MainStreaming's lyric manager, and a stop at
 * the allowed duration (60 seconds for guests and previews).
 */
public class StreamingMediaPlayer {

	private static MediaPlayer mediaPlayer;

	private final ProgressBar progressBar;
	private final int userId;
	private final int songId;
	private final MainStreaming streaming;
	private final Handler handler = new Handler();
	private int durationMs;
	private boolean interrupted;

	public StreamingMediaPlayer(Context context, ProgressBar progressBar, int userId, int songId, MainStreaming streaming) {
		this.progressBar = progressBar;
		this.userId = userId;
		this.songId = songId;
		this.streaming = streaming;
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/** slfFile is the session's Base64 lyric header, or "kosong" when the song has none. */
	public void startStreaming(String mediaUrl, String slfFile, int mediaLengthInKb, int mediaLengthInSeconds) throws IOException {
		Log.i("Melon", "Streaming " + mediaUrl + " (" + mediaLengthInKb + " KB) for user " + userId);
		durationMs = mediaLengthInSeconds * 1000;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(mediaUrl);
		// prepare blocks the calling thread until the stream is ready to play.
		mediaPlayer.prepare();
		mediaPlayer.start();
		File lyricFile = new File(Environment.getExternalStorageDirectory() + "/download/melon/lyrics/" + songId + ".SLF");
		boolean lyrics = false;
		// A lyric file already saved for the song takes precedence over the header passed in; the
		// lyric display runs only if loading succeeded.
		if (lyricFile.exists()) {
			lyrics = streaming.m_slfMgr.setLyricsFromFile(lyricFile.getPath());
		} else if (slfFile.length() > 0 && !slfFile.equals("kosong")) {
			byte[] slf = Base64.decode(slfFile);
			lyrics = streaming.m_slfMgr.setLyricsFromBuffer(slf, slf.length);
		}
		if (lyrics) {
			streaming.m_slfMgr.RunSLF();
		}
		startPlayProgressUpdater();
	}

	public void startPlayProgressUpdater() {
		if (interrupted || mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return;
		}
		int position = mediaPlayer.getCurrentPosition();
		// Reaching durationMs pauses rather than stops and fills the bar; a duration of 0 ends
		// here on the first pass, before the division below.
		if (position >= durationMs) {
			mediaPlayer.pause();
			streaming.m_slfMgr.StopSLF();
			progressBar.setProgress(progressBar.getMax());
			return;
		}
		// Scales in long arithmetic: 30000 ms into a 60000 ms limit on a bar whose max is 100
		// gives 50.
		progressBar.setProgress((int) ((long) position * progressBar.getMax() / durationMs));
		handler.postDelayed(new Runnable() {
			public void run() {
				startPlayProgressUpdater();
			}
		}, 1000);
	}

	public void interrupt() {
		// Never reset, so once interrupted, this instance's updater stays off even if
		// startStreaming is called again.
		interrupted = true;
		handler.removeCallbacksAndMessages(null);
		streaming.m_slfMgr.StopSLF();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
}
