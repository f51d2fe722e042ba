/*
 * Holds one reformatted view's source series and image collection, and sends view events for
 * window level, rotation, zoom, navigation, pan and point zoom. load resolves the series from the
 * reference image. It then either builds the collection at once or starts an ImageLoadThread whose
 * LoadTask callback builds it later. loadImages sets the volatile loaded flag and wakes threads
 * waiting on the view's monitor. Every fire method builds a CurvedViewEvent carrying this view and
 * its mode and sends it to the General event group, while delete sends its event through
 * EventRegistry.dispatch instead.
 */
package com.fenvonor.jiveX.viewer.mpr.view;

import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.SeriesUtils;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.events.CurvedViewEvent;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.loading.ImageLoadThread;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dimension;
import java.awt.Point;

public class MprView {

    public static enum CurveMode {
        STRETCHED, STRAIGHTENED, CROSS_SECTION
    }

    private Series series;
    private ImageCollection collection;
    /**
     * Volatile so other threads see the value set by loadImages on whichever thread ran it.
     */
    private volatile boolean loaded = false;
    private Dimension size;

    private boolean enabled = false;

    /**
     * Copied into every event created here; listeners such as CurvedMprRenderer compare it against
     * their own mode. It stays null unless setMode is called.
     */
    private CurveMode mode;

    /**
     * Zoom
     */
    private double zoom;
    /**
     * Vektor
     */
    private double[] orientation;

    private ImageCollection overlay;

    /**
     * Geschuetzter Konstruktor um die Vererbung an andere Sichten zu oeffnen.
     */
    protected MprView() {
    }

    /**
     * Copy-Konstruktor
     *
     * @param other Andere Ansicht
     */
    public MprView(MprView other) {
        copyFrom(other);
    }

    public MprView(DicomImage referenceImage, ViewingSectionModel loader) {
        this.load(referenceImage, loader);
    }

    /**
     * Takes only series, collection, size and enabled, sharing the same object references. Mode,
     * zoom, orientation and overlay keep their defaults, and loaded is set to true whatever the
     * other view's state.
     */
    protected void copyFrom(MprView other) {
        this.series = other.getSeries();
        this.collection = other.getCollection();
        this.size = other.getSize();
        this.enabled = other.isEnabled();

        this.loaded = true;
    }

    /**
     * resolveSeries must run first because isSeriesPixelDataComplete, prepareSeries and startLoading all read
     * this.series.
     */
    protected void load(DicomImage referenceImage, ViewingSectionModel loader) {
        this.resolveSeries(referenceImage);

        this.size = loader.getViewportSize();

        // With complete pixel data the collection is built here on the calling thread. Otherwise
        // it stays null until the LoadTask callback runs.
        if (this.getSeries().isSeriesPixelDataComplete()) {
            // Bilder sind bereits geladen
            this.loadImages();
        } else {
            // Zum Laden anmelden
            Runnable callback = new LoadTask(loader);

            // Laden starten
            this.prepareSeries();
            String msg = this.getLoadingMessage();

            BaseLabel label = new CenterLabel(msg, false, true);
            // The label starts at 0% and is handed to the load thread along with the loader and
            // callback.
            label.title = "0%";

            this.startLoading(loader, callback, label);
        }
    }

    protected String getLoadingMessage() {
        String msg = ResourceManager.getBundle(ResourceKey.VB_JIVEX_RV).getString("MESSAGE_LOADING_IMAGES");

        return msg;
    }

    /**
     * Registers the series instance UID with the MemoryManager before the load thread starts.
     */
    protected void prepareSeries() {
        MemoryManager.addKey(this.series.getSeriesInstanceUID());
    }

    protected void startLoading(ViewingSectionModel loader,
                                Runnable callback,
                                BaseLabel label) {
        ImageLoadThread loadThread = new ImageLoadThread(series,
                loader,
                callback,
                false,
                label);
        loadThread.start();
    }

    /**
     * Checks run in this order, so a reference image that is a volume takes the volume path even
     * if it is also a CurvedMprImage. Any other image falls back to the original series.
     */
    protected void resolveSeries(DicomImage referenceImage) {
        // Zuerst den Ursprung bestimmen
        if (referenceImage.isVolume()) {
            this.series = this.seriesFromVolume(referenceImage);
        } else if (referenceImage instanceof CurvedMprImage) {
            this.series = this.seriesFromFrames(referenceImage);
        } else {
            this.series = this.seriesFromOriginal(referenceImage);
        }
    }

    protected Series seriesFromVolume(DicomImage volume) {
        return VolumeRenderingUtils.selectRenderableSeries(volume);
    }

    /**
     * Uses the frame's own index to pick a series from its owner's series list, so frame index and
     * series position must line up.
     */
    protected Series seriesFromFrames(DicomImage frame) {
        return frame.getOwner().getSeriesList().getSeries(frame.getIndex());
    }

    protected Series seriesFromOriginal(DicomImage image) {
        return MPRUtilities.getOriginalSeries(image);
    }

