/*
 * Captures the current viewport into a derived image series, choosing the generator type from what
 * the viewport's render settings support. Two caches are shared through the singleton. renderers
 * maps a source series instance UID to the generator last used for it, and seriesMap maps the
 * series UID of each result's first image to its collection. If setPendingSeries is called before
 * generateSeries, the next capture starts from a copy of that collection, and the renderer cache
 * is emptied. The editor and the saver also read and set the busy, saveInProgress and rendering
 * flags held here.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.ModelHolder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprDerivedSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprOrientationSeries;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprRenderSeries;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.VolumeRenderingSeriesGenerator;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionHelper;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionScreenshot;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ScreenshotSeriesGenerator extends AbstractSeriesGenerator {
    private final Logger logger = LoggerFactory.getInstance("jx.client.screenshot");
    private static ScreenshotSeriesGenerator instance;
    /**
     * Keyed by the source viewport's series instance UID; each capture replaces the entry for its
     * source series.
     */
    private HashMap<String, ModelHolder> renderers = new HashMap<String, ModelHolder>();
    private boolean saveInProgress = false;
    private boolean busy = false;
    /**
     * Used once: the next generateSeries copies it, then clears and drops it.
     */
    private ImageCollection pendingSeries;
    /**
     * Keyed by the first image's series UID, so adding a collection with the same UID replaces the
     * earlier one.
     */
    private HashMap<String, ImageCollection> seriesMap = new HashMap<String, ImageCollection>();
    private static boolean enabled2 = true;
    /**
     * Read and written only through the synchronized accessors; clearSeriesCache does nothing
     * while it is true.
     */
    private boolean rendering = false;

    @Override
    public void generateSeries(ImageViewportModel imageViewportModel, SeriesOutputOptions options)
	    throws OutOfMemoryError {
	options.setSize(new Dimension(imageViewportModel.getViewportSize()));
	options.setDescription("SCREEN CAPTURE");
	RenderSettings renderSettings = imageViewportModel.getViewingSection().getRenderingSettings();
	// seriesGenerator is inherited; this looks up the previous generator for the same source
	// series so its collection can be carried into the new one.
	seriesGenerator = renderers.get(imageViewportModel.getDicomInformation().seriesInstanceUid);
	ImageCollection oldImageCollection = null;
	if (seriesGenerator != null) {
	    oldImageCollection = seriesGenerator.getModel2();
	}
	// The first match wins, in this order: VTK 3D, MPR, CMPR, perfusion state, then orientation
	// series. For example, settings that support both MPR and CMPR get an
	// MprDerivedSeriesGenerator.
	if (renderSettings.supportsRenderer(RendererType.VTK_3D_RENDERER)) {
	    seriesGenerator = new VolumeRenderingSeriesGenerator(imageViewportModel, options);
	} else if (renderSettings.supportsRenderer(RendererType.MPR_RENDERER)) {
	    seriesGenerator = new MprDerivedSeriesGenerator(imageViewportModel, options);
	} else if (renderSettings.supportsRenderer(RendererType.CMPR_RENDERER)) {
	    seriesGenerator = new MprRenderSeries(imageViewportModel, options);
	} else if (PerfusionHelper.hasPerfusionState(imageViewportModel)) {
	    seriesGenerator = new PerfusionScreenshot(imageViewportModel, options);
	} else {
	    seriesGenerator = new MprOrientationSeries(imageViewportModel, options);
	}
	ImageCollection imageCollection = null;
	// A pending series takes precedence over the cached collection. If there is neither, null is
	// passed to setModel.
	if (pendingSeries != null) {
	    imageCollection = new ImageCollection(pendingSeries);
	    pendingSeries.clear();
	    pendingSeries = null;
	} else {
	    imageCollection = oldImageCollection;
	}

	seriesGenerator.setModel(imageCollection);
	// The new generator replaces the cached one, so the next capture of this source series picks
	// up its collection.
	renderers.put(imageViewportModel.getDicomInformation().seriesInstanceUid, this.seriesGenerator);
	try {
	    seriesGenerator.generate();
	    // If generation throws InvalidDataException, nothing is added to seriesMap.
	    addSeries(seriesGenerator.getModel2());

	} catch (InvalidDataException e) {
	    logger.error(e, e);

	}
	// Queued on the Swing event thread, and it also runs after a caught InvalidDataException, so
	// the settings panel is enabled again in both cases.
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		imageViewportModel.getViewingSection().getViewerModel().getSettings().getPanel().setEnabled(true);
	    }
	});
    }
    
    

    @Override
    public void startSeries(final ImageViewportModel imageViewportModel) {
    }

    @Override
    public void stopSeries(ImageViewportModel imageViewportModel) {
    }

    @Override
    public ModelHolder getSeriesGenerator() {
	return seriesGenerator;
    }

    public HashMap<String, ModelHolder> getRenderers() {
	return renderers;
    }

    public boolean isSaveInProgress() {
	return saveInProgress;
    }

    public void setSaveInProgress(boolean saveInProgress) {
	this.saveInProgress = saveInProgress;
    }

    public void setPendingSeries(ImageCollection pendingSeries) {
	this.pendingSeries = pendingSeries;
	// Clearing the renderer cache means the next generateSeries cannot fall back to a previously
	// cached collection.
	this.renderers.clear();

    }

    public ImageCollection getPendingSeries() {
	return pendingSeries;
    }

    public static ScreenshotSeriesGenerator getInstance() {
	if (instance == null) {
	    instance = new ScreenshotSeriesGenerator();
	}
	return instance;
    }

    public HashMap<String, ImageCollection> getSeriesMap() {
	return seriesMap;
    }

    public void clearSeriesCache() {
	// While rendering is set, both caches are kept; resetAfterSave clears the flag before it calls
	// this method.
	if (!isRendering()) {
	    seriesMap.clear();
	    renderers.clear();
	}
    }

    public void addSeries(ImageCollection series) {
	// The series must have at least one image, because its key comes from first().
	seriesMap.put(series.first().seriesUID, series);
    }

    public void removeSeries(ImageCollection series) {
	seriesMap.remove(series.first().seriesUID);
    }

    public void setSeriesSelection(ImageCollection series, boolean flag) {

	for (int i = 0; i < series.size(); i++) {
	    // Selection is stored as the visible flag on every image of the collection.
	    series.getImage(i).visible = flag;
	}
    }

    public void setSeriesListSelection(Vector<ImageCollection> seriesList, boolean flag) {

	for (ImageCollection sery : seriesList) {
	    setSeriesSelection(sery, flag);

	}
    }

    public static boolean isEnabled() {
	return enabled2;
    }

    public static void setEnabled3(boolean enabled) {
	ScreenshotSeriesGenerator.enabled2 = enabled;
    }

    public boolean isBusy() {
	return busy;
    }

    public void setBusy(boolean busy) {
	this.busy = busy;
    }
    
    public synchronized boolean isRendering() {
        return rendering;
    }


    public synchronized void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

}
