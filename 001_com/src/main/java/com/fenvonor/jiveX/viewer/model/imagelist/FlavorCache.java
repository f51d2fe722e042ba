/*
 * Caches image collections per flavor and per source series UID, and produces a missing collection
 * on demand through the ImageResolver registered for that flavor. getImageCollection looks in the
 * nested maps; on a miss it resolves the model's series with that UID through the producer, stores
 * the result, and then tidies the cache. tidyCache drops collections without images and any flavor
 * left empty. Every removal override first delegates to the model and then tidies, so the cache
 * stays in step with the model. A producer must be registered before its flavor is first
 * requested; otherwise the load logs a warning and stores nothing.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of image collections by source image uid with a collection flavor.
 * This can store a source series uid and a specific series uid with the same flavor.
 */
public class FlavorCache extends DicomDataModel {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.model.imagelist");

    public enum Flavor {
        MPR, VRT, CURVED_MPR_STRETCHED, CURVED_MPR_STRAIGHTENED, CURVED_MPR_CROSS_SECTION, TIME_NAVIGATION
    }

    /**
     * These are the only flavors removeSeriesFlavors clears; MPR, VRT and TIME_NAVIGATION
     * collections stay in place.
     */
    private static final Flavor[] CURVED_MPR_FLAVORS = {Flavor.CURVED_MPR_STRETCHED, Flavor.CURVED_MPR_STRAIGHTENED, Flavor.CURVED_MPR_CROSS_SECTION};

    /**
     * Maps each flavor to a map from source series UID to collection. Concurrent maps let
     * tidyCache remove entries while it iterates over them.
     */
    private Map<Flavor, Map<String, ImageCollection>> collectionsByFlavor = new ConcurrentHashMap<>();
    /**
     * Holds one producer per flavor, keyed by the flavor the producer reports from getSource().
     */
    private Map<Flavor, ImageResolver> producersByFlavor = new ConcurrentHashMap<>();

    /**
     * Returns null when no producer is registered, when the model has no series with that UID, or
     * when the produced collection has no images, because tidyCache removes such a collection
     * right after it is stored.
     */
    public ImageCollection getImageCollection(String seriesUid, Flavor flavor){
        if(!hasImageCollection(seriesUid, flavor)) {
            loadImageCollection(seriesUid, flavor);
            tidyCache();
        }
        return findImageCollection(seriesUid, flavor);
    }

    protected ImageCollection findImageCollection(String seriesUid, Flavor flavor){
        if(collectionsByFlavor.containsKey(flavor)){
            Map<String, ImageCollection> collectionsByUid = collectionsByFlavor.get(flavor);
            if(collectionsByUid.containsKey(seriesUid)){
                return collectionsByUid.get(seriesUid);
            }
        }
        return null;
    }

    public boolean hasImageCollection(String seriesUid, Flavor flavor){
        return findImageCollection(seriesUid, flavor) != null;
    }

    protected void loadImageCollection(String seriesUid, Flavor flavor) {
        ImageResolver producer = null;
        try {
            producer = findProducer(flavor);
        } catch (NoMatchingProducerRegisteredException e) {
            logger.warn(e);
            return;
        }
        // The series is looked up in the model this class extends, so the study holding it must
        // already be loaded.
        Series series = getSeries(seriesUid);
        if (series == null) {
            logger.warn("No series found for SeriesInstanceUID: " + seriesUid);
            return;
        }
        // The producer receives a key derived from the series instance UID together with the
        // series, but the cache entry stays under the caller's seriesUid.
        String uniqueKey = seriesKey(series);
        putImageCollection(seriesUid, flavor, producer.resolveImage(uniqueKey, series));
    }

    /**
     * Creates a flavor's inner map on first use. A second put for the same UID and flavor replaces
     * the earlier collection.
     */
    protected void putImageCollection(String seriesUid, Flavor flavor, ImageCollection images){
        if(!collectionsByFlavor.containsKey(flavor)) {
            Map<String, ImageCollection> collectionsByUid = new ConcurrentHashMap<>();
            collectionsByFlavor.put(flavor, collectionsByUid);
            logger.debug("Added new flavored map " + flavor);
        }
        collectionsByFlavor.get(flavor).put(seriesUid, images);
        // Logs only when the collection has images, because first() is read for the description.
        if(images.hasImages()) {
            logger.debug("Added image collection " + images.first().seriesDescription + " with original uid " + seriesUid + " to flavor "+ flavor);
        }
    }

    protected String seriesKey(Series series){
        String legacy = UidGenerator.generateUidLegacy(series.getSeriesInstanceUID());
        return legacy;
    }

