/*
 * Turns a render request into pixels. render sets up the model's pixel data from the request's
 * calibration source and picks the interpolation mode. It then either draws the frame directly or
 * hands off to a subclass's renderCore, and clears the pixel-data cache if no exception escapes.
 * Subclasses build on two helpers: renderPixels, which applies the clip LUT to the clipped region
 * with pool workers sharing one pooled result buffer and one latch, and drawInterpolated, which
 * resamples onto the screen. On failure, beginBusy is called on the VisibleImageState before
 * throwing or returning null.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.ImageResampler;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.Interpolator.DataType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class AbstractImageRenderer {
	/**
	 * Static and shared, so subclasses such as ContinuousRenderer log through it too.
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.vb.VisibleImageState");

	/**
	 * prepareData runs first so the pixel-data state matches this request's source and frame
	 * before either drawing path reads it.
	 */
	public void render(RenderRequest renderRequest) throws Exception {
		prepareData(renderRequest);
		InterpolationMode mode = resolveMode(renderRequest);
		// Unzoomed pixel replication is drawn directly without resampling
		if (mode == InterpolationMode.PIXEL_REPLICATION && renderRequest.getModel().getDisplayArea().getZoom() <= 1.0) {
			renderDirect(renderRequest);
		} else {
			renderCore(renderRequest);
		}
		renderRequest.getModel().getPixelDataState().clearCache();
	}

	protected abstract void renderCore(RenderRequest renderRequest);

	protected void renderDirect(RenderRequest renderRequest) throws Exception {
		drawImage(renderRequest);
	}

	/**
	 * Chooses the update by the runtime type of the data source; any other source, including null,
	 * resets the cache to null. On an exception, beginBusy is called before it is rethrown.
	 */
	protected void prepareData(RenderRequest renderRequest) throws Exception {
		try {
			if (renderRequest.getDataSource() instanceof PixelSpacing)
				renderRequest.getImageState().updatePixelData(renderRequest.getModel(), (PixelSpacing) renderRequest.getDataSource(), renderRequest.getFrameIndex());
			else if (renderRequest.getDataSource() instanceof ChromaParameters)
				renderRequest.getImageState().updatePixelDataTransformed(renderRequest.getModel(), (ChromaParameters) renderRequest.getDataSource(), renderRequest.getFrameIndex());
			else
				renderRequest.getModel().getPixelDataState().setCache(null, null);

		} catch (Exception e) {
			renderRequest.getImageState().beginBusy();
			throw e;
		}
	}

	/**
	 * Requests built with the four-argument constructor have a null processingMode, so an
	 * untransformed model yields null here.
	 */
	protected InterpolationMode resolveMode(RenderRequest renderRequest) {
		InterpolationMode mode = renderRequest.getProcessingMode();
		if (renderRequest.getImageState().isTransformed(renderRequest.getModel())) {
			mode = renderRequest.getImageState().toTransformedMode(mode);
		}
		return mode;
	}

	protected void drawImage(RenderRequest renderRequest) throws Exception {
		renderRequest.getImageState().renderRegion(renderRequest.getModel(), renderRequest.getClip(), renderRequest.getFrameIndex());
	}

	/**
	 * For a transformed model the whole view is used. Otherwise the origin is truncated and the
	 * far edge rounded up, then clamped to the view. Example: x 10.4, width 20.3 gives x 10, width
	 * ceil(30.7) - 10 = 21; with a view width of 25 that is cut to 15.
	 */
	protected Rectangle clipToImage(RenderRequest renderRequest, Rectangle2D.Double visibleRectangle) {
		Rectangle rectangle = new Rectangle();
		PixelDataState pixelDataState = renderRequest.getModel().getPixelDataState();
		int width = pixelDataState.getViewWidth();
		int height = pixelDataState.getViewHeight();
		if (renderRequest.getImageState().isTransformed(renderRequest.getModel())) {
			rectangle = new Rectangle();
			rectangle.x = 0;
			rectangle.y = 0;
			rectangle.width = width;
			rectangle.height = height;
			return rectangle;
		}
		rectangle.x = (int) visibleRectangle.x;
		rectangle.y = (int) visibleRectangle.y;
		rectangle.width = (int) Math.ceil(visibleRectangle.x + visibleRectangle.width) - rectangle.x;
		rectangle.height = (int) Math.ceil(visibleRectangle.y + visibleRectangle.height) - rectangle.y;
		if (rectangle.width > width - rectangle.x)
			rectangle.width = width - rectangle.x;
		if (rectangle.height > height - rectangle.y)
			rectangle.height = height - rectangle.y;
		return rectangle;
	}

	/**
	 * Keeps only the fractional offset in place, e.g. x 10.4 becomes 0.4, because clipToImage
	 * already moved the integer origin into the rectangle that renderPixels cropped to. Width and
	 * height are left unchanged.
	 */
	protected void stripIntegerPart(Rectangle2D.Double source) {
		source.x = source.x - (int) source.x;
		source.y = source.y - (int) source.y;
	}

	/**
	 * Resamples data, which has the size of destRect, into result at the screen size. Afterwards
	 * data goes back to the firstLock pool, so callers must not touch it once this returns.
	 */
	protected void drawInterpolated(RenderRequest renderRequest, InterpolationMode mode, Rectangle2D.Double source, Rectangle destRect, Object data, Object result,
			boolean interactive) {
		Dimension canvasSize = new Dimension(renderRequest.getModel().getDisplayArea().getScreenSize());

		ImageResampler.resample(data, new Dimension(destRect.width, destRect.height), source, result, canvasSize, renderRequest.getClip(), mode,
				renderRequest.getModel(), interactive, renderRequest.getInterpolator());

		VisibleImageState.firstLock.recycle(data);
	}

	/**
	 * Nothing is filled when the model transform is the identity. Otherwise the fill value is
	 * picked by array type: the renderer's default, or the fill color if one is set. For bytes
	 * only the red channel, masked to the maximum byte pixel value for the image's signedness, is
	 * used.
	 */
	void fillBackground(RenderRequest renderRequest, Object result) {
		if (InterpolationUtils.isIdentity(renderRequest.getModel().getTransform()))
			return;
		ClipLutRenderer renderer = RendererFactory2.getRenderer(renderRequest.getImageState());
		boolean signed = renderRequest.getModel().getDicomImage().isSigned();
		Color fillColor = renderRequest.getImageState().getFillColor();
		if (result instanceof byte[]) {
			byte filler = renderer.getFillByte(renderRequest);
			if (fillColor != null) {
				int mask = InterpolationUtils.getMaxPixelValue(DataType.BYTE, signed);
				filler = (byte) (fillColor.getRed() & mask);
			}
			Arrays.fill((byte[]) result, filler);
		} else if (result instanceof short[]) {
			short filler = renderer.getFillShort(renderRequest);
			if (fillColor != null)
				filler = renderer.toShortGray(fillColor);
			Arrays.fill((short[]) result, filler);
		} else if (result instanceof int[]) {
			int filler = renderer.getFillArgb(renderRequest);
			if (fillColor != null)
				filler = fillColor.getRGB();
			Arrays.fill((int[]) result, filler);
		}
	}

	/**
	 * Returns null without throwing when the clip overruns the view (e.g. x 10 plus width 21
	 * against a view width of 25) or when there is no data. Missing model, display area, state or
	 * pixel data throws instead.
	 */
	public Object renderPixels(VisibleImageState imageState, final ImageState model, final Rectangle clip, int frameIndex) {
		ExecutorService threadPool;
		CountDownLatch latch;

		if (model == null) {
			imageState.beginBusy();
			throw new NullPointerException("imageStateModel");
		}
		DisplayAreaState displayArea = model.getDisplayArea();
		if (displayArea == null) {
			imageState.beginBusy();
			throw new NullPointerException("zoomValues");
		}
		final PixelDataState pixelDataState = filterState(imageState, model.getPixelDataState());
		if (pixelDataState == null) {
			imageState.beginBusy();
			throw new NullPointerException("pixelDataState");
		}
		final PixelData pixelData = pixelDataState.getRawPixelData();
		if (imageState.injectDataFailure || pixelData == null) {
			if (imageState.injectDataFailure) {
				logger.error("Provozierter Fehler für RKM-Massnahme! -> pixelData SET TO <null>");
			}
			imageState.beginBusy();
			throw new NullPointerException("pixelData");
		}
		final ImageFrame dicomImage = model.getDicomImage();
		applyPresentation(imageState, dicomImage);
		final int threads = getThreadCount();
		final int modWidth = clip.width;
		final int fullHeight = clip.height;
		final int viewWidth = pixelDataState.getViewWidth();
		final int viewHeight = pixelDataState.getViewHeight();
		if (clip.width + clip.x > viewWidth) {
			imageState.beginBusy();
			return null;
		}
		if (clip.height + clip.y > viewHeight) {
			imageState.beginBusy();
			return null;
		}

		final ClipLutRenderer renderer = RendererFactory2.getRenderer(imageState);

		Object data = renderer.convertImage(dicomImage);

		if (data == null || !pixelData.hasData()) {
			imageState.beginBusy();
			return null;
		}

		Object source = renderer.convertSource(imageState);

		// The result buffer holds exactly the clip area, row by row at clip width.
		int size = modWidth * clip.height;

		final Object result = renderer.render(renderer.getDataType(pixelData), source != null, size, VisibleImageState.firstLock);

		// Rows are split evenly across the workers, the first one also takes the remainder
		latch = new CountDownLatch(threads);
		// Example: height 10 with 4 threads gives plus 2 and remainder 2, so the bands are rows
		// 0–4, 4–6, 6–8 and 8–10. If the height is smaller than the thread count, plus is 0 and
		// the first band takes every row.
		int rowFrom = 0;
		int plus = fullHeight / threads;
		int remainder = fullHeight % threads;
		int rowTo = plus + remainder;
		// Reset before the workers start, so only changes made during this pass are seen by the
		// check after the wait.
		imageState.lockCount = 0;
		threadPool = ThreadPool.getExecutor();
		Runnable[] task = new Runnable[threads];

		for (int i = 0; i < threads; i++) {
			if (i > 0) {
				rowFrom = rowTo;
				rowTo += plus;
			}

			final int r0 = rowFrom;
			final int r1 = rowTo;
			final CountDownLatch baton1 = latch;
			// Each worker gets its own request from the short constructor, so its processing mode
			// and data source are null.
			Runnable tk = createTask(imageState, renderer, result, baton1, r0, r1, new RenderRequest(imageState, model, clip, frameIndex));
			task[i] = tk;
			threadPool.execute(tk);
		}
		// Blocks until every worker has counted down, including failed ones, before the pixel data
		// is released or the buffer is returned.
		awaitCompletion(latch);
		releaseData(pixelData);
		// If lockCount changed during the pass, the frame is invalidated, the buffer goes back to
		// the pool and the caller gets null.
		if (imageState.lockCount != 0) {
			dicomImage.invalidate();
			VisibleImageState.firstLock.recycle(result);
			return null;
		}

		return result;
	}

	/**
	 * Keeps waiting after an interrupt, so the caller never receives a buffer that workers are
	 * still writing into.
	 */
	private void awaitCompletion(CountDownLatch batonExtern) {
		boolean interrupted = false;
		while (true) {
			try {
				batonExtern.await();
				break;
			} catch (InterruptedException e) {
				logger.error(e, e);
				interrupted = true;
			}
		}
		if (interrupted) {
			// Restores the interrupt flag. On interrupt the wait still continues until all workers
			// have counted down.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * canRender is called only when the frame reports that it needs a refresh.
	 */
	private void applyPresentation(VisibleImageState imageState, final ImageFrame dicomImage) {
		if (dicomImage.isRefreshNeeded()) {
			imageState.canRender(dicomImage);
		}
	}

	/**
	 * Releases the pixel data only if it is loaded; it runs after all workers have finished.
	 */
	private void releaseData(PixelData pixelData) {
		if (pixelData.isLoaded()) {
			pixelData.release();
		}
	}

	/**
	 * When injectStateFailure is set, the state is replaced by null, which makes the null check in
	 * renderPixels throw.
	 */
	private PixelDataState filterState(VisibleImageState imageState, PixelDataState pixelDataState) {
		if (imageState.injectStateFailure) {
			logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
			pixelDataState = null;
		}
		return pixelDataState;
	}

	/**
	 * Each worker applies the clip fill to its own band, from r0 to r1, of the shared result. The
	 * forced exception is thrown inside the try, so it is logged and calls beginBusy like a real
	 * failure. countDown in the finally block ensures the latch always reaches zero.
	 */
	private Runnable createTask(VisibleImageState imageState, ClipLutRenderer renderer, Object result, CountDownLatch baton1, int r0, int r1,
			RenderRequest renderRequest) {
		Runnable tk = () -> {
			try {
				if (imageState.injectIndexFailure) {
					throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
				}
				renderer.applyClipFill(renderRequest, result, r0, r1);
			} catch (Exception e) {
				logger.error(e, e);
				imageState.beginBusy();
			} finally {
				baton1.countDown();
			}
		};
		return tk;
	}

	/**
	 * Also sets the number of row bands in renderPixels; subclasses can override it.
	 */
	protected int getThreadCount() {
		return ThreadPool.getNumberOfThreads();
	}
}
