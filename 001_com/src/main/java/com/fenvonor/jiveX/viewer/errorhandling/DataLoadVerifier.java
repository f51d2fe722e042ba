/*
 * Checks whether the data a viewer request asked for actually arrived, and reports what is
 * missing. Request and content messages fill an index of expected data, loaded study, series and
 * instance UID triples fill a relation set, and UIDs marked as verified are skipped. A run is
 * queued on the Swing event thread. It first checks that the first received study, and the studies
 * shown in selected-only viewing sections, are selected studies. It then compares expected against
 * loaded studies, series and image counts, reports the gaps as events and error-handler calls, and
 * finally clears all collected state.
 */
package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.general.message.ImageRequestContentMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent.EventType;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

public class DataLoadVerifier {

	private static final Logger LOG = LoggerFactory.getInstance( "jx.client.dataloadverifier");
	/**
	 * Created lazily by getInstance and replaceable through setInstance, because the constructor
	 * is package-private.
	 */
	private static DataLoadVerifier instance;
	/**
	 * Filled by addRequestMessage and addContentMessage, and emptied after each run.
	 */
	private final RequestedDataIndex expectedDataList = new RequestedDataIndex();
	/**
	 * Holds UID triples from addLoadedData: studies are checked with containsUid, and series with
	 * hasRelated and countRelated.
	 */
	private final UidRelationSet loadedDataList = new UidRelationSet();
	/**
	 * Studies and series listed here are skipped and never compared against loaded data.
	 */
	private final Set<String> verifiedUIDs = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * IDs of viewing sections that must show only selected studies under the current hanging
	 * protocol.
	 */
	private final Set<Integer> selectedSections = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * Maps a viewing-section ID to the study UID it shows, and is checked only for sections that
	 * are also in selectedSections.
	 */
	private final ConcurrentHashMap<Integer, String> viewingSectionStudies = new ConcurrentHashMap<Integer, String>();
	private String firstStudyUID;
	private String hangingProtocolName;

	DataLoadVerifier() {

	}

	public static DataLoadVerifier getInstance() {
		if (instance == null) {
			instance = new DataLoadVerifier();
		}
		return instance;
	}

	public static void setInstance(final DataLoadVerifier instance) {
		DataLoadVerifier.instance = instance;
	}

	/**
	 * A message without a request ID is logged at error level and rejected before the index sees
	 * it.
	 */
	public void addContentMessage(final ImageRequestContentMessage contentMsg) throws IncompleteMessageException {
		if (!StringTool.isDefined(contentMsg.getRequestID())) {
			logWithLevel("No requestID set in ImageRequestContentMessage!", 4);
			throw new IncompleteMessageException("No requestID set in ImageRequestContentMessage!");
		}
		this.expectedDataList.loadContentMessage(contentMsg);
	}

	public void addRequestMessage(final ImageRequestMessage imageRequestMsg) throws IncompleteMessageException {
		if (!StringTool.isDefined(imageRequestMsg.getRequestID())) {
			logWithLevel("No requestID set in ImageRequestMessage!", 4);
			throw new IncompleteMessageException("No requestID set in ImageRequestMessage!");
		}
		this.expectedDataList.loadRequest(imageRequestMsg);
	}

	public void addVerifiedStudy(final String studyUID) {
		this.verifiedUIDs.add(studyUID);
	}

	/**
	 * All three UIDs must be defined. Otherwise nothing is added and a warning is logged, so a
	 * partial triple never counts as loaded.
	 */
	public void addLoadedData(final String studyUID, final String seriesUID, final String instanceUID) {
		if (StringTool.isDefined(instanceUID) && StringTool.isDefined(seriesUID) && StringTool.isDefined(studyUID)) {
			this.loadedDataList.addPair(studyUID, seriesUID, instanceUID);
		}
		else {
			logWithLevel("Study, Series or SOPInstanceUID was null! No UIDs are added to LoadedDataList!", 3);
		}
	}

	/**
	 * Drops expected, verified and loaded data but keeps the selection state, which reset clears.
	 */
	public void clearLoadedData() {
		this.expectedDataList.clear();
		this.verifiedUIDs.clear();
		this.loadedDataList.clear();
	}

	/**
	 * Clears the selection state for the next request, including resetSelection on the
	 * expected-data index.
	 */
	public void reset() {
		this.selectedSections.clear();
		this.firstStudyUID = null;
		this.expectedDataList.resetSelection();
		this.viewingSectionStudies.clear();
		this.hangingProtocolName = null;
	}

