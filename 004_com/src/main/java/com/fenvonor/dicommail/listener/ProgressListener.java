/*
 * Callbacks for a task's start, percent progress, finish, error and cancellation.
 */
package com.fenvonor.dicommail.listener;

public interface ProgressListener {

	public void onStart();
	
	public void onProgress(int percent);

	public void onFinish();

	public void onError();
	
	public void onCancel();
	
	
}
