/*
 * Callback contract for a task's current-of-total counts, completion or abort.
 */
package com.fenvonor.dicommail.processing.listener;

public interface TaskCallback {

	void onCount(int current, int total);
	void onDone();
	void onAbort();
}
