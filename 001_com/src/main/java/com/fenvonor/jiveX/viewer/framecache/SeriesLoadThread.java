package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Loads the given series and/or images for the given viewers. Registers for
 * events of the current {@link ImageList} and uses them to wake up while
 * waiting for the loading to finish. Shows the given annotation and the loading
 * progress on the viewers. Once everything is loaded, the provided
 * {@link Runnable} will be called on the Swing thread.
 */
public class SeriesLoadThread extends Thread implements NamedPropertyListener {

    /**
     * Name of this thread.
     */
    private static final String threadName = "LoadVisusNoPixelDataThread";

    /**
     * Keys for messages this Class shows on the viewer
     */
    private static final String loadingFailedKey = "MESSAGE_LOADING_IMAGES_FAILED";

    /** Logger instance used to report issues */
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.loadVisusNoPixelDataThread");

    /** The series to wait for */
    private Series[] series;

    /** The images to wait for */
    private DicomImage[] images;

    /** The viewers to wait for */
    private ViewingSectionModel[] viewers;

    /** {@link Runnable} to call once everything is loaded and present */
    private final Runnable onLoaded;

    /**
     * Shown on the viewers while loading. In series mode it goes on each whole viewer; otherwise
     * only on viewports whose image matches. It is reapplied with the progress text on inserts.
     */
    private final Annotation annotation;

    /**
     * Its accessor holder supplies the model accessor used for every repaint. The public
     * constructors take it from the first viewer.
     */
    private final ImageList imageList;

    /**
     * Whether to apply all models of the other viewers after loading. This must
     * be false if the viewers shall be modified by the user before they are
     * inserted in a workspace.
     */
    private final boolean applyOnComplete;

    /**
     * Whether the loading process was stopped.
     */
    private boolean aborted = false;

    /**
     * Whether the last image of the study has finished loading.
     */
    private boolean noMoreImages = false;

    /**
     * Basic contructor to prepare all the Listeners and variable assignments
     * used by all the other constructors
     *
     * @param series           the initial series.
     * @param images           the initial images, if series is {@code null}.
     * @param viewers          the initial viewers.
     * @param onLoaded         {@link Runnable} to call once everything is loaded
     *                         and present.
     * @param applyOnComplete  Whether to apply all models of the other viewers
     *                         after loading. This must be false if the viewers
     *                         shall be modified by the user before they are
     *                         inserted in a workspace.
     * @param annotation       the annotation to show on the viewers while loading
     * @param imageList        The {@link ImageList} to listen to
     */
    private SeriesLoadThread(Series[] series, DicomImage[] images, ViewingSectionModel[] viewers, Runnable onLoaded, boolean applyOnComplete, Annotation annotation, ImageList imageList) {
        super(threadName);
        this.series = series;
        this.images = images;
        this.viewers = viewers;
        this.onLoaded = onLoaded;
        this.applyOnComplete = applyOnComplete;
        this.annotation = annotation;
        this.imageList = imageList;

        // Registering here means image list events arrive from construction on. run() unregisters
        // in its finally block, so the registration lasts until run ends.
        EventRegistry.register(RVEventGroup.VB_ImageList, this);
    }

    public SeriesLoadThread(Series[] series, ViewingSectionModel[] viewers,
            Runnable onLoaded, boolean applyOnComplete, Annotation annotation) {
        // viewers must hold at least one entry; the first viewer's image list serves all of them.
        this(series, null, viewers, onLoaded, applyOnComplete, annotation, viewers[0].getViewerModel().getImageList());
    }

    /**
     * Creates a loading thread for a single series and viewer.
     *
     * @param series          the initial series.
     * @param viewer          the initial viewer.
     * @param runable         {@link Runnable} to call once everything is loaded and
     *                        present.
     * @param applyOnComplete whether to apply the viewers after loading
     * @param annotation      the annotation to show on the viewer while loading
     */
    public SeriesLoadThread(Series series, ViewingSectionModel viewer,
            Runnable runable, boolean applyOnComplete, Annotation annotation) {
        // images stays null, so run() takes the series path.
        this(new Series[]{series}, null, new ViewingSectionModel[]{viewer},
                runable, applyOnComplete, annotation,
                viewer.getViewerModel().getImageList());
    }

