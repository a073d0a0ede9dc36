/*
 * Callback through which both tasks deliver their result and caller-chosen id.
 */
package com.lorvidor.lib;

/**
 * TaskListener interface - it must be implemented by the caller of an async task.
 */
public interface TaskListener {
	
	void onTaskCompleted(Object obj, int requestId);

}
