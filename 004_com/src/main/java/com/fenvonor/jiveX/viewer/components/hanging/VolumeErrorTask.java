/*
 * Holds a volume rendering exception and, when run, passes it to
 * VolumeRenderingUtils.showMemoryError, so the call can be queued for another thread.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;

final class VolumeErrorTask implements Runnable {

	final VolumeRenderingException error;

	VolumeErrorTask( VolumeRenderingException vre ) {
		error = vre;
	}

	public void run() {
		VolumeRenderingUtils.showMemoryError( error );
	}
}
