/*
 * Gives the panel its default readings from java.lang.Runtime: sample copies the maximum, total
 * and free heap bytes into the inherited fields, and gc calls System.gc. dumpHeap passes the
 * stored container and resources to MemoryPanel.saveHeapDump, and cleanup is always reported as
 * enabled.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory;

import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

/***
 * RuntimeMemoryMonitor is a <i>MemoryMonitor</i> which internally uses
 * java.lang.Runtime to query memory usage.
 */
class RuntimeMemoryMonitor 
extends MemoryMonitor
{
	
	private final Container container;
	private final ResourceInterface resources;
	
	public RuntimeMemoryMonitor(Container container, ResourceInterface resources) 
	{
		this.container = container;
		this.resources = resources;
	}
	
	
	@Override
	public void sample() 
	{
		// The three values come from separate calls, so free memory may change between the reads.
		this.maxMemory = Runtime.getRuntime().maxMemory();
		this.totalMemory = Runtime.getRuntime().totalMemory();
		this.freeMemory = Runtime.getRuntime().freeMemory();
	}

	
	@Override
	public void gc() 
	{
		System.gc();
	}

	
	@Override
	public boolean isCleanupEnabled() 
	{
		return true;
	}


	@Override
	public void dumpHeap() 
	{
		MemoryPanel.saveHeapDump(resources, container);
	}

	
	
}
