/*
 * Keeps one process-wide store of series, grouped by series UID and then by an integer key, with
 * separate string-keyed maps for image collections, 3D volumes and MPR views. Series come in
 * through addSeries and are read back with getSeries, getSeriesList or hasSeries, while scenes,
 * states and views are stored and read under whatever key the caller chooses. removeSeries drops a
 * derived series and every series under its original that derives from it, releasing their dynamic
 * image states, and then forgets the view kept under its UID. clearAll disposes every view and
 * releases image states before emptying every map.
 */
package com.fenvonor.jiveX.viewer.model.cache;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class caches series' and scenes
 */
public class SeriesCache {

    /**
     * Created once during class initialization, so getInstance always returns this same object.
     */
    private static SeriesCache seriesCache = new SeriesCache();
    /**
     * The outer key is the UID argument of addSeries; the inner key is the integer that addSeries
     * calls importId and getSeries calls focusIndex.
     */
    private HashMap<String, HashMap<Integer, Series>> mSeries = new HashMap<String, HashMap<Integer, Series>>();
    /**
     * Keyed by each series' own instance UID rather than by the UID argument of addSeries;
     * clearAll walks it to release image states.
     */
    private HashMap<String, Series> mOriginalSeries = new HashMap<String, Series>();
    private HashMap<String, ImageCollection> stateByKey = new HashMap<String, ImageCollection>();
    private HashMap<String, Volume3d> scenesByKey = new HashMap<String, Volume3d>();
    private HashMap<String, MprView> viewsByKey = new HashMap<String, MprView>();

    /**
     * Private. Use getInstance()
     */
    private SeriesCache() {
    }

    /**
     * Get series
     */
    public Series getSeries(String seriesUid, int focusIndex) {
        HashMap<Integer, Series> map = mSeries.get(seriesUid);
        if (map == null) {
            return null;
        }
        return map.get(focusIndex);
    }

    /**
     * Get list of series with this uid
     */
    public Vector<Series> getSeriesList(String seriesUid) {
        // The order follows the inner map's key iteration, which a HashMap does not fix; the UID
        // must have been added before, as the inner map is read without a null check.
        Vector<Series> list = new Vector<Series>();
        final HashMap<Integer, Series> map = mSeries.get(seriesUid);
        for (final Integer integer : map.keySet()) {
            list.add(map.get(integer));
        }
        return list;
    }

    /**
     * Add series
     */
    public void addSeries(String seriesUid, int importId, Series series) {
        // Ensures the inner map exists, so the put below always lands in an existing map; a second
        // series with the same UID and importId replaces the first.
        if (mSeries.get(seriesUid) == null) {
            mSeries.put(seriesUid, new HashMap<Integer, Series>());
        }
        if (mSeries.containsKey(seriesUid)) {
            mSeries.get(seriesUid).put(importId, series);
        } else {
            HashMap<Integer, Series> map = new HashMap<Integer, Series>();
            map.put(importId, series);
            mSeries.put(seriesUid, map);
        }
        // The series is also indexed by its own instance UID, which removeSeries and clearAll rely
        // on.
        mOriginalSeries.put(series.getSeriesInstanceUID(), series);

    }

    /**
     * Check if series with that seriesUid and focusIndex are in the cache
     */
    public boolean hasSeries(String seriesUid, int focusIndex) {
        if (mSeries.containsKey(seriesUid) && mSeries.get(seriesUid).containsKey(focusIndex)) {
            return true;
        }
        return false;
    }

    public Volume3d getScene(String key) {
        if (hasScene(key)) {
            return scenesByKey.get(key);
        }
        return null;
    }

    /**
     * Overwrites any scene already stored under the key, as putState does for states.
     */
    public void putScene(String key, Volume3d scene) {
        scenesByKey.put(key, scene);
    }

    public boolean hasScene(String key) {
        return scenesByKey.containsKey(key);
    }

    public MprView getView(String key) {
        return viewsByKey.get(key);
    }

    public void putView(String key, MprView mprView) {
        // Unlike putScene and putState, the first view stored under a key is kept and later ones
        // are ignored until removeSeries or clearAll drops the key.
        if (!viewsByKey.containsKey(key)) {
            viewsByKey.put(key, mprView);
        }
    }

    public boolean hasView(String key) {
        return viewsByKey.containsKey(key);
    }

    public ImageCollection getState(String key) {
        if (stateByKey.containsKey(key)) {
            return stateByKey.get(key);
        }
        return null;
    }

    public void putState(String key, ImageCollection state) {
        stateByKey.put(key, state);
    }

    public boolean hasState(String key) {
        return stateByKey.containsKey(key);
    }

    /**
     * Remove the specified series from cache
     */
    public void removeSeries(Series series) {
        // Only a derived series loses its mOriginalSeries entry and its sibling MPR series; for
        // any series the view under its UID is dropped in the last step.
        String seriesUid = series.getSeriesInstanceUID();
        if (series.isDerived()) {
            mOriginalSeries.remove(seriesUid);
            // Derived series are filed under their original's UID, so that is the inner map
            // searched.
            Series mprSeries = MPRUtilities.getOriginalSeries(series);
            if (mSeries.containsKey(mprSeries.getSeriesInstanceUID())) {
                HashMap<Integer, Series> map = mSeries.get(mprSeries.getSeriesInstanceUID());
                // Copying the values into an array lets entries be removed from the map while the
                // loop walks the copy.
                final Object[] allSeriesForOriginal = map.values().toArray();
                for (int i = 0; i < allSeriesForOriginal.length; ++i) {
                    if (((Series) allSeriesForOriginal[i]).isDerivedFrom(series)) {
                        final Series mpr = (Series) allSeriesForOriginal[i];
                        for (DicomImage dicomImage : mpr) {
                            // Each image's dynamic state is released before the series leaves the
                            // cache.
                            DynamicImageState state = MPRUtilities.getDynamicImageState(dicomImage);
                            state.releaseQuietly();
                        }
                        // The entry is removed by its value, so the index it was found under is
                        // the one dropped.
                        map.values().remove(mpr);
                    }
                }
            }
        }
        // Runs for derived and non-derived series alike, taking the view keyed by the series UID
        // out of the map.
        viewsByKey.remove(seriesUid);
    }

    /**
     * Clear the cache
     */
    public void clearAll() {
        // Views are disposed while the map still holds them, before it is cleared.
        for (String seriesUid : viewsByKey.keySet()) {
            viewsByKey.get(seriesUid).dispose();
        }
        viewsByKey.clear();
        stateByKey.clear();
        scenesByKey.clear();
        // Only series recorded in mOriginalSeries have their image states released, and images
        // without a dynamic state are skipped.
        for (String string : mOriginalSeries.keySet()) {
            Series series = mOriginalSeries.get(string);
            Iterator<DicomImage> iterator = series.iterator();
            while (iterator.hasNext()) {
                DicomImage dicomImage = iterator.next();
                DynamicImageState state = MPRUtilities.getDynamicImageState(dicomImage);
                if (state != null) {
                    state.releaseQuietly();
                }
            }
        }
        mOriginalSeries.clear();
        mSeries.clear();
    }

    /**
     * Get instance
     */
    public static SeriesCache getInstance() {
        return seriesCache;
    }
}