    /**
     * Raises the checked exception rather than returning null, and loadImageCollection turns it
     * into a warning.
     */
    private ImageResolver findProducer(Flavor flavor) throws NoMatchingProducerRegisteredException {
        if(producersByFlavor.containsKey(flavor)){
            return producersByFlavor.get(flavor);
        } else throw new NoMatchingProducerRegisteredException("No matching ImageCollection producer found");
    }

    /**
     * Registering a second producer for the same flavor replaces the first.
     */
    public void registerProducer(ImageResolver producer){
        producersByFlavor.put(producer.getSource(), producer);
    }

    @Override
    public void removeAllStudies() {
        super.removeAllStudies();
        // Also clears every flavored collection, since those collections derive from the removed
        // studies.
        collectionsByFlavor.clear();
    }

    /**
     * Drops the cache entry first, then removes the collection from the model through the
     * superclass method directly, so the cache is tidied only once, at the end.
     */
    public void removeImageCollection(String seriesUid, Flavor flavor){
        if (hasImageCollection(seriesUid, flavor)) {
            ImageCollection images = findImageCollection(seriesUid, flavor);
            collectionsByFlavor.get(flavor).remove(seriesUid);
            super.removeImageCollection(images);
        }
        tidyCache();
    }

    /**
     * Walks every flavor, removing collections with no images and then the flavor map itself once
     * nothing is left. ConcurrentHashMap iterators tolerate these removals. The debug dump that
     * follows calls first() only on collections that kept their images.
     */
    private void tidyCache() {
        // Remove empty collections and possibly unused flavors
        for (Flavor flavor : collectionsByFlavor.keySet()) {
            Map<String, ImageCollection> collectionMap = collectionsByFlavor.get(flavor);
            if (collectionMap != null) {
                for (String key : collectionMap.keySet()) {
                    ImageCollection coll = collectionMap.get(key);
                    if (coll != null && !coll.hasImages()) {
                        logger.debug("Removed empty image collection from flavor " + flavor);
                        collectionMap.remove(key);
                    }
                }
                // Remove entire flavored map on last collection removal
                if(collectionMap.isEmpty()) {
                    logger.debug("Removed flavor " + flavor);
                    collectionsByFlavor.remove(flavor);
                }
            }
        }
        logger.debug("TIDIED VDM: flavors = " + collectionsByFlavor.size());
        for (Map.Entry<Flavor, Map<String, ImageCollection>> flavor : collectionsByFlavor.entrySet()) {
            logger.debug("Flavor " + flavor.getKey() + " has size " + flavor.getValue().size());
            // Write all flavors with uids and first image seriesUid of collection
            for (Map.Entry<String, ImageCollection> entry : flavor.getValue().entrySet()) {
                logger.debug("UID: " + entry.getKey() + " with image collection " + entry.getValue().first().seriesUID);
            }
        }
    }

    /**
     * Each removal override delegates to the model and then tidies, because removing images can
     * leave a cached collection empty.
     */
    @Override
    public void removeImage(DicomInformation image) {
        super.removeImage(image);
        tidyCache();
    }

    @Override
    public boolean removeImageCollection(ImageCollection event) {
        boolean result = super.removeImageCollection(event);
        tidyCache();
        return result;
    }

    @Override
    public void removeSeries(Study study, Series series) {
        super.removeSeries(study, series);
        tidyCache();
    }

    @Override
    public void removeStudy(Study study) {
        super.removeStudy(study);
        tidyCache();
    }

    /**
     * Removes only the curved MPR collections of one series, tidying after each removal and once
     * more at the end.
     */
    public void removeSeriesFlavors(String seriesUid) {
        for(Flavor flavor : CURVED_MPR_FLAVORS){
            logger.debug("Removing flavor " + flavor + " for series " + seriesUid);
            if(findImageCollection(seriesUid, flavor) != null) {
                removeImageCollection(seriesUid, flavor);
            }
        }
        tidyCache();
    }

    /**
     * The series at the given position among all series of the model, counted study by study in the
     * order getAllSeries enumerates them; null for a position outside 0 .. getNumberOfSeries() - 1.
     */
    public Series getSeries(int index) {
        // Stream.skip rejects a negative count with IllegalArgumentException, so negative
        // positions are answered here.
        if (index < 0) {
            return null;
        }
        // With two studies of 3 and 2 series, index 4 skips four series and returns the second
        // series of the second study; index 5 finds nothing and yields null.
        return getSeriesStream().skip(index).findFirst().orElse(null);
    }
}
