package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.general.message.ImageRequestContentMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;
import com.fenvonor.jiveX.viewer.events.MissingStudiesEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * Class to contain and verify the received data contained in
 * DICOM-Messages. Available data is compared to the requested images and series.
 * Loaded required ImageRequestContentMessages can be added
 * here as well.
 */
public class DataLoadVerifier {

	private static final Logger LOG = LoggerFactory.getInstance("jx.client.dataloadverifier");
	
	/**
	 * Created eagerly; getInstance only creates a new one after setInstance(null).
	 */
	private static DataLoadVerifier instance = new DataLoadVerifier();

	/** Contains all the expected Studies and Series of the requests. **/
	private final ImageRequestTracker expectedUids = new ImageRequestTracker();
	/** Contains a series count, information read from ImageRequestContentMessages **/
	private final SeriesImageCounts imageCounts = new SeriesImageCounts();
	/**
	 * Loaded data, added based on StudyUID, SeriesUID and SOP Instance UID.
	 * This list is searched when there are missing Studies/Series for the selected one.
	 **/
	private final StudySeriesIndex loadedDataList = new StudySeriesIndex();
	/**
	 * Contains all datasets that can be ignored 
	 * when searching for unloaded datasets in {@link #loadedDataList}
	 **/
	private final Set<String> ignoredStudyUids = Collections.synchronizedSet(new HashSet<String>());
	private final Set<Integer> configuredViewingSections = Collections.synchronizedSet(new HashSet<Integer>());
	private final ConcurrentHashMap<Integer, String> viewingSectionStudies = new ConcurrentHashMap<Integer, String>();
	private String firstReceivedStudyUid;

	DataLoadVerifier() {}
	
	public static DataLoadVerifier getInstance() {
		if(instance == null) {
			instance = new DataLoadVerifier();
		}
		return instance;
	}
	
	public static void setInstance(DataLoadVerifier verifier) {
		instance = verifier;
	}

	/**
	 * Adds a list of StudyUID and SeriesUID contained in a received ImageRequestContentMessage to expectedUids.
	 * 
	 * @param message
	 *            Contains a list of StudyUID and SeriesUID received from PACS.
	 * @throws IncompleteMessageException 
	 */
	public void addRequestContent(ImageRequestContentMessage message) throws IncompleteMessageException {
		// The requestID is checked before anything is stored, so an incomplete message leaves
		// expectedUids unchanged.
		if(!StringTool.isDefined(message.getRequestID())) {
			String text = "No requestID set in ImageRequestContentMessage!";
			logMessage(text, 4);
			throw new IncompleteMessageException(text);
		}
		expectedUids.loadStudyContent(message);
	}

	/**
	 * Adds received ImageRequestMessage to expectedUids.
	 * 
	 * @param message
	 *            Contains a list of StudyUID and SeriesUID received from PACS.
	 * @throws IncompleteMessageException 
	 */
	public void addRequest(ImageRequestMessage message) throws IncompleteMessageException {
		if(!StringTool.isDefined(message.getRequestID())) {
			String text = "No requestID set in ImageRequestMessage!";
			logMessage(text, 4);
			throw new IncompleteMessageException(text);
		}
		expectedUids.loadRequest(message);
	}
	
	/**
	 * Adds the contents to the {@link SeriesImageCounts}.
	 * 
	 * @param message The message with the image count
	 */
	public void recordImageContent(ImageRequestContentMessage message) {
		imageCounts.load(message);
	}
	
	/**
	 * Adds the given UID to the list of ignored UIDs.
	 * 
	 * @param studyUid - The UID to ignore
	 */
	public void ignoreStudy(String studyUid){
		this.ignoredStudyUids.add(studyUid);
	}

