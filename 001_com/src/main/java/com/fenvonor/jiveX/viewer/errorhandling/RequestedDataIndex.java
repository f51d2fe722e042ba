package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.general.message.ImageRequestContentMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.tools.dateformat.RvFormatMap;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks what was requested, per requestID, down to series level, plus study and series
 * descriptions and dates keyed by UID. It also holds the study and accession selection and two
 * flags set by the last loadRequest.
 */
public class RequestedDataIndex {
	private static final int MIN_SENDER_ID = 2;

	/**
	 * requestID -> StudyUID -> SeriesUID -> number of requested images (-1 if a whole series was requested)
	 */
	private final ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>> loadedData =
		new ConcurrentHashMap<>();
	private final ConcurrentHashMap<String, String> studyDescriptions = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<String, String> seriesDescriptions = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<String, String> studyDates = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<String, String> seriesDates = new ConcurrentHashMap<>();
	private final Set<String> selectedStudyUids = Collections.synchronizedSet(new HashSet<>());
	private final Set<String> selectedAccessionNumbers = Collections.synchronizedSet(new HashSet<>());
	/**
	 * Set by loadRequest and cleared by resetSelection. clear() leaves this flag and
	 * senderIdAtLeastTwo untouched.
	 */
	private boolean studyLevelLoad = false;
	private boolean senderIdAtLeastTwo = false;
	
	private void registerStudy(final String requestID, final String studyUID) {
		// The empty seriesUID means only the study entry is created, with an empty series map.
		registerSeries(requestID, studyUID, "", -1);
	}
	
	private void registerSeries(final String requestID, final String studyUID, final String seriesUID, final int imageCount) {
		registerEntry(requestID, studyUID, "", "", seriesUID, "", "", imageCount);
	}
	
	/**
	 * Reuses the nested maps of an existing request and study, so earlier series of the same
	 * request stay. A repeated seriesUID has its count overwritten. Descriptions and dates are
	 * keyed by UID alone, so the last defined value wins across requests; an undefined value keeps
	 * the earlier one.
	 */
	private void registerEntry(final String requestID, final String studyUID, final String studyDescription,
							   final String studyDate, final String seriesUID, 
							   final String seriesDescription, final String seriesDate,
							   final int imageCount) {
		final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studyMapTmp;
		if (loadedData.containsKey(requestID)) {
			studyMapTmp = loadedData.get(requestID);
		}
		else {
			studyMapTmp = new ConcurrentHashMap<>();
		}
		final ConcurrentHashMap<String, Integer> seriesMapTmp;
		if (studyMapTmp.containsKey(studyUID)) {
			seriesMapTmp = studyMapTmp.get(studyUID);
		}
		else {
			seriesMapTmp = new ConcurrentHashMap<>();
		}
		// With an undefined seriesUID the series map is left as it is. A study registered this way
		// keeps an empty series map.
		if (StringTool.isDefined(seriesUID)) {
			seriesMapTmp.put(seriesUID, imageCount);
			if (StringTool.isDefined(seriesDescription)) {
				seriesDescriptions.put(seriesUID, seriesDescription);
			}
			if (StringTool.isDefined(seriesDate)) {
				seriesDates.put(seriesUID, seriesDate);
			}
		}
		// Only here are the maps attached to the index. With an undefined studyUID nothing is
		// kept, even if the seriesUID is defined.
		if (StringTool.isDefined(studyUID)) {
			studyMapTmp.put(studyUID, seriesMapTmp);
			loadedData.put(requestID, studyMapTmp);
			if (StringTool.isDefined(studyDescription)) {
				studyDescriptions.put(studyUID, studyDescription);
			}
			if (StringTool.isDefined(studyDate)) {
				studyDates.put(studyUID, studyDate);
			}
		}
	}
	
