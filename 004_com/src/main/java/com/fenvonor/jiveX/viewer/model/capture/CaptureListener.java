package com.fenvonor.jiveX.viewer.model.capture;

import java.util.EventListener;

/**
 * A listener interface for incoming captures.
 *
 */
public interface CaptureListener extends EventListener {

	/**
	 * Called when receiving a jiveStudyID-changed event.
	 * @param jiveStudyID The new jiveStudyID.
	 * @see CaptureManager#notifyListeners(long)
	 */
	public void onStudyIDChanged(long jiveStudyID);
	
}