    /**
     * Creates a loading thread for single images.
     *
     * @param images          the initial images.
     * @param viewers         the initial viewers.
     * @param runable         {@link Runnable} to call once everything is loaded and
     *                        present.
     * @param applyOnComplete whether to apply the viewers after loading
     * @param annotation      the annotation to show on the viewers while loading
     */
    public SeriesLoadThread(DicomImage[] images, ViewingSectionModel[] viewers,
            Runnable runable, boolean applyOnComplete, Annotation annotation) {
        // series stays null, so run() loads the images and then queues onLoaded.
        this(null, images, viewers, runable, applyOnComplete, annotation,
                viewers[0].getViewerModel().getImageList());
    }

    /**
     * Creates a loading thread for images followed by series.
     *
     * @param series          the initial series.
     * @param images          the initial images.
     * @param viewers         the initial viewers.
     * @param runable         {@link Runnable} to call once everything is loaded and
     *                        present.
     * @param applyOnComplete whether to apply the viewers after loading
     * @param annotation      the annotation to show on the viewers while loading
     */
    public SeriesLoadThread(Series[] series, DicomImage[] images,
            ViewingSectionModel[] viewers, Runnable runable,
            boolean applyOnComplete, Annotation annotation) {
        // With both arrays non-null, run() goes through loadAll().
        this(series, images, viewers, runable, applyOnComplete, annotation,
                viewers[0].getViewerModel().getImageList());
    }

    @Override
    public void run() {
        // onLoaded reaches the Swing thread from here only for images alone. On the series paths
        // loadSeriesPipeline queues it on success and skips it when stopped.
        try {
            if (images == null) {
                loadSeriesPipeline();
            } else if (series == null) {
                loadImagesPipeline();
                // This is queued after loadImagesPipeline returns, even if an image failed to
                // load.
                SwingUtilities.invokeLater(onLoaded);
            } else {
                loadAll();
            }
        } finally {
            // In finally, so events stop reaching this listener even if loading throws.
            EventRegistry.unregister(RVEventGroup.VB_ImageList, this);
        }
    }

    /**
     * Loads images, then series right after each other.
     */
    private void loadAll() {
        // images is non-null on this path. So in the series step, allLoaded(), isAborted() and
        // initViewers() take their image branches, and series only feed registerSeries().
        loadImagesPipeline();
        loadSeriesPipeline();
    }

    /**
     * Registers the series for loading and waits until they are loaded or the
     * loading is stopped.
     */
    private void loadSeriesPipeline() {
        logger.debug("LoadVisusNoPixelDataThread.loadSeriesPipeline()");
        registerSeries();
        initViewers();

        while (true) {
            // Stops on an expanded series or an ABORT event. Both lead to the failure annotation
            // below, and onLoaded is not run.
            if (isAborted() || aborted) {
                break;
            }

            // noMoreImages is set only when allLoaded() was already true, so it serves as a second
            // exit signal.
            if (!allLoaded() && !noMoreImages) {
                synchronized (this) {
                    // Rechecked while holding the monitor. wakeWaiters() needs the same monitor,
                    // so a notify between this check and wait() cannot be missed.
                    if (!allLoaded() && !aborted) {
                        try {
                            // No timeout. Only wakeWaiters() or a spurious wake returns here, and
                            // the loop then rechecks everything.
                            this.wait();
                        } catch (InterruptedException e) {
                            // should not happen but anyway
                            logger.warn("Interrupted loading process while waiting for series to load.");
                            Thread.currentThread().interrupt(); // from now on, all blocking calls will throw an InterruptedException
                            break;
                        }
                    }
                }
            } else {
                // Without applyOnComplete the viewers stay in their loading state so the user can
                // still change them before insertion.
                if (applyOnComplete) {
                    finishLoading();
                }
                SwingUtilities.invokeLater(onLoaded);
                return;
            }
        }
        // The stop path always ends the loading state, whatever applyOnComplete says.
        finishLoading();
        showLoadFailure();
    }

    /**
     * Loads the single images and updates the viewers.
     */
    private void loadImagesPipeline() {
        logger.debug("LoadVisusNoPixelDataThread.loadImagesPipeline()");
        // Order matters: annotate first, load synchronously, then end the loading state.
        initViewers();
        loadImages();
        finishLoading();
    }