    /**
     * Synchronized because notifyAll needs this view's monitor; without it the call throws
     * IllegalMonitorStateException.
     */
    protected synchronized void loadImages() {
        // Pruefe ob ein Gantry Tilt vorliegt
        if (this.getSeries().getCollection().getOwner().getFlags()
                .contains(6)) {
            // Kopie anlegen
            this.collection = this.buildCollection(this.getSeries());

            // Korrigieren
            this.collection = this.correctTilt(this.collection);

            // Sortieren
            this.collection = this.orderCollection(this.collection);
        } else {
            // Einfach kopieren
            this.collection = this.buildCollection(this.getSeries());
        }

        // The volatile flag is written after the collection, so a thread that reads loaded as true
        // also sees the new collection.
        this.loaded = true;

        this.notifyAll();
    }

    protected ImageCollection buildCollection(Series series) {
        return SeriesUtils.toCollection(series);
    }

    protected ImageCollection correctTilt(ImageCollection source) {
        return MPRUtilities.correctGantryTilt(source);
    }

    protected ImageCollection orderCollection(ImageCollection source) {
        return MPRUtilities.getOrderedImageCollection(source);
    }

    public Series getSeries() {
        return this.series;
    }

    public ImageCollection getCollection() {
        return this.collection;
    }

    /**
     * Clears series and collection first, then announces DELETE_VIEW with this view and its mode.
     */
    public void delete() {
        this.series = null;
        this.collection = null;

        EventRegistry.dispatch( new CurvedViewEvent(CurvedViewEvent.ViewEventType.DELETE_VIEW,this,this.mode));
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CurveMode getMode() {
        return mode;
    }

    public void setMode(CurveMode mode) {
        this.mode = mode;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double[] getOrientation() {
        return orientation;
    }

    public void setOrientation(double[] orientation) {
        this.orientation = orientation;
    }

    /**
     * Liefert den Pixelabstand zurueck
     */
    public double[] getPixelSpacing() {
        // Reads the current collection, which is null before images are loaded and after delete.
        ImageCollection collection = this.getCollection();

        return MPRUtilities.getPixelSpacing(collection);
    }


    public void fireWindowLevelChanged(double center,
                                       double width) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.WINDOW_LEVEL_CHANGED);
        evt.setWindowCenter(center);
        evt.setWindowWidth(width);

        this.dispatch(evt);
    }

    public void fireRotationChanged(double delta, ImageViewportModel origin) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.ROTATION_CHANGED);
        // The rotation delta travels in the zoomFactor field, which is where receivers read it.
        evt.setZoomFactor(delta);
        evt.setSource(origin);

        this.dispatch(evt);
    }

    public void fireRotationInitialized() {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.ROTATION_INITIALIZED);

        this.dispatch(evt);
    }

    public void fireZoomChanged(double zoom) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.ZOOM_CHANGED);
        // The zoom value is stored in the panX field.
        evt.setPanX(zoom);

        this.dispatch(evt);
    }

    public void fireNavigationChanged(int offset, boolean blockOtherViews, ImageViewport source) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.NAVIGATION_CHANGED);
        evt.setNavigationIndex(offset);
        // blockOtherViews is stored as the event's flag.
        evt.setFlagged(blockOtherViews);
        evt.setSource(source);

        this.dispatch(evt);
    }

    public void fireNavigationChanged(int offset, boolean blockOtherViews) {
        // Same event with no source viewport.
        this.fireNavigationChanged(offset, blockOtherViews, null);
    }

    public void fireNavigationEnded(boolean update, ImageViewport source) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.NAVIGATION_ENDED);
        // update goes into the same flag field that fireNavigationChanged uses for
        // blockOtherViews.
        evt.setFlagged(update);
        evt.setSource(source);

        this.dispatch(evt);
    }

    public void firePanChanged(int deltaX, int deltaY) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.PAN_CHANGED);
        evt.setPosition(deltaX, deltaY);

        this.dispatch(evt);
    }

    public void firePointZoomChanged(double delta, Point center) {
        CurvedViewEvent evt = this.createEvent(CurvedViewEvent.ViewEventType.POINT_ZOOM_CHANGED);
        // delta goes into panX, and the zoom centre becomes the event point.
        evt.setPanX(delta);
        evt.setPoint(center);

        this.dispatch(evt);
    }

    /**
     * Every event names this view as its origin and carries the current mode, which is null if
     * setMode was never called.
     */
    protected CurvedViewEvent createEvent(CurvedViewEvent.ViewEventType type) {
        return new CurvedViewEvent(type, this, this.mode);
    }

    protected void dispatch(CurvedViewEvent evt) {
        EventRegistry.dispatchToGroup(RVEventGroup.General, evt);
    }

    public void setOverlay(ImageCollection overlay) {
        this.overlay = overlay;
    }

    public ImageCollection getOverlay() {
        return this.overlay;
    }

    /**
     * Callback for the load thread: it sets the loader's progress to 0, marks it loaded, then
     * builds the collection through loadImages on the thread that runs it.
     */
    protected class LoadTask
            implements Runnable {
        private final ViewingSectionModel loader;

        protected LoadTask(ViewingSectionModel loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            this.loader.setProgress(0);
            this.loader.setLoaded(true);

            // Lade Bilder
            MprView.this.loadImages();
        }

    }

}
