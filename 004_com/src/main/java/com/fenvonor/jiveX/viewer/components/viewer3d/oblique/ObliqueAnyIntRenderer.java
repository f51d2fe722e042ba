package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.Direction;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.StopWatch;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRBoundingBox;
import com.fenvonor.tools.lang.thread.RenderingExecutors;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Renders image planes of a volume from an arbitrary view. Pixel data is of an integer type.
 */
public class ObliqueAnyIntRenderer extends ObliqueRenderer
{
	/**
	 * Threshold below which direction components are treated as zero
	 */
	private static final double EPSILON = 0.00000001d;

	/**
	 * Cached mask handed to the render threads, one entry per stripe pixel
	 */
	protected boolean[] skipMask;
 
	/**
	 * Rendering a full image plane from arbitrary view.
	 * 
	 * @param imageState
	 * @throws IllegalArgumentException if any of the submitted arguments is not valid.
	 */
	@Override
	public final void renderFull(final DynamicImageState imageState) throws IllegalArgumentException
	{
		// Zero lets every scanline be submitted, not just the first.
		final int bufferModifier = 0;

		realRenderAnyOrientation2(imageState, bufferModifier);
	}

	/**
	 * Rendering an image plane from arbitrary view.
	 * 
	 * @param imageState
	 * @throws IllegalArgumentException if any of the submitted arguments is not valid.
	 */
	@Override
	public final void renderOblique(final DynamicImageState imageState, final int preferredJob) throws IllegalArgumentException
	{
		realRenderAnyOrientation2(imageState, preferredJob);
	}