    /**
     * Loads the images one by one. An image that fails to load is skipped.
     */
    protected void loadImages() {
        // Overwrites any count from registerSeries(). loadAll calls this before registerSeries(),
        // which then adds to it.
        totalImages = images.length;
        for (int i = 0; i < images.length; i++) {
            try {
                // An exception skips only this image. A false return only skips the log line.
                if (MemoryHandlerRegistry.getInstance().loadImage(images[i].getSource().getReader(), images[i].getSource().getReader().open(true), images[i].getSource().getKey(), images[i])) {
                    logger.debug("Image " + i + " loaded successfully!");
                }
            } catch (Exception e) {
                logger.debug("Loading single image was not successful!");
            }
        }
    }

    /**
     * Registers the images of all released, not yet available series for
     * preloading and counts them for the progress indicator.
     */
    private void registerSeries() {
        // Linked map keeps insertion order and keeps one entry per image UID across all series.
        Map<String, Object> preLoadMap = MapUtils.newLinkedHashMap();
        for (int i = 0; i < series.length; i++) {
            Series currentSeries = series[i];
            for (int j = 0; j < currentSeries.size(); j++) {
                // Checked per image, so a series that is not released, or is already available,
                // adds nothing.
                if (currentSeries.hasVisusNoPixel() && !currentSeries.isVisusNoPixelComplete()) {
                    String currentImageUid = currentSeries.getImage(j).getUid();
                    if (!preLoadMap.containsKey(currentImageUid)) {
                        preLoadMap.put(currentImageUid, currentSeries.getInfo().payload);
                        // Adds one per new UID. Example: 3 new images add 3.
                        totalImages++;
                    }
                }
            }

        }
        if (!preLoadMap.isEmpty()) {
            // preload is called only when at least one image qualified.
            MemoryHandlerRegistry.getInstance().preload(preLoadMap);
        }
    }

    /**
     * Sets the loading annotation on the viewers and repaints them.
     */
    private void initViewers() {
        // Image mode pairs viewer i with images[i], so images needs at least viewers.length
        // entries.
        if (images == null) {
            for (int i = 0; i < viewers.length; i++) {
                viewers[i].applyAnnotation(annotation);
            }
        } else {
            for (int i = 0; i < viewers.length; i++) {

                for (ImageViewportModel inf : viewers[i].getViewportModels()) {
                    if (inf.getDicomInformation() != null) {
                        if (inf.getDicomInformation().equals(images[i])) {
                            inf.getViewportRendering().applyStyle(annotation);
                        }
                    }
                }

            }
        }

        // One repaint after all annotations are set.
        ToolBox2.refreshViewports(imageList.getFunctionPanelManager().getViewer());
    }

    /**
     * Places a failure visual in case something broke.
     */
    private void showLoadFailure() {
        String message = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getResourceString(loadingFailedKey);

        // Replaces the loading annotation on every viewer.
        TitledAnnotation titledAnn = new TitledAnnotation(message);
        for (int i = 0; i < viewers.length; i++) {
            viewers[i].applyAnnotation(titledAnn);
        }

        ToolBox2.refreshViewports(imageList.getFunctionPanelManager().getViewer());
    }

    /**
     * Ends the loading state of all viewers and repaints them.
     */
    private void finishLoading() {
        for (int i = 0; i < viewers.length; i++) {
            // Hiding the viewports is what ends the loading state here.
            viewers[i].setViewportsVisible(false);
        }
        ToolBox2.refreshViewports(imageList.getFunctionPanelManager().getViewer());
    }