	/**
	 * Starts verification
	 * @param requestID to verify data for
	 * */
	public synchronized void verify(final String requestID) {
		// Same as scheduleVerification with the low-memory flag off.
		scheduleVerification(requestID, false);
	}

	/**
	 * Starts verification. Sends a {@link StudyListStatusEvent} or triggers dialog handling, if it finds any missing pieces.
	 * @param memoryLow true, if loading has run low on memory.
	 * @param requestID to verify data for
	 * */
	public synchronized void scheduleVerification(final String requestID, final boolean memoryLow) {
		// The check runs later on the Swing event thread, so this method returns at once, and the
		// events and error handling it triggers come from that thread.
		SwingUtilities.invokeLater(
				new Runnable() {

					@Override
					public void run() {
						runVerification(requestID, memoryLow);
					}
				}
				);
	}

	private void verifyRequest(final String requestID, final boolean memoryLow) {

		logDebug("Verification of loaded data started for requestID: {}", requestID);

		final List<String> missingStudies = new ArrayList<String>();
		final UidListMap missingSeriesByStudy = new UidListMap();
		final CountMap missingImageCounts = new CountMap();

		final Set<String> expectedStudyUIDs = getExpectedStudyUIDs(requestID); // all Study UIDs to check

		for (final String studyUID : expectedStudyUIDs) {
			// A verified study is skipped entirely, together with its series and images.
			if (!this.verifiedUIDs.contains(studyUID)) {
				verifyStudy(requestID, studyUID, missingStudies, missingSeriesByStudy, missingImageCounts);
			}
		}
		// Reporting waits until all studies are checked, so each kind of gap yields at most one
		// event per run.
		reportMissingData(missingStudies, missingSeriesByStudy, missingImageCounts, memoryLow);
		// Sent on every run, whether or not anything was missing.
		sendEndOfTransmission(requestID);
		logDebug("Verification of loaded data finished for requestID: {}", requestID);
	}


	private void verifyStudy(final String requestID, final String studyUID, final List<String> missingStudies, final UidListMap missingSeriesByStudy, final CountMap missingImageCounts) {

		final List<String> missingSeries = new ArrayList<String>();

		// A study with no loaded entry is reported as a whole and its series are not examined, so
		// missingSeries stays empty.
		if (!this.loadedDataList.containsUid(studyUID)) {
			missingStudies.add(studyUID);
		}
		else {
			// check series
			verifySeries(requestID, studyUID, missingSeries, missingImageCounts);
		}
		// A study with no series gaps gets no entry in the map.
		if (!missingSeries.isEmpty()) {
			missingSeriesByStudy.put(studyUID, missingSeries);
		}
	}

	private void verifySeries(final String requestID, final String studyUID, final List<String> missingSeries, final CountMap missingImageCounts) {
		for (final String seriesUID : getExpectedSeriesUIDs(studyUID, requestID)) {
			if (!this.verifiedUIDs.contains(seriesUID)) {
				// A series with no loaded instance is missing as a whole, and only series with at
				// least one instance have their image count compared.
				if (!this.loadedDataList.hasRelated(seriesUID)) {
					missingSeries.add(seriesUID);
				}
				else {
					verifyImages(studyUID, seriesUID, missingImageCounts);
				}
			}
		}
	}

	private void verifyImages(final String studyUID, final String seriesUID, final CountMap missingImageCounts) {
		final int imageCount = this.expectedDataList.getImageCount(studyUID, seriesUID);
		// -1 marks an unknown count, and then no image check is made.
		if (!isUnset(imageCount)) {
			final int loadedCount = this.loadedDataList.countRelated(seriesUID);
			// Example: 10 expected and 7 loaded records 3 missing for the series, while 12 loaded
			// against 10 expected records nothing.
			if (loadedCount < imageCount) {
				missingImageCounts.put(seriesUID, imageCount - loadedCount);
			}
		}
	}

	/**
	 * Look up whether the count is set to unset value.
	 * @param count the count
	 * @return true if the count is set to unset value
	 */
	private boolean isUnset(final int count) {
		return count == -1;
	}

