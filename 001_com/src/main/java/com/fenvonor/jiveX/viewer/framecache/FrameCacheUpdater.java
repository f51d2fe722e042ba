/*
 * Frees memory for a multiframe image's current frame once it has been processed. This happens
 * only when the image is cacheable and multiframe, its series is shown in at most one viewport,
 * and no tomosynthesis slab for it is ready to display. The frame is then cleared from the pixel
 * data and its key is evicted from the viewer's frame cache.
 */
package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.dicomTk.imaging.geometry.MultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.tools.util.HostPort;

import java.util.Arrays;
import java.util.function.Predicate;

public class FrameCacheUpdater
{
	private MainAccessor viewer;
	private TomoSlabCache tomosynthesis;
	
	public FrameCacheUpdater(final MainAccessor viewer, final TomoSlabCache tomosynthesis)
	{
		this.viewer = viewer;
		this.tomosynthesis = tomosynthesis;
	}

	public void processImage(DicomImage image, PixelDataState pd)
	{
		// The flag checks run first, and the viewport scan and slab lookup run only when they
		// pass.
		if (image.frameCacheable &&
			image.multiFrame && // only multiframe images
			isUniqueSeries(image) &&
			!isTomosynthesisReady(image))
		{
			releaseFrame(image, pd);
		}
	}
	
	private void releaseFrame(final DicomImage image, final PixelDataState pd)
	{
		// pd must hold multiframe pixel data, otherwise the cast throws.
		final MultiFramePixelData pdMultiframe = (MultiFramePixelData) pd.getPixelData();
		final int frameIndex = pd.getCurrentFrame();
		// release the frame from heap memory
		pdMultiframe.setFrame(null, frameIndex);
		// evict the frame from the frame cache
		this.evictFromFrameCache(HostPort.join(image.getSeriesUid(), frameIndex));
	}

	private boolean isTomosynthesisReady(final DicomImage image)
	{
		// A slab that exists but cannot display yet still lets the frame be released.
		return this.tomosynthesis.containsSeries(image.getSeriesUid()) && this.tomosynthesis.getSlab(image.getSeriesUid()).canDisplay();
	}
	
	private boolean isUniqueSeries(final DicomImage image)
	{
		final String seriesUid = image.getSeriesUid();
		final Predicate<ImageViewport> uniqueSeries = viewport -> seriesUid.equals(viewport.getImage().getSeriesUid());
		// Zero matching viewports also passes, so a series not on screen counts as unique.
		return new ViewportUtilities(viewer.getViewerContext()).getViewports()
			.stream()
			.filter(uniqueSeries)
			.count()
			<= 1;
	}
	
	private void evictFromFrameCache(final String frameKey)
	{
		if (viewer != null)
		{
			viewer.getViewerFunctions()
				.getFrameCache()
				.getFrameCacheInterface()
				.onRemoved(Arrays.asList(new String[]{ frameKey }));
		}
	}
}
