/*
 * Connects the decoder, the polling thread and the two callbacks. Lyrics are first decoded into
 * the SlfDecoder. RunSLF then starts a LyricsThread that asks the media-time callback for the time
 * on each tick, finds the line for that time and passes it with the next line to the lyrics
 * callback. Both callbacks must be set before RunSLF, since the thread calls through them
 * directly.
 */
package com.renlavia.slfandroid;

public class MiddleMgr {
	private MediaTimeInterface m_mediaTimeInterface = null;
	private LyricsChangeInterface m_lyricsChangeInterface = null;
	private LyricsThread updateThread = null;
	private SlfDecoder decoder = null;
	
	
	public MiddleMgr() {
		decoder = new SlfDecoder();
	}
	
	public int GetCurrTime() {
		return m_mediaTimeInterface.GetCurrentTime();
	}
	
	public void OnCurrTime(int currTime) {
		int lineIndex = -1;
		
		lineIndex = decoder.findLineIndex(currTime);
		// -1 means no lines are loaded, and then no callback is made; for the last line, getLine
		// returns an empty next line.
		if (lineIndex >= 0) {			
			OnLyricsChangeData(lineIndex, decoder.getLine(lineIndex), decoder.getLine(lineIndex+1));
		}
	}
	
	public int OnLyricsChangeData(int index, String curLine, String nextLine) {
		return m_lyricsChangeInterface.OnLyricsChange(index, curLine, nextLine);
	}
	
	public void RunSLF() {
		// Stops and joins any running thread first, so only one thread polls at a time.
		stopSLF();
		if (updateThread != null) updateThread = null;
		if (updateThread == null) {
			updateThread = new LyricsThread(this);
			updateThread.setRunning(true);
			updateThread.start();
		}			
	}
	
	public void SetLyricsChangeInterface(LyricsChangeInterface lyricsChangeInterface) {
		m_lyricsChangeInterface = lyricsChangeInterface;
	}

	public void SetMediaTimeInterface(MediaTimeInterface mediaTimeInterface) {
		m_mediaTimeInterface = mediaTimeInterface;
	}

	
	public int SetSLFData(byte[] SLFData, int dataLen) {
		// -10 is returned when no data is given; otherwise the decoder's status, where 0 means
		// success.
		int status = -10;
		
		if (SLFData != null) {
			if (decoder != null) {
				status = decoder.decode(SLFData, dataLen);
			}
		}
		
		return status;
	}
	
	public boolean setLyricsFromBuffer(byte[] audioData, int fileSize) {
		boolean status = false;
		byte[] slfData = null;
		
	    if (Id3TagReader.isValidId3(audioData, fileSize)) {
	    	// Copies into a buffer sixteen bytes longer, while the marker search stays limited to
	    	// fileSize.
	    	slfData = new byte[fileSize+16];
	    	System.arraycopy(audioData, 0, slfData, 0, fileSize);
	    	status = (SetSLFData(slfData, fileSize) == 0);
	    }	  		
		
	    return status;
	}

	
	public boolean setLyricsFromFile(String pathfileName) {
		boolean status = false;
		
		byte[] audioData = Id3TagReader.readFileBytes(pathfileName);
		
		if (audioData != null) {
			// Returns false when readFileBytes returns null, meaning the file has no acceptable
			// tag.
			status = (SetSLFData(audioData, audioData.length) == 0);
		}
		
		return status;
	}	
	
	public void stopSLF() {
		boolean retry = true;
		
		if (updateThread != null)
		{
			// Only a thread still marked running is stopped and joined.
			if (updateThread.isRunning())
			{
				updateThread.setRunning(false);
				retry = true;
				
				// Retries join after an interruption until the thread has actually ended.
				while (retry)
				{
					try {
						updateThread.join();
						retry = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				updateThread = null;
			}
		}
	}
}
