/*
 * Callback contract for a send's start, progress, success, failure or cancellation.
 */
package com.fenvonor.dicommail.processing.listener;

public interface SendCallback {

	void onProgress(int millis);
	void onStart();
	void onSuccess();
	void onFailure();
	void onCancel();
}
