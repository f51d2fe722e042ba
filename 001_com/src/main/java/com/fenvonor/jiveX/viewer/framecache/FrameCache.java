package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.jiveX.viewer.cache.listener.StateListener;

/**
 * The viewer's frame cache: holds the cache interface that frame lookups (FrameLookup) ask for cached frames
 * (keys "imageId:frameIndex") and that frame cache updates and viewer resets evict from.
 */
public class FrameCache
{
	private final StateListener frameCacheInterface;

	public FrameCache(final StateListener frameCacheInterface)
	{
		this.frameCacheInterface = frameCacheInterface;
	}

	public StateListener getFrameCacheInterface()
	{
		return this.frameCacheInterface;
	}
}
