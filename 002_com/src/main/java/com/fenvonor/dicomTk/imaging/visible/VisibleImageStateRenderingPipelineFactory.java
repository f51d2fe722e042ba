/*
 * Hands out one pipeline per rendering mode, created on first request and cached in a static map:
 * CONTINUOUS gets the continuous pipeline and every other mode the compatible one.
 */
package com.fenvonor.dicomTk.imaging.visible;

import java.util.EnumMap;

public class VisibleImageStateRenderingPipelineFactory
{
	private static final EnumMap<VisibleImageStateRenderingMode, VisibleImageStateRenderingPipeline> pipelines = new EnumMap<>(VisibleImageStateRenderingMode.class);
	
	private VisibleImageStateRenderingPipelineFactory()
	{
	}
	
	/**
	 * Returns null for a null mode; repeated calls with the same mode return the same instance, so
	 * all callers share it.
	 */
	public static VisibleImageStateRenderingPipeline getPipeline(VisibleImageStateRenderingMode mode)
	{
		if (mode == null)
			return null;
		
		if (pipelines.get(mode) == null)
			pipelines.put(mode, createNewPipeline(mode));

		return pipelines.get(mode);
	}

	private static VisibleImageStateRenderingPipeline createNewPipeline(VisibleImageStateRenderingMode mode)
	{
		switch (mode)
		{
			case CONTINUOUS:
				return new VisibleImageStateRenderingPipelineContinous();
				
			default:
				return new VisibleImageStateRenderingPipelineCompatible();
		}
	}
}
