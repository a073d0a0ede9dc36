/*
 * Polls the manager every 200 ms, passing the current media time to OnCurrTime, until running is
 * cleared.
 */
package com.renlavia.slfandroid;

public class LyricsThread extends Thread {
	private final static String TAG = "SLFThread";
	/**
	 * Volatile so that setRunning(false) from another thread is seen by the loop, which then exits
	 * after its current sleep.
	 */
	private volatile boolean running = false;
	private MiddleMgr manager = null;
	private int sleepInterval = 200;
	
	public LyricsThread(MiddleMgr manager) {
		this.manager = manager;
		return;
	}
	
	public void setRunning(boolean active) {
		this.running = active;
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	@Override
	public void run() {
			
		while (running) {
			synchronized (this) {
				try {
					manager.OnCurrTime(manager.GetCurrTime());
					sleep(sleepInterval);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
			}
		}
	}
}
