package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map to manage coherent uid lists. The key has a linear relation to the uid list.
 */
public class UidListMap {
	private ConcurrentHashMap<String, List<String>> lists = new ConcurrentHashMap<>();

	/**
	 * Adds a uid list to the map.
	 *
	 * @param key key, which has a linear relation to the uid list.
	 * @param list uid list, which has a linear relation to the key.
	 * @see #get(String)
	 * @see #keys()
	 */
	public void put(final String key, final List<String> list) {
		// The list is stored as passed, without a copy, so later changes to it show through get.
		// ConcurrentHashMap rejects a null key or list with NullPointerException.
		this.lists.put(key, list);
	}

	/**
	 * All added keys.
	 *
	 * @return all added keys.
	 * @see #put(String, List)
	 * @see #get(String)
	 */
	public Set<String> keys() {
		return this.lists.keySet();
	}

	/**
	 * Uid list that is mapped to the specified key.
	 *
	 * @param key key of the uid list.
	 * @return uid list that is mapped to the specified key.
	 * @see #put(String, List)
	 * @see #keys()
	 */
	public List<String> get(final String key) {
		// Returns null for a key that was never put.
		return this.lists.get(key);
	}

	/**
	 * Retrieves the Study Description of the given StudyUID from the DataLoadVerifier.
	 *
	 * @param studyUid
	 *            StudyUID of the demanded Study Description.
	 * @return the Study Description of the given StudyUID form the DataLoadVerifier.
	 */
	public String getStudyDescription(final String studyUid) {
		// Reads the expected data list of the DataLoadVerifier singleton, not this map. The result
		// does not depend on what was put here.
		return DataLoadVerifier.getInstance().getExpectedDataList().getStudyDescription(studyUid);
	}

	/**
	 * Retrieves the Series Description of the given SeriesUID from the DataLoadVerifier.
	 *
	 * @param seriesUid
	 *            SeriesUID of the demanded Series Description.
	 * @return the Series Description of the given SeriesUID form the DataLoadVerifier.
	 */
	public String getSeriesDescription(final String seriesUid) {
		return DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDescription(seriesUid);
	}

	/**
	 * Retrieves the Study Date and Time stored for the given UID from the DataLoadVerifier.
	 *
	 * @param studyUid
	 *            UID that is looked up in the Study Dates.
	 * @return the Study Date and Time stored for the given UID in the DataLoadVerifier.
	 */
	public String getStudyDate(final String studyUid) {
		return DataLoadVerifier.getInstance().getExpectedDataList().getStudyDate(studyUid);
	}

	/**
	 * Retrieves the Series Date and Time stored for the given UID from the DataLoadVerifier.
	 *
	 * @param seriesUid
	 *            UID that is looked up in the Series Dates.
	 * @return the Series Date and Time stored for the given UID in the DataLoadVerifier.
	 */
	public String getSeriesDate(final String seriesUid) {
		return DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDate(seriesUid);
	}

	/**
	 * Checks if any uid list was added.
	 *
	 * @return true, if no uid list was added.
	 * @see #put(String, List)
	 * @see #size()
	 */
	public boolean isEmpty() {
		return this.lists.isEmpty();
	}

	/**
	 * @return number of different uid lists that were added to the map.
	 * @see #put(String, List)
	 * @see #isEmpty()
	 */
	public int size() {
		return this.lists.size();
	}

}