	/**
	 * The checks run from most to least specific because each level's predicate includes the
	 * study-level test. Changing the order would file image and series requests as study-level.
	 * The selected sets are not cleared here, so they accumulate until resetSelection.
	 */
	public void loadRequest(final ImageRequestMessage imageRequest) {
		studyLevelLoad = false;
		// True for senderID 2 and above.
		senderIdAtLeastTwo = imageRequest.senderID >= MIN_SENDER_ID;
		DataLoadVerifier.logInfo("The following UIDs were found in ImageRequestMessage: ");
		// Only the first study and first series are used. The count is the number of image UIDs,
		// e.g. 3 image UIDs register a count of 3.
		if (isImageLevelRequest(imageRequest)) {
			registerSeries(imageRequest.getRequestID(), imageRequest.studyUIDs[0], 
					imageRequest.seriesUIDs[0], imageRequest.imageUIDs.length);
			DataLoadVerifier.logInfo("StudyUID: " + imageRequest.studyUIDs[0] + ", SeriesUID: " + imageRequest.seriesUIDs[0] 
					+ ", No of images: " + imageRequest.imageUIDs.length);
			DataLoadVerifier.logInfo("Loading on image level!");
		}
		else if (isSeriesLevelRequest(imageRequest)) {
			// Every series is paired with the first studyUID, whatever else studyUIDs contains.
			for (int seriesIndex = 0; seriesIndex < imageRequest.seriesUIDs.length; seriesIndex++) {
				registerSeries(imageRequest.getRequestID(), imageRequest.studyUIDs[0], 
						imageRequest.seriesUIDs[seriesIndex], -1);
				DataLoadVerifier.logInfo("StudyUID: " + imageRequest.studyUIDs[0] + ", SeriesUID: " + imageRequest.seriesUIDs[seriesIndex]);
			}
			DataLoadVerifier.logInfo("Loading on series level!");
		}
		else if (isStudyLevelRequest(imageRequest)) {
			studyLevelLoad = true;
			for (int studyIndex = 0; studyIndex < imageRequest.studyUIDs.length; studyIndex++) {
				registerStudy(imageRequest.getRequestID(), imageRequest.studyUIDs[studyIndex]);
				selectedStudyUids.add(imageRequest.studyUIDs[studyIndex]);
				DataLoadVerifier.logInfo("StudyUID: " + imageRequest.studyUIDs[studyIndex] + " (Selected Study)");
			}
			DataLoadVerifier.logInfo("Loading on study level!");
		}
		else if (hasAccessionNumbers(imageRequest)) {
			for (int accessionIndex = 0; accessionIndex < imageRequest.accession.length; accessionIndex++) {
				selectedAccessionNumbers.add(imageRequest.accession[accessionIndex]);
				DataLoadVerifier.logInfo("AccessionNumber: " + imageRequest.accession[accessionIndex] + " (Selected Accession Number)");
			}
		}
	}
	
	private static boolean isStudyLevelRequest(final ImageRequestMessage imageRequest) {
		return !ArrayUtils.isNullOrEmpty((Object[])imageRequest.studyUIDs);
	}
	
	private static boolean isSeriesLevelRequest(final ImageRequestMessage imageRequest) {
		return (!ArrayUtils.isNullOrEmpty((Object[])imageRequest.seriesUIDs)
				&& isStudyLevelRequest(imageRequest));
	}
	
	private static boolean isImageLevelRequest(final ImageRequestMessage imageRequest) {
		return (!ArrayUtils.isNullOrEmpty((Object[])imageRequest.imageUIDs) 
				&& !ArrayUtils.isNullOrEmpty((Object[])imageRequest.seriesUIDs)
				&& isStudyLevelRequest(imageRequest));
	}
	
	private static boolean hasAccessionNumbers(final ImageRequestMessage imageRequest) {
		return !ArrayUtils.isNullOrEmpty((Object[])imageRequest.accession);
	}
	
