/*
 * Callback contract for a transfer: begin, byte-count progress, then end.
 */
package com.fenvonor.dicommail.listener;

public interface ConnectionListener {
	
	public void onBegin();
	
	public void onPartProgress(int bytesWriten, int totalBytes);
	
	public void onEnd();
	


}
