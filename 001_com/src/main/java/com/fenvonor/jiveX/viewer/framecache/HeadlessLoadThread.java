package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.collect.MapUtils;
import com.fenvonor.tools.control.log.Logger;

import java.beans.PropertyChangeEvent;
import java.util.Map;

/**
 * Loads series or images with no viewer, waits until they are usable, then runs onComplete on this
 * thread, not the Swing thread. Image list events are received from construction on.
 */
public class HeadlessLoadThread extends Thread implements NamedPropertyListener {

    private final static String threadName = "RegistrationAfterPixelRetrievalThread";

    private Logger logger = null;

    private Series[] series = null;

    private DicomImage[] images = null;

    private Runnable onComplete = null;

    /**
     * Simple Timer used to obtain the waiting time.
     */
    long startTime = 0;

    /**
     * Loads the given series or images without a viewer and runs
     * {@code onComplete} once they are loaded. All the required objects are
     * directly injected.
     */
    public HeadlessLoadThread(Series[] series, DicomImage[] images,
            Runnable onComplete, Logger logger) {
        super(threadName);
        this.series = series;
        this.images = images;
        this.onComplete = onComplete;
        this.logger = logger;

        EventRegistry.register(RVEventGroup.VB_ImageList, this);

        // Only logged. run() still proceeds with both arrays null.
        if (series == null && images == null) {
            this.logger.error("constructor received null input");
        }
    }

    @Override
    public void run() {
        // With both arrays given, nothing is registered or loaded here, and the wait checks images
        // only.
        if (images == null) {
            registerSeries();
        } else if (series == null) {
            loadImagesFallback();
        }

        synchronized (this) {
            try {
                startTime = System.currentTimeMillis();
                // The loop covers spurious wakes and wakes that arrive before everything is
                // loaded.
                while (!allLoaded()) {
                    this.wait();
                }
            } catch (InterruptedException ie) {
                logger.warn("Interrupted loading process while waiting for series to load.");
                // The interrupt flag is restored, and onComplete still runs below.
                Thread.currentThread().interrupt(); // from now on, all blocking calls will throw an InterruptedException
            }
        }

        EventRegistry.unregister(RVEventGroup.VB_ImageList, this);

        // startTime now holds the elapsed wait in ms. Example: 2500 is logged as 2.5 sec.
        startTime = System.currentTimeMillis() - startTime;

        logger.debug("LoadVisusNoPixelDataThreadHeadless waiting time: " + startTime / 1000.0 + " sec");

        onComplete.run();
    }

    /**
     * Loads the images one by one. Stops at the first image that fails to load.
     */
    void loadImagesFallback() {
        try {
            for (int i = 0; i < images.length; i++) {
                if (MemoryHandlerRegistry.getInstance().loadImage(images[i].getSource().getReader(), images[i].getSource().getReader().open(true), images[i].getSource().getKey(), images[i])) {
                    logger.debug("Image " + i + " loaded successfully!");
                }
            }
        } catch (Exception e) {
            logger.debug("Loading single images was not successful!");
        }
    }

    /**
     * Registers the images of all released, not yet available series for
     * preloading.
     */
    void registerSeries() {
        Map<String, Object> preLoadMap = MapUtils.newLinkedHashMap();
        for (int i = 0; i < series.length; i++) {
            Series curSeries = series[i];
            for (int j = 0; j < curSeries.size(); j++) {
                if (curSeries.hasVisusNoPixel() && !curSeries.isVisusNoPixelComplete()) {
                    String currentImageUID = curSeries.getImage(j).getUid();
                    if (!preLoadMap.containsKey(currentImageUID)) {
                        preLoadMap.put(currentImageUID, curSeries.getInfo().payload);
                    }
                }
            }

        }
        if (!preLoadMap.isEmpty()) {
            MemoryHandlerRegistry.getInstance().preload(preLoadMap);
        }
    }

    /**
     * @return {@code true} if all images/series have finished loading.
     */
    synchronized boolean allLoaded() {
        // Images take precedence here when both arrays are set, the reverse of the check order in
        // SeriesLoadThread.
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i].isLoading()) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < series.length; i++) {
                if (!series[i].isSeriesPixelDataComplete()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // if the ImageList has changed by receiving DicomImages
        if (evt instanceof ImageListEvent) {
            ImageListEvent e = (ImageListEvent) evt;
            ImageListEvent.ImageListEventType type = e.getType();
            switch (type) {
                case NO_MORE_IMAGES:
                    // this might not happen before all images
                    // are loaded
                    if (allLoaded()) {
                        wakeWaiters();
                    }
                    break;
                case ABORT:
                    // Wakes the waiter, but the loop in run() waits again unless allLoaded() is
                    // true.
                    wakeWaiters();
                    break;
                case INSERT:
                    // Inserts do not change what allLoaded() checks.
                    break;

                case END_OF_SERIES:
                    // this is reached when a series has finished
                    // loading
                    if (allLoaded()) {
                        wakeWaiters();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wakes up all threads that wait for {@code this} to change.
     */
    public synchronized void wakeWaiters() {
        this.notifyAll();
    }
}
