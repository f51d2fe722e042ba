/*
 * Turns a viewport's current view into a generated image series and keeps the results so they can
 * be saved later. On each render it picks a generator class from the viewport's renderer settings.
 * It seeds that generator with a pending collection if one was handed in, otherwise with the
 * collection from the last generator used for the same series key. It then prepares the generator
 * and stores the resulting collection under the series instance UID of its first image. Two maps
 * hold state across calls: generators keyed by series key, and collections keyed by UID. Both are
 * emptied by reset unless the lock flag is set; only the lock accessors are synchronized.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.DerivedSnapshotSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.MprSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.PlanarReformatSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.VolumeRenderSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.VolumeSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ScreenCaptureSeriesGenerator extends SeriesGenerator2 {
	/**
	 * This flag is static, so it is shared by every instance and starts out true.
	 */
	private static boolean enabled = true;
    private final Logger logger = LoggerFactory.getInstance("jx.client.screenshot");
	/**
	 * The single instance is created on the first getInstance call.
	 */
	private static ScreenCaptureSeriesGenerator instance;
	/**
	 * Maps a viewport's DICOM series key to the generator last built for it; the only use is to
	 * carry that generator's collection into the next render.
	 */
	private HashMap<String, SeriesSettings> renderers = new HashMap<String, SeriesSettings>(); 
	private boolean recording = false;
	private boolean active = false;
	/**
	 * The pending collection is used by the next render only, which then clears it and sets this
	 * field to null.
	 */
	private ImageCollection pendingSeries;
	/**
	 * Collections are keyed by the seriesInstanceUid of image 0, so each entry needs at least one
	 * image.
	 */
	private HashMap<String, ImageCollection> seriesMap = new HashMap<String, ImageCollection>();
	/**
	 * While true, reset leaves both maps untouched, so a save in progress keeps its series.
	 */
	private boolean locked = false;
	/**
	 * Selects the viewing section's scroll pane. It is posted with invokeLater so that it runs on
	 * the Swing event thread after render has returned.
	 */
	private static class ShowSeriesRunnable implements Runnable {
		final ImageViewportModel imageViewportModel;

		private ShowSeriesRunnable(final ImageViewportModel imageViewportModel) {
			this.imageViewportModel = imageViewportModel;
		}

		public void run() {
		imageViewportModel.getViewingSection().
			getViewerModel().getPanel().getScrollPane().setSelected(true);
		}
	}

	@Override
	public void render(final ImageViewportModel imageViewportModel, final SeriesParameters seriesParameters) throws OutOfMemoryError {
			// The output size is taken from the viewing section's current size, and the title is
			// fixed for every capture.
			seriesParameters.setSize(new Dimension(imageViewportModel.getViewingSection().getSize()));
			seriesParameters.setTitle("SCREEN CAPTURE");
			RendererSettings rendererSettings = imageViewportModel.getViewingSection().getRenderingSettings();
			
			ImageCollection oldSettings = null;
			// The previous generator for this series key is looked up only to keep its collection;
			// the generator itself is replaced below.
			currentRenderer = renderers.get(imageViewportModel.getDicomInformation().seriesKey);
			if (currentRenderer != null) {
				oldSettings = currentRenderer.getSettings();
			}
			
			// The checks run in a fixed order and the first renderer type that matches wins. For
			// example, settings that report both VTK_3D_RENDERER and MPR_RENDERER get a
			// VolumeSeriesGenerator.
			if (rendererSettings.isRendererOneOf(RendererType.VTK_3D_RENDERER)) {
				currentRenderer = new VolumeSeriesGenerator(imageViewportModel, seriesParameters);
			} else if (rendererSettings.isRendererOneOf(RendererType.CSI_3D_RENDERER)) {
				currentRenderer = new VolumeRenderSeriesGenerator(imageViewportModel, seriesParameters);
			} else if (rendererSettings.isRendererOneOf(RendererType.CSI_2D_RENDERER)) {
				currentRenderer = new DerivedSnapshotSeriesGenerator(imageViewportModel, seriesParameters);
			} else if (rendererSettings.isRendererOneOf(RendererType.MPR_RENDERER)) {
				currentRenderer = new MprSeriesGenerator(imageViewportModel, seriesParameters);
			} else if (rendererSettings.isRendererOneOf(RendererType.CMPR_RENDERER)) {
				currentRenderer = new PlanarReformatSeriesGenerator(imageViewportModel, seriesParameters);
			} else {				
				currentRenderer = new com.fenvonor.jiveX.viewer.components.seriesgenerator.render
						.ScreenCaptureSeriesGenerator(imageViewportModel, seriesParameters);
			}
			// A pending series takes priority over the carried-over collection; if there is
			// neither, the generator receives null.
			ImageCollection settings = oldSettings;
			if (pendingSeries != null) {
				// The new collection is built from the pending series before that series is
				// cleared and dropped, so each pending series feeds exactly one render.
				settings = new ImageCollection(pendingSeries);
				pendingSeries.clear();
				pendingSeries = null;
			}
			currentRenderer.setSettings(settings);
			// The generator is stored before prepare runs, so a failed prepare still leaves it as
			// the entry for this series key.
			renderers.put(imageViewportModel.getDicomInformation().seriesKey, currentRenderer);
			try {
				currentRenderer.prepare();
				// If prepare throws InvalidDataException, the error is logged and no series is
				// added, but the scroll pane below is still selected.
				addSeries(currentRenderer.getSettings());
			} catch (InvalidDataException e) {
				logger.error(e, e);
			}

		SwingUtilities.invokeLater(new ShowSeriesRunnable(imageViewportModel));
	}

	@Override
	public SeriesSettings getCurrentRenderer() {
		return currentRenderer;
	}

	public HashMap<String, SeriesSettings> getRenderers() {
		return renderers;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/**
	 * Clearing the generators means no render carries old settings forward; only the pending
	 * series seeds the next one.
	 */
	public void setPendingSeries(ImageCollection pendingSeries) {
		this.pendingSeries = pendingSeries;
		renderers.clear();
	}
	

	public ImageCollection getPendingSeries() {
		return pendingSeries;
	}

	public static ScreenCaptureSeriesGenerator getInstance() {
		if (instance == null) {
			instance = new ScreenCaptureSeriesGenerator();
		}
		return instance;
	}
	
	public HashMap<String, ImageCollection> getSeries() {
		return seriesMap;
	}
	
	/**
	 * While locked, this call does nothing, so a caller that needs the maps emptied must unlock
	 * first.
	 */
	public void reset() {
		if (!isLocked()) {
			this.seriesMap.clear();
			this.renderers.clear();
		}
	}
	
	public void addSeries(ImageCollection col) {
		// A collection whose first image has the same UID as a stored one replaces it.
		this.seriesMap.put(col.getImage(0).seriesInstanceUid, col);
	}
	
	public void removeSeries(ImageCollection col) {
		this.seriesMap.remove(col.getImage(0).seriesInstanceUid);
	}
	
	/**
	 * Sets the visible flag on each image in place; an empty collection is left as it is.
	 */
	public void setSeriesVisible(ImageCollection col, boolean visible) {
		for (int i = 0; i < col.size(); i++) {
			col.getImage(i).visible = visible;
		}
	}
	
	public void setAllSeriesVisible(Vector<ImageCollection> cols, boolean visible) {
		for (ImageCollection col : cols) {
			setSeriesVisible(col, visible);
		}
	}
	
	public static boolean isEnabled() {
		return ScreenCaptureSeriesGenerator.enabled;
	}
	
	public static void setEnabled(boolean enable) {
		ScreenCaptureSeriesGenerator.enabled = enable;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onViewportSelected(ImageViewportModel model) {
	}

	@Override
	public void onViewportDeselected(ImageViewportModel model) {
	
	}

	
	/**
	 * The lock accessors are synchronized, unlike every other accessor in this class.
	 */
	public synchronized boolean isLocked() {
		return this.locked;
	}

	public synchronized void setLocked(boolean locked) {
		this.locked = locked;
	}
}
