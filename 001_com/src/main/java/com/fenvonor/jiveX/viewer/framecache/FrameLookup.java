package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.cache.listener.StateListener;
import com.fenvonor.tools.util.HostPort;

public class FrameLookup
{
	private StateListener cache;
	private String key;
	
	/**
	 * Stateful helper class, simply initialize and forget
	 * @param frame
	 * @param cache bound listener
	 */
	public FrameLookup(final DicomImage frame, final StateListener cache)
	{
		this.cache = cache;
		// The key is fixed at construction, so later frame changes on the image do not affect
		// lookups.
		this.key = HostPort.join(frame.getUid(), frame.getPixelDataState().getCurrentFrame());
	}
	
	/**
	 * Check, if requested object already is in cache.
	 * Call {@link FrameLookup#getCachedObject()} to access the instance
	 * @return {@code true} is the frame is cached, else {@code false}
	 */
	public boolean isCached()
	{
		// Presence is tested with getValue, while getCachedObject reads getAttribute.
		return this.cache.getValue(this.key) != null;
	}
	
	/**
	 * After {@link FrameLookup#isCached} has returned {@code true}, you may access the object instance
	 * @return the cached object
	 */
	public Object getCachedObject()
	{
		// May still return null if the entry was evicted after isCached.
		return this.cache.getAttribute(this.key);
	}
	
}
