package com.fenvonor.jiveX.tools.swing.panels.memory;

/***
 * MemoryMonitor is a superclass for other components which hold and monitor
 * memory usage to display them inside the MemoryPanel.
 */
public abstract class MemoryMonitor 
{
	
	/**
	 * Values in bytes from the last sample(). They stay zero until sample() is first called.
	 */
	protected long maxMemory;
	protected long totalMemory;
	protected long freeMemory;
	
	public abstract void sample();
	public abstract void gc();
	public abstract boolean isCleanupEnabled();
	public abstract void dumpHeap();
	
	long getMaxMemory() {
		return maxMemory;
	}
	
	long getTotalMemory() {
		return totalMemory;
	}
	
	long getFreeMemory() {
		return freeMemory;
	}
	
	
}