	/**
	 * Does the actual work. Fetches the volume data from rendering state and submits rendering tasks. The method allocates threads to draw each scanline of
	 * the image
	 * 
	 * @param imageState
	 * @param preferredJob
	 * @throws IllegalArgumentException if any of the submitted arguments is not valid.
	 */
	private final void realRenderAnyOrientation2(final DynamicImageState imageState, final int preferredJob) throws IllegalArgumentException
	{
		setupLogger.debug("ObliqueAnyIntRenderer::realRenderAnyOrientation() : setting up render thread");

		final ObliqueRendererState state = (ObliqueRendererState)imageState.getRendererState();
		final Volume3d volume = state.getVolume();

		final int renderingMethod = state.getRenderingMethod();

		// Only methods 1, 2 and 3 are accepted; any other value throws before any work is done.
		int lowerIntensityBound;
		switch (renderingMethod)
		{
			case 1:
				lowerIntensityBound = volume.getMinValue();
				break;
			case 2:
				lowerIntensityBound = 0;
				break;
			case 3:
				lowerIntensityBound = volume.getMaxValue();
				break;
			default:
				throw new IllegalArgumentException("ObliqueAnyIntRenderer::renderAnyOrientationINT() : invalid render kernel type: " + renderingMethod);
		}

		final Matrix4d trafo = state.getTransformation();
		final Matrix4d view = state.getViewMatrix();

		final float resZ = volume.getResolutionZ();
		final float resY = volume.getResolutionY();
		final float resX = volume.getResolutionX();

		final float normResZ = (1.0f / resZ);
		final float normResY = (1.0f / resY);
		final float normResX = (1.0f / resX);

		// Only pixel data types 64 and 128 are accepted; any other type throws.
		final boolean int16;
		switch (volume.getPixelDataType())
		{
			case 64:
				int16 = true;
				break;
			case 128:
				int16 = false;
				break;
			default:
				throw new IllegalArgumentException(
					"ObliqueAnyIntRenderer::renderAnyOrientation() : Oops! Unsupported pixel data type. Please call a wizard for enlightenment.");
		}

		final Vector3d rowDir = state.getRowDirection();
		final Vector3d colDir = state.getColumnDirection();
		final Vector3d depthDir = state.getDepthDirection();

		// pre-transform direction vectors
		final float rowDirZ;
		final float rowDirY;
		final float rowDirX;
		{
			final Vector3d tmpRowDir = new Vector3d();
			try
			{
				trafo.transform(rowDir, tmpRowDir);
				// Components at or below EPSILON become exactly 0, so axis-aligned views give
				// exact zeros after the float cast.
				rowDirX = (Math.abs(tmpRowDir.x) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpRowDir.x : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				rowDirY = (Math.abs(tmpRowDir.y) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpRowDir.y : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				rowDirZ = (Math.abs(tmpRowDir.z) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpRowDir.z : 0;
			} catch (Exception e)
			{
				throw e;
			}
		}

		final float colDirZ;
		final float colDirY;
		final float colDirX;
		{
			final Vector3d tmpColDir = new Vector3d();
			try
			{
				trafo.transform(colDir, tmpColDir);
				colDirX = (Math.abs(tmpColDir.x) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpColDir.x : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				colDirY = (Math.abs(tmpColDir.y) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpColDir.y : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				colDirZ = (Math.abs(tmpColDir.z) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpColDir.z : 0;
			} catch (Exception e)
			{
				throw e;
			}
		}

		final float depthDirZ;
		final float depthDirY;
		final float depthDirX;
		// Declared outside the block because the slab offset below reuses the transformed depth
		// vector.
		final Vector3d tmpDepthDir = new Vector3d();
		{
			try
			{
				trafo.transform(depthDir, tmpDepthDir);
				depthDirX = (Math.abs(tmpDepthDir.x) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpDepthDir.x : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				depthDirY = (Math.abs(tmpDepthDir.y) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpDepthDir.y : 0;
			} catch (Exception e)
			{
				throw e;
			}
			try
			{
				depthDirZ = (Math.abs(tmpDepthDir.z) > ObliqueAnyIntRenderer.EPSILON) ? (float)tmpDepthDir.z : 0;
			} catch (Exception e)
			{
				throw e;
			}
		}

		// calculate starting point in volume coordinates
		final Direction pos0 = imageState.getPosition();
		pos0.transform(view);
		// With more than one slice, the start moves along the transformed depth direction by half
		// the slab thickness. A thickness of 4 gives 2 depth steps.
		if (state.getSliceCount() > 1)
		{
			final Direction xtra = new Direction(tmpDepthDir);
			xtra.scale(state.getSlabThickness() / 2.0f);
			pos0.add(xtra);
		}
		float posX = pos0.getX();
		float posY = pos0.getY();
		float posZ = pos0.getZ();

		final int resX0 = volume.getDimX();
		final int resY0 = volume.getDimY();
		final int resZ0 = volume.getDimZ();

		// Index 1 of the image size is the height, index 0 the width.
		final int heightInScanlines = state.getImageSize()[1];
		final int widthInScanlineStripes = state.getImageSize()[0];

		final int stripeWidth = state.getStripeWidth();
		final int stripeHeight = state.getStripeHeight();

		// probe skipMask
		final int requiredSize = stripeWidth * stripeHeight;
		try
		{
			// The mask is reused and cleared when its size still matches. It is reallocated only
			// when the stripe size changes.
			if ((this.skipMask == null) || (this.skipMask.length != requiredSize))
			{
				this.skipMask = new boolean[requiredSize];
			} else
			{
				Arrays.fill(this.skipMask, false);
			}
		} catch (Exception e)
		{
			throw e;
		}

		// Length of the untransformed depth direction. It serves as the step used to turn
		// distances into sample counts.
		final float depthSize = (float)depthDir.length();

		// per-scanline start position and buffer offset
		int halfBufferOffset = 0;
		final int halfBufferWidth = widthInScanlineStripes;
		final float[][] halfBufferLineInfos = new float[heightInScanlines][4];
		final int[][] rangeLimits = new int[heightInScanlines][2];

		// iterate over all scanlines and test AABB intersections
		final MPRBoundingBox bb = volume.getBoundingBox();

		// The box is moved into view space with rotation and scale first, then translation. It
		// must be restored after the loop.
		final Matrix3d rot = new Matrix3d();
		view.getRotationScale(rot);
		bb.transform(rot);

		final double[] trans = new double[4];
		view.getColumn(3, trans);
		final Vector3d translation = new Vector3d(trans[0], trans[1], trans[2]);
		bb.translate(translation);

		int from = 0;
		int to = 0;
		boolean isaValidLine = false;
		for (int scanLineIndex = 0; scanLineIndex < heightInScanlines; scanLineIndex++)
		{
			Point3d intersection0 = null;
			Point3d intersection1 = new Point3d();

			final Point3d zorigin = new Point3d(posX, posY, posZ);
			final Vector3d ydir = new Vector3d(rowDirX, rowDirY, rowDirZ);
			ydir.normalize();

			intersection0 = bb.intersect(zorigin, ydir);

			try
			{
				// A NaN x coordinate marks a ray that misses the box. from records the first
				// scanline whose ray hits it.
				if (!Double.isNaN(intersection0.x))
				{
					if (!isaValidLine)
					{
						isaValidLine = true;
						from = scanLineIndex;
					}
				}
			} catch (Exception e)
			{
				throw e;
			}

			// if the line hits the box, intersect again from beyond its far end in opposite direction
			if (!Double.isNaN(intersection0.x))
			{
				// The second origin is offset along the row direction, by twice the volume width. The
				// reversed ray from there yields the far intersection.
				final Point3d ymax = new Point3d(posX + (ydir.x * volume.getWidth() * 2.0f), posY + (ydir.y * volume.getWidth() * 2.0f),
					posZ + (ydir.z * volume.getWidth() * 2.0f));
				final Vector3d ydir2 = new Vector3d(rowDirX, rowDirY, rowDirZ);
				ydir2.negate();
				ydir2.normalize();
				intersection1 = bb.intersect(ymax, ydir2);
			}

			try
			{
				if (Double.isNaN(intersection0.x))
				{
					if (isaValidLine)
					{
						to = scanLineIndex;
					}
				}
			} catch (Exception e)
			{
				throw e;
			}

			// Calculate the number of samples from the two intersections.
			final Point3d zorigin2 = new Point3d(posX + colDirX, posY + colDirY, posZ + colDirZ);
			final Vector3d i0 = new Vector3d(intersection0);
			i0.sub(zorigin2);
			final Vector3d i1 = new Vector3d(intersection1);
			i1.sub(zorigin2);
			// Sample counts are distances divided by the depth step. With depthSize 0.5, a near
			// distance of 3.2 gives range0 6, and a far distance of 10.1 gives range1 ceil(6 +
			// 20.2) = 27.
			int range0 = (int)Math.floor(i0.length() / depthSize);
			final int range1 = (int)Math.ceil(range0 + (i1.length() / depthSize));

			// On a miss the near limit becomes the full stripe width. range1 was already computed
			// from intersection1, which is still the origin point here.
			if (Double.isNaN(intersection0.x))
				range0 = widthInScanlineStripes;

			rangeLimits[scanLineIndex][0] = range0;
			rangeLimits[scanLineIndex][1] = range1;

			// remember where we have started and move offset to the start of the next line
			halfBufferLineInfos[scanLineIndex][0] = posX;
			halfBufferLineInfos[scanLineIndex][1] = posY;
			halfBufferLineInfos[scanLineIndex][2] = posZ;
			halfBufferLineInfos[scanLineIndex][3] = halfBufferOffset;
			halfBufferOffset += halfBufferWidth;

			// set new scanline start location by adding the column direction vector
			posX += colDirX;
			posY += colDirY;
			posZ += colDirZ;
		}

		// translate bb back
		translation.negate();
		bb.translate(translation);

		// rotate bb back
		rot.invert();
		bb.transform(rot);

		final ArgumentBuffer ab = new ArgumentBuffer(32);

		final RenderArguments ra = new RenderArguments();

		try
		{
			ra.setArgumentBuffer(ab);
			ra.setRenderingMethod(renderingMethod);
			ra.setLowerIntensityBound(lowerIntensityBound);
			ra.setNormResZ(normResZ);
			ra.setNormResY(normResY);
			ra.setNormResX(normResX);
			ra.setImageType(state.getImageType());
			ra.setInt16(int16);
			ra.setRowDirX(rowDirX);
			ra.setRowDirY(rowDirY);
			ra.setRowDirZ(rowDirZ);
			ra.setColDirX(colDirX);
			ra.setColDirY(colDirY);
			ra.setColDirZ(colDirZ);
			ra.setDepthDirX(depthDirX);
			ra.setDepthDirY(depthDirY);
			ra.setDepthDirZ(depthDirZ);
			ra.setHalfBufferLineInfos(halfBufferLineInfos);
			ra.setDimX(resX0);
			ra.setDimY(resY0);
			ra.setDimZ(resZ0);
			ra.setDepthSize(depthSize);
			ra.setHeightInScanlines(heightInScanlines);
			ra.setHalfBufferWidth(halfBufferWidth);
			ra.setSlabThickness(state.getSlabThickness());
			ra.setDownsamplingFactor(state.getDownsamplingFactor());
			ra.setSampleCount(state.getSampleCount());
			ra.setPixelData(volume.getPixelData());
			ra.setImageBuffer(imageState.getImageBuffer());
			ra.setSkipMask(this.skipMask);
			ra.setValueRangeLow(volume.getValueRange()[0]);
			ra.setValueRangeHigh(volume.getValueRange()[1]);
			ra.setRangeLimits(rangeLimits);
			ra.setMaxValue(volume.getMaxValue());
			ra.setMinValue(volume.getMinValue());
		} catch (Exception e)
		{
			throw e;
		}

		if (setupLogger.debugIsEnabled())
		{
			setupLogger.debug("ObliqueFloatRenderer::realRenderAnyOrientation() : render thread ready");
		}

		try
		{
			// Calibration runs only while the factor is still -1 and the render hint is not 8192.
			if ((ra.getDownsamplingFactor() != -1) || (ra.getRenderHint() == 8192))
			{
				// nothing to be done
			} else
			{
				calculateDownsamplingFactor2(ra, state);
			}
		} catch (Exception e)
		{
			throw e;
		}

		double startYet = 0;
		if (timingLogger.debugIsEnabled())
		{
			startYet = System.currentTimeMillis();
		}

		// create worker thread
		final ExecutorService pool = RenderingExecutors.getRenderingPool();

		final int f = from;

		// to is overwritten by every miss after the first hit, so it ends at the last missing
		// scanline, not the first. With ten scanlines and hits on 2..6, from is 2 and to is 9, so
		// seven tasks cover scanlines 2..8. If from equals to, every scanline is submitted
		// instead.
		final int numSubmit = Math.abs((((to == 0) && isaValidLine) ? heightInScanlines : to) - f);

		final Future<?>[] futures = new Future<?>[(numSubmit != 0) ? numSubmit : heightInScanlines];

		for (int i = 0; i < futures.length; i++)
		{
			final ObliqueFloatRenderThread renderThread;
			try
			{
				renderThread = new ObliqueFloatRenderThread("ObliqueFloatRenderThread No. " + i, ra, f + i);
			} catch (Exception e)
			{
				renderingLogger.error("Unable to render buffer due to internal error: " + e, e);
				for (int j = 0; j < futures.length; j++)
				{
					final Future<?> future = futures[j];
					if (future != null)
					{
						future.cancel(true);
					}
				}
				throw new IllegalArgumentException("ObliqueFloatRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
			}
			try
			{
				futures[i] = pool.submit(renderThread);
			} catch (Exception e)
			{
				throw e;
			}
			// A nonzero preferredJob submits only the first task, for scanline f, and leaves the
			// remaining futures null.
			if (preferredJob != 0)
			{
				break;
			}
		}

		// join with worker threads, cancel all of them on failure
		for (int i = 0; i < futures.length; i++)
		{
			if (futures[i] == null)
			{
				continue;
			}
			try
			{
				futures[i].get();
			} catch (Exception ex)
			{
				// A failed task cancels all futures, and the failure is logged and rethrown.
				renderingLogger.error("Unable to render buffer due to internal error: " + ex, ex);
				for (int j = 0; j < futures.length; j++)
				{
					final Future<?> future = futures[j];
					if (future != null)
					{
						future.cancel(true);
					}
				}
				throw new IllegalArgumentException("ObliqueFloatRenderer::renderAnyOrientation() : unable to render image", ex);
			}
		}

		if (timingLogger.debugIsEnabled())
		{
			final double timeSpent = System.currentTimeMillis() - startYet;
			// Derived from one frame's milliseconds, for example 40 ms gives 25 fps.
			final double fps = 1000.0d / timeSpent;

			timingLogger.debug("~fps: " + fps);
		}
	}

	/**
	 * Increases the downsampling factor, starting at 0, until rendering takes no more than 100 ms.
	 * 
	 * @param ra
	 * @param state
	 * @throws IllegalArgumentException
	 */
	private void calculateDownsamplingFactor2(final RenderArguments ra, final ObliqueRendererState state) throws IllegalArgumentException
	{
		renderingLogger.debug("ObliqueAnyIntRenderer::calculateDownsamplingFactor() : calculating downsample factor");
		// gather image rendering time using increasing downsampling factors
		long timeNeeded = 0;

		ra.setDownsamplingFactor(0);

		// get the rendering pool
		final ExecutorService pool = RenderingExecutors.getRenderingPool();

		do
		{
			final float df = ra.getDownsamplingScale();
			// One task per remaining scanline. For example, 512 scanlines at scale 2 submit 256
			// tasks.
			final int numSubmit = Math.round(state.getScanlineCount() / df);
			final Future<?>[] futures = new Future<?>[numSubmit];

			for (int i = 0; i < futures.length; i++)
			{
				final ObliqueFloatRenderThread renderThread;
				try
				{
					renderThread = new ObliqueFloatRenderThread("ObliqueFloatRenderThread No. " + i, ra, i);
				} catch (Exception e)
				{
					renderingLogger.error("Unable to render buffer due to internal error: " + e, e);
					for (int j = 0; j < futures.length; j++)
					{
						final Future<?> future = futures[j];
						if (future != null)
						{
							future.cancel(true);
						}
					}
					throw new IllegalArgumentException("ObliqueFloatRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
				}
				futures[i] = pool.submit(renderThread);
			}
			final StopWatch sw = new StopWatch("");
			// Timing starts only after all tasks are submitted, so it measures the wait for
			// completion.
			sw.start();
			for (int i = 0; i < futures.length; i++)
			{
				try
				{
					futures[i].get();
				} catch (Exception ex)
				{
					for (int j = 0; j < futures.length; j++)
					{
						final Future<?> future = futures[j];
						if (future != null)
						{
							future.cancel(true);
						}
					}
				}
			}

			sw.stop();
			timeNeeded = sw.getElapsed();

			// The factor is raised only after a slow pass. If factor 0 takes 180
			// ms and factor 1 takes 90 ms, the method ends with factor 1.
			if (timeNeeded > 100)
			{
				ra.setDownsamplingFactor(ra.getDownsamplingFactor() + 1);
			}

			renderingLogger.debug("ObliqueAnyIntRenderer::renderAnyOrientation() : needed " + sw.getElapsed() + "ms for half image rendering using factor "
					+ ra.getDownsamplingFactor());

		} while (timeNeeded > 100);

		renderingLogger.debug("ObliqueAnyIntRenderer::renderAnyOrientation() : downsample factor " + ra.getDownsamplingFactor());
	}
}