    /**
     * @return {@code true} if all images/series have finished loading.
     */
    private synchronized boolean allLoaded() {
        // Series mode waits for isSeriesPixelDataComplete(); image mode waits until no image reports isLoading().
        if (images == null) {
            for (int i = 0; i < series.length; i++) {
                if (!series[i].isSeriesPixelDataComplete()) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < images.length; i++) {
                if (images[i].isLoading()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * @return {@code true} if series loading should not continue, as there is
     * a series currently expanded.
     */
    private boolean isAborted() {
        // Expanded series never stop image-mode loading.
        if (images != null) {
            return false;
        } else {
            for (int i = 0; i < series.length; i++) {
                if (series[i].isBroken()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Wakes up all threads that wait for {@code this} to change.
     */
    public synchronized void wakeWaiters() {
        // Wakes the thread blocked in loadSeriesPipeline so it rechecks its exit conditions.
        this.notifyAll();
    }

    /**
     * Wakes up the loading thread on image list events and updates the
     * progress when images are inserted.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // if the ImageList has changed by receiving DicomImages
        if (event instanceof ImageListEvent) {
            ImageListEvent e = (ImageListEvent) event;
            ImageListEvent.ImageListEventType type = e.getType();
            switch (type) {
                case NO_MORE_IMAGES:
                    // this might not happen before all images
                    // are loaded
                    if (allLoaded()) {
                        // Never reset, so once set the loop exits on its next pass.
                        noMoreImages = true;
                        wakeWaiters();
                    }
                    break;
                case ABORT:
                    // Set before waking so the woken loop sees it and takes the failure path.
                    aborted = true;
                    wakeWaiters();
                    break;
                case INSERT:
                    if (e.getDicomInformation() != null) {
                        String uid = e.getDicomInformation().getUid();
                        // Image mode does no progress tracking on inserts.
                        if (images != null) {
                            logger.debug("Inserting image...");
                        } else {
                            onImageInserted(uid);
                        }
                    }
                    break;

                case END_OF_SERIES:
                    // this is reached when a series has finished
                    // loading
                    wakeWaiters();
                    break;
                default:
                    break;
            }
        }
    }

    /** Number of images to load, used for the progress indicator */
    private int totalImages = 0;

    /**
     * Called when an image is inserted while loading series. Updates the
     * progress indicator.
     *
     * @param uid The UID of the inserted image
     */
    private void onImageInserted(String uid) {

        int imagesLoaded = 0;
        boolean dualAnnotation = false;
        // Find the image in viewer's image collections
        for (ViewingSectionModel viewer : viewers) {
            if (viewer.hasImages()) {
                ImageCollection col = viewer.getImageCollection();

                // Compare the UIDs of the image with the UID of the inserted image.
                if (col.hasImages() && col.getImage(0).getUid().equals(uid)) {
                    DicomImage image = col.getImage(0);

                    // Loaded count is the total minus the remaining lock count. Example: total 10,
                    // lock count 4 gives 6. It is computed for each viewer whose first image
                    // matches.
                    imagesLoaded = (totalImages - image.getImageStateModel().getDicomInformation().series.getNumberOfMissingVisusNoPixelImages());
                    // If the image's series is ready, wake the waiting threads.
                    if (image.getImageStateModel().getDicomInformation().series.getNumberOfMissingVisusNoPixelImages() == 0) {
                        wakeWaiters();
                    }

                    /*
                     * The annotation needs to be updated only if the set of images that are loaded at this moment, i.e. imagesLoaded,
                     * have their corresponding percentage value different from the previous set of images, i.e. imagesLoaded-1.
                     */
                    int imagesPercentageSeriesLoaded = 100;
                    int imagesPercentageSeriesLoadedPrevious = 100;
                    // With no images counted, both stay 100 and nothing is redrawn.
                    if (totalImages != 0) {
                        // Integer division. Example: total 200, 3 loaded gives 1 and 1, so no
                        // update; 4 loaded gives 1 and 2, so the viewports update.
                        imagesPercentageSeriesLoadedPrevious = (imagesLoaded - 1) * 100
                                / totalImages;
                        imagesPercentageSeriesLoaded = imagesLoaded * 100 / totalImages;
                    }

                    if (imagesPercentageSeriesLoadedPrevious != imagesPercentageSeriesLoaded) {
                        // Update the annotation of all viewports on this viewer.
                        for (int i = 0; i < viewer.getViewportCount(); i++) {
                            ImageViewportModel vpModel = viewer.getViewportModel(i);
                            vpModel.getViewportRendering().applyStyle(annotation);
                            vpModel.getViewportRendering().setSubtitle(imagesPercentageSeriesLoaded + "%");
                            dualAnnotation = true;
                        }
                    }

                    ModelAccessor mA = viewer.getViewerModel().getViewerContext();
                    // The workspace progress text is set on every matching insert, even when the
                    // percentage did not change.
                    if (mA.getWorkspaceModel().isPresent()) {
                        mA.getWorkspaceModel().getNotesModel().getProgressAnnotation().setText(imagesPercentageSeriesLoaded + "%");
                    }
                }
            }
        }

        // One repaint, and only if some viewport annotation changed.
        if (dualAnnotation) {
            ToolBox2.refreshViewports(imageList.getFunctionPanelManager().getViewer());
        }
    }
}