	/**
	 * Look up which StudyUIDs to check for a specific requestID
	 * @param requestID to retrieve StudyUIDs for
	 * */
	private Set<String> getExpectedStudyUIDs(final String requestID) {
		final Set<String> studyUids;
		// A null requestID checks the expected UIDs of all requests together.
		if (requestID != null) {
			studyUids = this.expectedDataList.getSeriesUids(requestID);
		}
		else {
			studyUids = this.expectedDataList.getAllSeriesUids();
		}
		if (studyUids.isEmpty()) {
			log("No expected StudyUIDs to check for requestID: {}", 3, requestID);
		}
		return studyUids;
	}

	/**
	 * Extract on which selected StudyUIDs to check and verify them
	 * */
	private void verifySelectedStudies() {
		logInfo("Verification of received selected studies started!");

		if (!this.selectedSections.isEmpty()) {
			logInfo("The following ViewingSections are configured to show only selected studies:");
			for (final Integer viewingSectionID : this.selectedSections) {
				logDebug("ViewingSection {}", viewingSectionID);
			}
		}

		logDebug("The following StudyUID was received first: {}", this.firstStudyUID);
		boolean firstStudyUidIsSelectedStudy = false;

		// The first received study passes if it is a visible study in the expected index or has
		// already been verified.
		if (isSelectedStudy(this.firstStudyUID) || this.verifiedUIDs.contains(this.firstStudyUID)) {
			firstStudyUidIsSelectedStudy = true;
		}
		else {
			log("The first received StudyUID is NOT a selected study: {}", 3, this.firstStudyUID);
		}

		// A failure of either check is reported as one MAIN_STUDY_ERROR.
		if (!checkSelectedStudies() || !firstStudyUidIsSelectedStudy) {
			getErrorReporter().handleErrorType(ErrorKind.MAIN_STUDY_ERROR);
			logWithLevel("Selected Study Not Identified Error thrown!", 3);
		}

		logInfo("Verification of received selected studies finished!");
	}

	/**
	 * Look up which SeriesUIDs to check for a specific StudyUID and requestID
	 * @param studyUID to retrieve SeriesUIDs for
	 * @param requestID to retrieve SeriesUIDs for
	 * */
	private Set<String> getExpectedSeriesUIDs(final String studyUID, final String requestID) {
		// The UIDs are copied into a new set, so the caller iterates its own set and not the
		// index's.
		final Set<String> seriesUids = Collections.synchronizedSet(new HashSet<String>());
		final Set<String> imageUids = this.expectedDataList.getImageUids(studyUID);
		seriesUids.addAll(imageUids);
		if (imageUids.isEmpty()) {
			log("No expected SeriesUIDs to check for requestID: {}", 3, requestID);
		}
		return seriesUids;
	}

	/**
	 * Reports missing data by dispatching StudyListStatusEvents
	 * */
	private void reportMissingData(final List<String> missingStudies, final UidListMap missingSeriesByStudy, final CountMap missingImageCounts, final boolean memoryLow) {
		// missing Studies
		if (!missingStudies.isEmpty()) {
			// With memoryLow, each non-empty category also raises OUT_OF_MEMORY_ERROR before its
			// event, so one run can raise it up to three times.
			if (memoryLow) {
				getErrorReporter().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);
			}
			final StudyListStatusEvent studyListStatusEvent = new StudyListStatusEvent(EventType.REQUESTED_STUDY_NOT_FOUND);
			studyListStatusEvent.setMissingStudies(missingStudies);
			EventRegistry.dispatch(studyListStatusEvent);
			logWithLevel("Requested Study Not Found Error thrown!", 3);
		}

