package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapping wrapper for String lists. It stores the original string (e.g. StudyUID) and all images attached
 * with this string (e.g. SeriesUIDs).
 * <p/>
 */
public class StringListMap {
    /**
     * Lists are stored by reference as passed, so later changes to a caller's list are visible
     * here.
     */
    private ConcurrentHashMap<String, ArrayList<String>> lists;

    public StringListMap() {
        lists = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    /**
     * Puts a list to the map. Creates a new key for a new series or updates the list for and existing series.
     *
     * @param key     the key, which shall be added to the map.
     * @param entries the list of images, which shall be added to the map with this <tt>key</tt>.
     */
    public void putList(String key, ArrayList<String> entries) {
        // Replaces any list already stored under the key instead of merging entries.
        lists.put(key, entries);
    }

    /**
     * Returns all keys for this map.
     *
     * @return a set, which contains all keys of the lists.
     */
    public Set<String> getKeys() {
        return lists.keySet();
    }

    /**
     * Returns the list of images, which are related with the given <tt>key</tt>.
     *
     * @param key the key, which shall be searched.
     * @return the list of images for this key or {@code null}, if no list was found for this key.
     */
    public ArrayList<String> getList(final String key) {
        // Returns the stored list itself, not a copy.
        return lists.get(key);
    }

    /**
     * Returns the study description for the given <tt>studyUid</tt>.
     *
     * @param studyUid The uid of the study.
     * @return The study description.
     */
    public String getStudyDescription(final String studyUid) {
        // Ignores this map's contents; the value comes from the expected uids of the shared
        // DataLoadVerifier instance, as do the three getters below.
        return DataLoadVerifier.getInstance().getExpectedDataList().getStudyDescription(studyUid);
    }

    /**
     * Returns the series description for the given <tt>seriesUid</tt>.
     *
     * @param seriesUid The uid of the series.
     * @return The series description.
     */
    public String getSeriesDescription(final String seriesUid) {
        return DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDescription(seriesUid);
    }

    /**
     * Returns the series date for the given <tt>seriesUid</tt>.
     *
     * @param seriesUid The uid of the series.
     * @return The series date.
     */
    public String getSeriesDate(final String seriesUid) {
        return DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDate(seriesUid);
    }

    /**
     * Returns the study date for the given <tt>studyUid</tt>.
     *
     * @param studyUid The uid of the study.
     * @return The study date.
     */
    public String getStudyDate(final String studyUid) {
        return DataLoadVerifier.getInstance().getExpectedDataList().getStudyDate(studyUid);
    }
    
    public boolean isEmpty() {
        return lists.isEmpty();
    }

    public int size() {
        return lists.size();
    }
}