	/**
	 * loads an ImageRequestContentMessage and adds it to the requestedDataIndex.
	 * 
	 * @param imageRequestContent
	 */
	public void loadContentMessage(final ImageRequestContentMessage imageRequestContent) {
		// Counts registered here replace those from loadRequest for the same request, study and
		// series, e.g. -1 becomes the series' actual image count.
		for (final StudyNode study : imageRequestContent.getStudies()) {
			final String studyDescription = (String)study.getValue("studyDescription");
			
			String studyDate = null;
			if (study.getValue("studyDate") != null) {
				// A space is appended to the raw date before reformatting. The reformatted time is
				// concatenated directly after the result.
				final String dateUnformated = (String)study.getValue("studyDate") + " ";
				studyDate = RvFormatMap.getInstance().reformatDateTimeValue("date", dateUnformated);
			}
			if (study.getValue("studyTime") != null) {
				final String dateUnformated = (String)study.getValue("studyTime");
				studyDate = (studyDate == null ? "" : studyDate) + RvFormatMap.getInstance().reformatDateTimeValue("time", dateUnformated);
			}
			
			final Iterator seriesIterator = study.getChilds();
			while (seriesIterator.hasNext()) {
				final SeriesNode series = (SeriesNode)seriesIterator.next();
				final String seriesDescription = (String)series.getValue("seriesDescription");
				String seriesDate = null;
				if (series.getValue("seriesDate") != null) {
					final String dateUnformated = (String)series.getValue("seriesDate") + " ";
					seriesDate = RvFormatMap.getInstance().reformatDateTimeValue("date", dateUnformated);
				}
				if (series.getValue("seriesTime") != null) {
					final String dateUnformated = (String)series.getValue("seriesTime");
					seriesDate = (seriesDate == null ? "" : seriesDate) + RvFormatMap.getInstance().reformatDateTimeValue("time", dateUnformated);
				}
				// Unboxing: a missing count throws NullPointerException.
				final int relatedImages = (Integer)series.getValue("numberOfSeriesRelatedImages");
				registerEntry(imageRequestContent.getRequestID(), study.getUID(), studyDescription, studyDate, 
						series.getUID(), seriesDescription, seriesDate, relatedImages);
			}
		}
	}
	
	/**
	 * Return all StudyUIDs of a requestID which are stored in the requested data index
	 * 
	 * @return all StudyUIDs of a requestID which are stored ; an empty set if the requestID is not stored 
	 */
	public Set<String> getSeriesUids(final String requestID) {
		if (loadedData.containsKey(requestID)) {
			return loadedData.get(requestID).keySet();
		}
		else {
			// A new set, so changes by the caller never reach the index.
			return Collections.synchronizedSet(new HashSet<>());
		}
	}
	/**
	 * Return all StudyUIDs of all requestIDs which are stored 
	 * 
	 * @return all StudyUIDs of all requestIDs which are stored ; an empty set if none is stored 
	 */
	public Set<String> getAllSeriesUids() {
		// A copy that unions the keys of all requests; UIDs found in several requests appear once.
		final Set<String> seriesUids = Collections.synchronizedSet(new HashSet<>());
		for (final String requestId : loadedData.keySet()) {
			seriesUids.addAll(loadedData.get(requestId).keySet());
		}
		return seriesUids;
	}
	/**
	 * Return all SeriesUIDs of a StudyUID which are stored in the requested data index.
	 * 
	 * @return all SeriesUIDs of a StudyUID which are stored ; an empty set if none is stored 
	 */
 	public Set<String> getImageUids(final String studyUid) {
		for (final String requestId : loadedData.keySet()) {
			final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studyMap = loadedData.get(requestId);
			if (studyMap != null && studyMap.containsKey(studyUid)) {
				final Set<String> imageUids = studyMap.get(studyUid).keySet();
				if (imageUids.isEmpty()) { // return a new empty set instead of the stored key set
					return Collections.synchronizedSet(new HashSet<>());
				}
				return imageUids;
			}
		}
		return Collections.synchronizedSet(new HashSet<>());
	}
 