	/**
	 * When a DICOM-message arrives a verification is made that the needed data in those messages are not empty.
	 * 
	 * @param studyUid
	 *            StudyUid contained in the available DICOM-message.
	 * @param seriesUid
	 *            SeriesUid contained in the available DICOM-message.
	 * @param imageUid
	 *            ImageUid contained in the available DICOM-message.
	 */
	public void addLoadedData(String studyUid, String seriesUid, String imageUid) {
		// All three UIDs must be defined, or the entry is dropped with a warning and the image
		// counts as not loaded.
		if (StringTool.isDefined(imageUid) && StringTool.isDefined(seriesUid) && StringTool.isDefined(studyUid)) {
			loadedDataList.add(studyUid, seriesUid, imageUid);
		} else {
			logMessage("Study, Series or SOP Instance UID was null! No UIDs are added to LoadedDataList!", 3);
		}
	}
	
	/**
	 * Empties all data lists.
	 */
	public void reset() {
		// imageCounts and the selection state are not cleared here; resetSelection handles the
		// selection.
		expectedUids.clearCache();
		ignoredStudyUids.clear();
		loadedDataList.clear();
	}
	
	/**
	 * Empties all selected datasets lists.
	 */
	public void resetSelection() {
		configuredViewingSections.clear();
		firstReceivedStudyUid = null;
		expectedUids.resetSelection();
		viewingSectionStudies.clear();
	}
	
	/**
	 * Verifies if requested data exists in the viewer by comparing the expected StudyUID and SeriesUID lists to
	 * data contained in {@link StudySeriesIndex}.
	 * 
	 * @param requestID ID of the associated request. May be null for managed images.
	 */
	public synchronized void verifyRequest(String requestID) {
		// The same as verifyRequestAsync with memoryLow false.
		verifyRequestAsync(requestID, false);
	}
	
