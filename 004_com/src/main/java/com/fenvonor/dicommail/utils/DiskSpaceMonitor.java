/*
 * Tracks whether free space at a set path has fallen to a threshold. Callers set the path and
 * threshold, then call checkSpace repeatedly; the last result and the free-space reading stay
 * readable through the getters.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.tools.system.FilesystemProperties;

import java.io.File;

public class DiskSpaceMonitor {

	private boolean lowSpace = false;
	private File path = null;
	private long threshold = 0;
	private long freeSpace = 0;
	
	public void setPath(String path) {
		this.path = new File(path);
	}
	
	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	public long getFreeSpace() {
		return freeSpace;
	}
	
	public boolean isLowSpace() {
		return lowSpace;
	}

	public boolean checkSpace() { 
		
		// A threshold of zero or less, or a missing path, leaves lowSpace at its last value.
		if (threshold <= 0 || path == null || !path.exists()) {
			
			// Disabled
	
		} else { 
			
			// Check space
			freeSpace = 0;
			freeSpace = FilesystemProperties.getDiskFree(path);
			// A zero reading while the interrupt flag is set keeps the previous state;
			// Thread.interrupted also clears that flag.
			if (freeSpace == 0 && Thread.interrupted()) {
				return lowSpace;
			}
			if (freeSpace <= threshold) {
				lowSpace = true;
			} else { 
				lowSpace = false;

			}
		}
		
		return lowSpace;
	}
}