 	/**
 	 * Return the number of related images of a series.
 	 * 
 	 * @return the number of related images of a series
 	 */
 	public int getImageCount(final String studyUID, final String seriesUID) {
		// Returns -1 where a whole series was requested and 0 when nothing matches. The first
		// request found that holds both UIDs decides.
		for (final String requestId : loadedData.keySet()) {
			final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studyMap = loadedData.get(requestId);
			if (studyMap != null && studyMap.containsKey(studyUID)) {
				final ConcurrentHashMap<String, Integer> seriesMap = studyMap.get(studyUID);
				if (seriesMap.containsKey(seriesUID)) {
					return seriesMap.get(seriesUID);
				}
			}
		}
		return 0;
	}
 	
 	/**
 	 * Return the study description of a studyUID, if it was requested.
 	 * 
 	 * @return the study description of a studyUID, if it was requested, null otherwise
 	 */
 	public String getStudyDescription(final String studyUID) {
 		return studyDescriptions.get(studyUID);
 	}
 	
 	/**
 	 * Return the series description of a seriesUID, if it was requested.
 	 * 
 	 * @return the series description of a seriesUID, if it was requested, null otherwise
 	 */
 	public String getSeriesDescription(final String seriesUID) {
 		return seriesDescriptions.get(seriesUID);
 	}
 	
 	/**
 	 * Return the study date and time of a studyUID, if it was requested.
 	 * 
 	 * @return the study date and time of a studyUID, if it was requested, null otherwise
 	 */
 	public String getStudyDate(final String studyUID) {
 		return studyDates.get(studyUID);
 	}
 	
 	/**
 	 * Return the series date and time of a seriesUID, if it was requested.
 	 * 
 	 * @return the series date and time of a seriesUID, if it was requested, null otherwise
 	 */
 	public String getSeriesDate(final String seriesUID) {
 		return seriesDates.get(seriesUID);
 	}

	/**
	 * Clears all data from the requested data index.
	 */
	public void clear() {
		loadedData.clear();
		studyDescriptions.clear();
		studyDates.clear();
		seriesDates.clear();
		seriesDescriptions.clear();
	}

	/**
	 * Resets the StudyUID and AccessionNumber selection.
	 */
	public void resetSelection() {
		selectedStudyUids.clear();
		selectedAccessionNumbers.clear();
		studyLevelLoad = false;
		senderIdAtLeastTwo = false;
	}

	/**
	 * Live synchronized set; iterating over it needs a block synchronized on the set.
	 */
	public Set<String> getSelectedStudyUids() {
		return selectedStudyUids;
	}

	public Set<String> getSelectedAccessionNumbers() {
		return selectedAccessionNumbers;
	}

	/**
	 * Checks if the current study should be visible to the user.
	 *
	 * @param studyUid StudyUID of the current study, which should be checked.
	 * @return True, only if the current study should be visible to the user.
	 */
	public boolean isVisibleStudy(final String studyUid) {
		// Outside a study-level load every study is visible, e.g. after a series-level request. A
		// study with an undefined UID is always visible.
		return (!StringTool.isDefined(studyUid) || !studyLevelLoad
				|| selectedStudyUids.contains(studyUid));
	}

	/**
	 * These accessors return the live maps, not copies.
	 */
	protected ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>>
		getLoadedData() {
		return loadedData;
	}

	protected ConcurrentHashMap<String, String> getStudyDescriptionMap() {
		return studyDescriptions;
	}

	protected ConcurrentHashMap<String, String> getStudyDateMap() {
		return studyDates;
	}

	protected ConcurrentHashMap<String, String> getSeriesDateMap() {
		return seriesDates;
	}

	protected ConcurrentHashMap<String, String> getSeriesDescriptionMap() {
		return seriesDescriptions;
	}

	protected boolean isStudyLevelLoad() {
		return studyLevelLoad;
	}
	
	public boolean isSenderIdAtLeastTwo() {
		return senderIdAtLeastTwo;
	}
}