		// missing Series
		if (!missingSeriesByStudy.isEmpty()) {
			if (memoryLow) {
				getErrorReporter().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);
			}
			final StudyListStatusEvent studyListStatusEvent = new StudyListStatusEvent(EventType.REQUESTED_SERIES_NOT_FOUND);
			studyListStatusEvent.setIncompleteStudiesList(missingSeriesByStudy);
			EventRegistry.dispatch(studyListStatusEvent);
			logWithLevel("Requested Series Not Found Error thrown!", 3);
		}
		// missing Images
		if (!missingImageCounts.isEmpty()) {
			if (memoryLow) {
				getErrorReporter().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);
			}
			final StudyListStatusEvent studyListStatusEvent = new StudyListStatusEvent(EventType.REQUESTED_IMAGES_NOT_FOUND);
			studyListStatusEvent.setIncompleteSeriesList(missingImageCounts);
			EventRegistry.dispatch(studyListStatusEvent);
			logWithLevel("Requested Images Not Found Error thrown!", 3);
		}
	}

	/**
	 * Dispatch JiveX Event
	 * @param requestID requestID that is sent with Event
	 * */
	private static void sendEndOfTransmission(final String requestID) {
		final ViewerBeanEvent event = new ViewerBeanEvent(EventType.END_OF_TRANSMISSION);
		event.setString(requestID);
		EventRegistry.dispatch(event);
	}

	public RequestedDataIndex getExpectedDataList() {
		return this.expectedDataList;
	}

	private synchronized boolean isSelectedStudy(final String studyUID) {
		return this.expectedDataList.isVisibleStudy(studyUID);
	}

	private synchronized boolean isSelectedSection(final int vsID) {
		return this.selectedSections.contains(vsID);
	}

	public synchronized void setFirstStudyUID(final String firstStudyUID) {
		// Once a value is set, later calls are ignored, and a null argument leaves the slot open.
		if (this.firstStudyUID == null) {
			this.firstStudyUID = firstStudyUID;
		}
	}

	/**
	 * If the Hanging Protocol changes while the requested studies are loading,
	 * the ViewingSections collected so far are discarded.
	 * @param newHangingProtocolName name of the current Hanging Protocol
	 * @param vsID ViewingSection to add */
	public synchronized void addSelectedSection(final String newHangingProtocolName, final int vsID) {
		// Objects.equals treats two null names as equal. Any change of name empties the sections
		// and their studies before the new ID is added.
		if (!Objects.equals(this.hangingProtocolName, newHangingProtocolName)) {
			logDebug("Hanging Protocol changed during loading! New HP Name: {}", newHangingProtocolName);
			this.selectedSections.clear();
			this.viewingSectionStudies.clear();
			this.hangingProtocolName = newHangingProtocolName;
		}
		this.selectedSections.add(vsID);
	}

	public synchronized void putViewingSectionStudy(final int viewingSectionID, final String studyUID) {
		this.viewingSectionStudies.put(viewingSectionID, studyUID);
	}

	private boolean checkSelectedStudies() {
		boolean allOk = true;
		for (final Integer vsID : this.viewingSectionStudies.keySet()) {
			final String studyUID = this.viewingSectionStudies.get(vsID);
			// Only selected-only sections are held to the rule, and every offending section is
			// logged before the result is returned.
			if (!isSelectedStudy(studyUID) && isSelectedSection(vsID)) {
				log("ViewingSection {} contains the StudyUID {}, which is NOT a selected study!", 3, vsID, studyUID);
				allOk = false;
			}
		}
		return allOk;
	}

	protected synchronized String getFirstStudyUID() {
		return this.firstStudyUID;
	}

	protected Set<Integer> getSelectedSections() {
		return this.selectedSections;
	}

	protected ErrorDialogHandler getErrorReporter() {
		return ErrorDialogHandler.getInstance();
	}

	protected void runVerification(final String requestID, final boolean memoryLow) {
		// Order matters: both checks read the collected state, which clearLoadedData and reset
		// then empty for the next request.
		verifySelectedStudies();
		verifyRequest(requestID, memoryLow);
		clearLoadedData();
		reset();
	}

	public static void logDebug(final String message, final Object item) {
		log(message, 1, item);
	}

	public static void logWithLevel(final String message, final int level) {
		log(message, level, "");
	}

	public static void logInfo(final String message) {
		// Passes through logDebug with level 1, so log writes these messages at debug level.
		logDebug(message, 1);
	}

	public static void log(final String message, final int level, final Object... items) {
		// Nothing is written unless the logger has the level enabled; 5, 4 and 3 map to fatal,
		// error and warn, and any other level maps to debug.
		if (LOG.levelIsEnabled(level)) {
			switch (level) {
			case 5:
				LOG.fatal(message, items);
				break;
			case 4:
				LOG.error(message, items);
				break;
			case 3:
				LOG.warn(message, items);
				break;
			default:
				LOG.debug(message, items);
				break;
			}
		}
	}

	protected UidRelationSet getLoadedDataList() {
		return this.loadedDataList;
	}

	protected Set<String> getVerifiedUIDs() {
		return this.verifiedUIDs;
	}

	protected ConcurrentHashMap<Integer, String> getViewingSectionStudies() {
		return this.viewingSectionStudies;
	}

}