	/**
	 * Submits a request to the event loop thread to verify the request.
	 *  
	 * @param requestID
	 *            ID of the associated request. May be null for managed images.
	 * @param memoryLow
	 *            specifies if viewer memory is low.
	 */
	public synchronized void verifyRequestAsync(final String requestID, final boolean memoryLow) {
			// Verification runs later on the Swing event thread. The synchronized keyword covers
			// only the scheduling, so data added before the task runs is still included.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					runVerification(requestID, memoryLow);
				}
			});
	}

	/**
	 * Verifies if requested data exists in the viewer by comparing the expected StudyUID and SeriesUID lists to
	 * data contained in {@link StudySeriesIndex}. If missing StudyUIDs 
	 * or SeriesUIDs are discovered an appropriate error is sent.
	 * 
	 * @param requestID ID of the associated request. May be null for managed images.
	 * @param memoryLow
	 *            specifies if viewer memory is low.
	 */
	private void verifyRequestData(final String requestID, final boolean memoryLow) {

		logInfo("Verification of loaded data started for RequestID " + requestID + "!");

		final ArrayList<String> missingStudies = new ArrayList<String>();
		final StringListMap incompleteStudies = new StringListMap();
		final ImageCountMap incompleteSeries = new ImageCountMap();
		
		Set<String> expectedStudyUids;
		if (requestID != null) {
			expectedStudyUids = expectedUids.getSeriesUids(requestID);
		} else {
			expectedStudyUids = expectedUids.getStudyUids();
		}
		// An empty expected set is only logged; the end-of-transmission event is still sent.
		if (expectedStudyUids.isEmpty()) {
			logMessage("No expected StudyUIDs to check for RequestID " + requestID + "!", 3);
		}
		for(String studyUid: expectedStudyUids) {
			//ignore studies marked as ignored
			if(ignoredStudyUids.contains(studyUid))
				continue;
			// Collected per study and stored only if non-empty, so studies with no missing series
			// do not appear in incompleteStudies.
			ArrayList<String> missingSeries = new ArrayList<String>();
			// A study absent from the loaded data is reported as a whole, and its series are not
			// checked.
			if(!loadedDataList.containsUid(studyUid)) {
				missingStudies.add(studyUid);
			} else {
				Set<String> expectedSeries = getExpectedSeries(studyUid);
				if (expectedSeries.isEmpty()) {
					logMessage("No expected SeriesUIDs to check for RequestID " + requestID + "!", 3);
				}
				for (String seriesUid : expectedSeries) {
					//ignore series marked as ignored
					if(ignoredStudyUids.contains(seriesUid))
						continue;
					//look for Images expected to load from that series
					int expectedImages = expectedUids.getImageCount(studyUid, seriesUid);
					//if no expected Images found in series we read from ImageRequestContentMessage
					if(expectedImages == 0) {
						// A count of 0 from the request falls back to the count from the content
						// message.
						expectedImages = imageCounts.getCount(studyUid, seriesUid);
					}
					
					if (loadedDataList.hasParent(seriesUid)) {
						// -1 marks an unknown image count, so the series counts as present but its
						// completeness is not judged.
						if(expectedImages == -1) {
							//load Images is unknown. No verification possible.
							continue;
						}
						//load Images in series
						int loadedImages = loadedDataList.countChildren(seriesUid);
						// Only a shortfall is recorded: 10 expected and 7 loaded gives 3. Extra
						// images are not reported.
						if(loadedImages < expectedImages) {
							//The series contains less images
							incompleteSeries.setCount(seriesUid, expectedImages - loadedImages);
						}
					} else {
						// The series was not loaded at all.
						missingSeries.add(seriesUid);
					}
				}
			}
			if(!missingSeries.isEmpty()) {
				incompleteStudies.putList(studyUid, missingSeries);
			}
		}

		reportMissingData(missingStudies, incompleteStudies, incompleteSeries, memoryLow);
		// Sent after any error events, including when nothing is missing, so listeners waiting for
		// this requestID are always released.
		sendEndOfTransmission(requestID); 

		logInfo("Verification of loaded data finished for RequestID " + requestID + "!");
	}

	/**
	 * Verifies if the first loaded data (first loaded Study) and all ViewingSections
	 * configured only to display selected studies
	 * display only selected studies
	 * (StudyUIDs and SeriesUIDs of those loaded data against expectedUids). If the first loaded Study is not a
	 * selected Study or any of ViewingSection doesn't match any selected Study error
	 * is being reported.
	 */
	private void verifySelectedStudies() {
		logInfo("Verification of received selected studies started!");

		//Check first received study
		boolean isFirstStudySelected = false;
		// An ignored study is treated as selected for this check.
		if(isSelectedStudy(firstReceivedStudyUid) || ignoredStudyUids.contains(firstReceivedStudyUid)) {
			isFirstStudySelected = true;
		}
			
		//Check configured viewing section
		boolean areViewingSectionsSelected = verifySelectedViewingSections();
		
		if(!isFirstStudySelected) {
			logMessage("First Received StudyUID: " + firstReceivedStudyUid
					+ " is NOT a selected study!", 3);
		}
		
		// Either failure produces a single MAIN_STUDY_ERROR.
		if(!areViewingSectionsSelected || !isFirstStudySelected) {
			getErrorReporter().handleError(ErrorType.MAIN_STUDY_ERROR);
			logMessage("Selected Study Not Identified Error thrown!", 3);
		}

		logInfo("Verification of received selected studies finished!");
	}

	/**
	 * Creates an expected series list originating of implied by the image sets.
	 * 
	 * @param studyUid the study UID
	 * 
	 * @return an expected series list.
	 */
	private Set<String> getExpectedSeries(String studyUid) {
		// The union of series from content messages and from expectedUids.getImageUids; duplicates
		// collapse in the set.
		Set<String> expectedSeries = Collections.synchronizedSet(new HashSet<String>());
		Set<String> expectedImages = expectedUids.getImageUids(studyUid);
		//Get all sent series as expected
		expectedSeries.addAll(imageCounts.getSeriesUids(studyUid));
		//Get all series that implies image requests
		expectedSeries.addAll(expectedImages);
		
		
		return expectedSeries;
	}

	/**
	 * Sends the missing data this verifier has found to appropriate managers.
	 * 
	 * @param missingStudies	the list of study UIDs for studies of which the image is missing
	 * @param incompleteStudies	the map of incomplete studies
	 * @param incompleteSeries	the map of incomplete series
	 * @param memoryLow			specifies if the viewer memory is low.
	 */
	private void reportMissingData(ArrayList<String> missingStudies, StringListMap incompleteStudies, ImageCountMap incompleteSeries, boolean memoryLow) {
		if(!missingStudies.isEmpty()) {
			// With memoryLow, OUT_OF_MEMORY_ERROR is raised once per non-empty category, so up to
			// three times in a single verification.
			if(memoryLow) {
				getErrorReporter().handleError(ErrorType.OUT_OF_MEMORY_ERROR);
			}
			
			MissingStudiesEvent event = new MissingStudiesEvent(ViewerEventType.REQUESTED_STUDY_NOT_FOUND);
			event.setMissingStudies(missingStudies);
			EventRegistry.dispatch(event);
			logMessage("Requested Study Not Found Error thrown!", 3);
		}

		if(!incompleteStudies.isEmpty()) {
			if(memoryLow) {
				getErrorReporter().handleError(ErrorType.OUT_OF_MEMORY_ERROR);
			}
			
			MissingStudiesEvent event = new MissingStudiesEvent(ViewerEventType.REQUESTED_SERIES_NOT_FOUND);
			event.setIncompleteStudiesList(incompleteStudies);
			EventRegistry.dispatch(event);
			logMessage("Requested Series Not Found Error thrown!", 3);
		}
		
		if(!incompleteSeries.isEmpty()) {
			if(memoryLow) {
				getErrorReporter().handleError(ErrorType.OUT_OF_MEMORY_ERROR);
			}
			
			MissingStudiesEvent event = new MissingStudiesEvent(ViewerEventType.REQUESTED_IMAGES_NOT_FOUND);
			event.setIncompleteSeriesList(incompleteSeries);
			EventRegistry.dispatch(event);
			logMessage("Requested Images Not Found Error thrown!", 3);
		}
	}

	/**
	 * Sends an end of transmission message with the request ID to all awaiting objects.
	 * 
	 * @param requestID	the ID of the completed request
	 */
	private static void sendEndOfTransmission(String requestID) {
		ViewerEvent endEvent = new ViewerEvent(ViewerEventType.END_OF_TRANSMISSION);
		endEvent.setString(requestID);
		EventRegistry.dispatch(endEvent);
	}

	/**
	 * Getter for the expected UIDs of this verifier.
	 * 
	 * @return	the expected UIDs
	 */
	public ImageRequestTracker getExpectedUids() {
		return expectedUids;
	}
	
	/**
	 * Checks if the given StudyUID is in the selected Study.
	 * 
	 * @param studyUid	the given StudyUID
	 * 
	 * @return <code>true</code> if the given StudyUID is in the selected Study, <code>false</code> otherwise.
	 */
	private synchronized boolean isSelectedStudy(String studyUid) {
		return  expectedUids.isAllowed(studyUid);
	}
	
	private synchronized boolean isSelectedViewingSection(int viewingSection){
		return configuredViewingSections.contains(viewingSection);
	}

	/**
	 * Sets <code>firstReceivedStudyUid</code>. 
	 * 
	 * @param firstReceivedStudyUid the firstReceivedStudyUid to set.
	 */
	public synchronized void setFirstReceivedStudyUid(String firstReceivedStudyUid) {
		// The argument must not be null, since equals is called on it. The log entry is written
		// only when the value changes.
		if (!firstReceivedStudyUid.equals(this.firstReceivedStudyUid)) {
			logInfo("First received StudyUID: " + firstReceivedStudyUid);
		}
		this.firstReceivedStudyUid = firstReceivedStudyUid;
	}
	
	/**
	 * Adds the number of a viewing section, which has a restriction to the selected studies.
	 * @param viewingSection
	 */
	public synchronized void addSelectedViewingSection(int viewingSection){
		// Logged only the first time a section is added; adding it again has no effect.
		if (!configuredViewingSections.contains(viewingSection)) {
			logInfo("ViewingSection " + viewingSection + " configured to show only selected studies");
		}
		this.configuredViewingSections.add(viewingSection);
	}
	
	/**
	 * Adds the study UID currently opened in the specified viewing section.
	 * 
	 * @param viewingSection The viewing section
	 * @param studyUid The study UID
	 */
	public synchronized void putViewingSectionStudy(int viewingSection, String studyUid) {
		viewingSectionStudies.put(viewingSection, studyUid);
	}
	
	/**
	 * Verifies weather all viewing sections configured
	 * to show only selected studies display only selected studies.
	 * 
	 * @return 	<code>true</code> if all viewing sections specified are showing only selected studies,<code>false</code> otherwise.
	 */
	private boolean verifySelectedViewingSections() {
		boolean allSelected = true;
		// A section is flagged only when its study is not selected and the section is configured.
		// Configured sections with no recorded study are never checked.
		for(Integer viewingSection: viewingSectionStudies.keySet()) {
			String studyUid = viewingSectionStudies.get(viewingSection);
			if(!isSelectedStudy(studyUid)) {
				if(isSelectedViewingSection(viewingSection)) {
					logMessage("ViewingSection " + viewingSection
						+ " contains StudyUID " + studyUid + ", which is NOT a selected study!", 3);
					allSelected = false;
				}
			}
		}
			
		return allSelected;
	}

	/**
	 * Getter for, when a message arrives, the first selected study UID.
	 * 
	 * @return	the first selected UID received, null otherwise.
	 */
	protected synchronized String getFirstReceivedStudyUid() {
		return firstReceivedStudyUid;
	}
	
	/**
	 * Returns the set of viewing sections configured
	 * to show only selected studies.
	 * 
	 * @return	a set containing the numbers of all the configured viewing sections
	 */
	protected Set<Integer> getSelectedViewingSections() {
		return configuredViewingSections;
	}

	/**
	 * Getter for imageCounts.
	 * 
	 * @return	the imageCounts
	 */
	protected SeriesImageCounts getImageCounts() {
		return imageCounts;
	}

	/**
	 * Getter for the error reporter.
	 * 
	 * @return the error handler reporter.
	 */
	protected ViewerErrorHandler getErrorReporter() {
		// Looked up on each call and overridable, so a subclass can substitute another reporter.
		return ViewerErrorHandler.getInstance();
	}

	/**
	 * Runs the verification for the request with the given request ID.
	 * 
	 * @param requestID
	 *            ID of the associated request. May be null for managed images.
	 * @param memoryLow
	 *            specifies if viewer memory is low.
	 */
	protected void runVerification(final String requestID, final boolean memoryLow) {
		// Selection is checked before the request data. Both resets follow, so the next
		// verification starts empty and its data must be recorded again.
		verifySelectedStudies();
		verifyRequestData(requestID, memoryLow);
		reset();
		resetSelection();
	}
	
	/**
	 * Log a information message to the logger.
	 * 
	 * @param text	the message text
	 */
	public static void logInfo(String text) {
		logMessage(text, 1);
	}
	
	/**
	 * Log a message to the logger with the given level.
	 * 
	 * @param text	the message text
	 * @param level	the status level (5 fatal, 4 error, 3 warning, other levels debug)
	 */
	public static void logMessage(String text, int level) {
		// Levels 5, 4 and 3 map to fatal, error and warn; any other level, including the 1 used by
		// logInfo, goes to debug.
		if (LOG.levelIsEnabled(level)) {
			switch (level) {
			case 5:
				LOG.fatal(text);
				break;
			case 4:
				LOG.error(text);
				break;
			case 3:
				LOG.warn(text);
				break;
			default:
				LOG.debug(text);
			}
		}
	}

	/**
	 * Getter for loadedDataList.
	 * 
	 * @return	the loadedDataList
	 */
	protected StudySeriesIndex getLoadedDataList() {
		return loadedDataList;
	}

	/**
	 * Getter for ignoredStudyUids.
	 * 
	 * @return	the ignoredStudyUids
	 */
	protected Set<String> getIgnoredStudyUids() {
		return ignoredStudyUids;
	}

	/**
	 * Getter for viewingSectionStudies.
	 * 
	 * @return	the viewingSectionStudies
	 */
	protected ConcurrentHashMap<Integer, String> getViewingSectionStudies() {
		return viewingSectionStudies;
	}
}
