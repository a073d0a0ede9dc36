/*
 * Public entry point that forwards each call to one MiddleMgr. Set the two callbacks, load lyrics
 * from a file or buffer, then call RunSLF to start timed updates and StopSLF to end them.
 */
package com.renlavia.slfandroid;

public class SLFMgr {
	
	private MiddleMgr m_MiddleMgr;
	
	
	public SLFMgr() {
		
		m_MiddleMgr = new MiddleMgr();	}
	
	public void RunSLF() {
		m_MiddleMgr.RunSLF();
	}
	
	public void SetLyricsChangeInterface(LyricsChangeInterface lyricsChangeInterface) {
		m_MiddleMgr.SetLyricsChangeInterface(lyricsChangeInterface);	
	}
	
	public void SetMediaTimeInterface(MediaTimeInterface mediaTimeInterface) {
		m_MiddleMgr.SetMediaTimeInterface(mediaTimeInterface);	
	}
	
	public void StopSLF() {
		m_MiddleMgr.stopSLF();
	}
	
	public boolean setLyricsFromBuffer(byte[] audioData, int fileSize) {
		return m_MiddleMgr.setLyricsFromBuffer(audioData, fileSize);
	}

	public boolean setLyricsFromFile(String pathfileName) {
		return m_MiddleMgr.setLyricsFromFile(pathfileName);
	}
}
