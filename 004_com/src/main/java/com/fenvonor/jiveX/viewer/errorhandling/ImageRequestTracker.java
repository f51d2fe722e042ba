package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.general.message.ImageRequestContentMessage;
import com.fenvonor.jiveX.general.message.ImageRequestMessage;
import com.fenvonor.jiveX.tools.dateformat.UserFormatMap;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for keeping track of all images request.
 * <p/>
 * Class contains a tree structure made by nested <tt>ConcurrentHashMap</tt>s. First layer of this map is made by
 * the request id as key. Each value in the request id layer is another <tt>ConcurrentHashMap</tt>, which consists
 * the study uid as its key. The third layer has the series uid as key and the images as value. The images are not
 * stored directly, but the number of images each series consists.
 * <p/>
 */
public class ImageRequestTracker {
    /**
     * Nested as request id -> study uid -> series uid -> image count. A count of -1 means the
     * series was named in a request but its size is not known yet. A study added on study level
     * has an empty series map.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>> requestTree =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>>();
    /**
     * Descriptions and dates are keyed by uid alone, not by request. A uid seen in several
     * requests keeps only the last stored value, and only clearCache removes entries.
     */
    private final ConcurrentHashMap<String, String> studyDescriptions = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, String> seriesDescriptions = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, String> studyDates = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, String> seriesDates = new ConcurrentHashMap<String, String>();
    /**
     * Selections are not cleared by loadRequest or clearCache, only by resetSelection, so
     * successive requests add to them.
     */
    private final Set<String> selectedStudyUids = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> selectedAccessions = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Both flags are overwritten at the start of each loadRequest and cleared by resetSelection.
     */
    private boolean studyLevelLoad = false;
    private boolean newSender = false;
    /**
     * newSender is true when the message senderID is at least this value.
     */
    private final static int SENDER_VERSION_THRESHOLD = 2;

    /**
     * Adds a new study to the study maps. If no information of the study exist so far it is created, an otherwise
     * no change happens.
     *
     * @param requestId request id of the study.
     * @param studyUid  the study id.
     */
    private void addStudy(final String requestId, final String studyUid) {
        // Reuses storeEntry with an empty series id and count -1; a series entry is written only
        // if StringTool.isDefined accepts that id.
        addSeries(requestId, studyUid, "", -1);
    }

    /**
     * Adds a series. An already existing series gets the given image count. It should be noted that only one
     * new series is allowed for each method call.
     *
     * @param requestId       request id of the study.
     * @param studyUid        the study id.
     * @param seriesId        the series id.
     * @param imagePacketSize the number of images of this series.
     */
    private void addSeries(final String requestId, final String studyUid, final String seriesId, final int imagePacketSize) {
        // Descriptions and dates are passed as empty strings, which storeEntry writes only if
        // StringTool.isDefined accepts them.
        storeEntry(requestId, studyUid, "", "", seriesId, "", "", imagePacketSize);
    }

    /**
     * Storing an entry for one series. Descriptions and dates are only stored, if they are defined.
     *
     * @param requestId           request id of the study.
     * @param studyUid            the study id.
     * @param studyDescription    the description of the study.
     * @param studyDate           the date of the study.
     * @param seriesId            the series id.
     * @param seriesDescription   the description of the series.
     * @param seriesDate          the date of the series.
     * @param numberOfSeriesImage the number of images of this series.
     */
    private void storeEntry(final String requestId, final String studyUid, final String studyDescription, final String studyDate, final String seriesId, final String seriesDescription, final String seriesDate, final int numberOfSeriesImage) {
        // Existing nested maps are reused so earlier series stay. New maps are linked into the
        // tree only at the end and only under a defined study uid, so an undefined study uid
        // leaves the tree unchanged.
        final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studies;
        if (requestTree.containsKey(requestId)) {
            studies = requestTree.get(requestId);
        } else {
            studies = new ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>();
        }
        final ConcurrentHashMap<String, Integer> series;
        if (studies.containsKey(studyUid)) {
            series = studies.get(studyUid);
        } else {
            series = new ConcurrentHashMap<String, Integer>();
        }
        // The count is replaced on every call, so the later of loadRequest and loadStudyContent
        // decides it. For example, 12 from a content message overwrites the -1 from a series-level
        // request, and the reverse order leaves -1.
        if (StringTool.isDefined(seriesId)) {
            series.put(seriesId, (numberOfSeriesImage));
            // Series descriptions and dates are written even if the study uid turns out to be
            // undefined below.
            if (StringTool.isDefined(seriesDescription)) {
                seriesDescriptions.put(seriesId, seriesDescription);
            }
            if (StringTool.isDefined(seriesDate)) {
                seriesDates.put(seriesId, seriesDate);
            }
        }
        if (StringTool.isDefined(studyUid)) {
            // Putting back an already linked map does nothing; newly created study and series maps
            // need it to become part of the tree.
            studies.put(studyUid, series);
            requestTree.put(requestId, studies);
            if (StringTool.isDefined(studyDescription)) {
                studyDescriptions.put(studyUid, studyDescription);
            }
            if (StringTool.isDefined(studyDate)) {
               studyDates.put(studyUid, studyDate);
            }
        }
    }

    /**
     * Loads all uids, which were found in the main request, depending on the request.
     * <ne>Accession numbers are only stored, but not added to the tree structure as no study uids are known at this time.</ne>
     *
     * Supported requests:
     * <ol>
     *    <li>Image-Level loading: image uids are known</li>
     *    <li>Series-Level loading: series uids are known</li>
     *    <li>Study-Level loading: study uids are known</li>
     *    <li>Accession-Number loading: accession numbers are known</li>
     * </ol>
     * 
     * @param message the <tt>ImageRequestMessage</tt>, which was received for this load.
     */
    public void loadRequest(final ImageRequestMessage message) {
        // Only the flags are reset per request; selected studies and accessions from earlier
        // requests remain.
        studyLevelLoad = false;
        newSender = message.senderID >= SENDER_VERSION_THRESHOLD;
        DataLoadVerifier.logInfo("The following UIDs were found in ImageRequestMessage: ");
        //check for image uids
        if (hasImageUids(message)) {
            // Image level uses only the first study and first series; the count is the number of
            // image uids, e.g. 3 image uids store 3.
            addSeries(message.getRequestID(), message.studyUIDs[0], message.seriesUIDs[0], message.imageUIDs.length);
            DataLoadVerifier.logInfo("StudyUID: " + message.studyUIDs[0] + ", SeriesUID: " + message.seriesUIDs[0] + ", No of images: " + message.imageUIDs.length);
            DataLoadVerifier.logInfo("Loading on image level!");
            //check for series uids
        } else if (hasSeriesUids(message)) {
            // Every series is filed under the first study uid with count -1 until loadStudyContent
            // supplies the real number.
            for (int i = 0; i < message.seriesUIDs.length; i++) {
                addSeries(message.getRequestID(), message.studyUIDs[0], message.seriesUIDs[i], -1);
                DataLoadVerifier.logInfo("StudyUID: " + message.studyUIDs[0] + ", SeriesUID: " + message.seriesUIDs[i]);
            }
            DataLoadVerifier.logInfo("Loading on series level!");
        } else if (hasStudyUids(message)) {
            // Makes isAllowed reject studies outside selectedStudyUids until the next request or
            // resetSelection.
            studyLevelLoad = true;
            for (int i = 0; i < message.studyUIDs.length; i++) {
                addStudy(message.getRequestID(), message.studyUIDs[i]);
                selectedStudyUids.add(message.studyUIDs[i]);
                DataLoadVerifier.logInfo("StudyUID: " + message.studyUIDs[i] + " (Selected Study)");
            }
            DataLoadVerifier.logInfo("Loading on study level!");
        } else if(hasAccessions(message)) {
            for (int i = 0; i < message.accession.length; i++) {
                selectedAccessions.add(message.accession[i]);
                DataLoadVerifier.logInfo("AccessionNumber: " + message.accession[i] + " (Selected Accession Number)");
            }
        }
    }

    /**
     * Checks, whether the given <tt>message</tt> consists correct study information.
     *
     * @param message the <tt>ImageRequestMessage</tt>, which shall be checked.
     * @return {@code true}, if the <tt>message</tt> has correct study information, otherwise <a href="#false">false</a>.
     */
    private static boolean hasStudyUids(final ImageRequestMessage message) {
        return !ArrayUtils.isNullOrEmpty(message.studyUIDs);
    }

    /**
     * Checks, whether the given <tt>message</tt> consists correct series information.
     *
     * @param message the <tt>ImageRequestMessage</tt>, which shall be checked.
     * @return {@code true}, if the <tt>message</tt> has correct series information, otherwise <a href="#false">false</a>.
     */
    private static boolean hasSeriesUids(final ImageRequestMessage message) {
        // Series uids without study uids do not count, so such a message falls through to the
        // accession check.
        return (!ArrayUtils.isNullOrEmpty(message.seriesUIDs) && hasStudyUids(message));
    }

    /**
     * Checks, whether the given <tt>message</tt> consists correct image information.
     *
     * @param message the <tt>ImageRequestMessage</tt>, which shall be checked.
     * @return {@code true}, if the <tt>message</tt> has correct image information, otherwise <a href="#false">false</a>.
     */
    private static boolean hasImageUids(final ImageRequestMessage message) {
        return (!ArrayUtils.isNullOrEmpty(message.imageUIDs) && !ArrayUtils.isNullOrEmpty(message.seriesUIDs) && hasStudyUids(message));
    }

    /**
     * Checks, whether the given <tt>message</tt> consists correct accession numbers.
     *
     * @param message the <tt>ImageRequestMessage</tt>, which shall be checked.
     * @return {@code true}, if the <tt>message</tt> has correct accession numbers, otherwise <a href="#false">false</a>.
     */
    private static boolean hasAccessions(final ImageRequestMessage message) {
        return !ArrayUtils.isNullOrEmpty(message.accession);
    }

    /**
     * Stores the study and series information (descriptions, dates and image counts) of the given message.
     *
     * @param message the <tt>ImageRequestContentMessage</tt>, containing the study information from the viewer server.
     */
    public void loadStudyContent(final ImageRequestContentMessage message) {
        for (final StudyNode studyNode : message.getStudies()) {
            final String studyDescription = (String) studyNode.getValue("studyDescription");
            String date = null;
            if((studyNode.getValue("studyDate") != null)) {
                // A trailing space is added to the raw date before formatting; a time, if present,
                // is appended directly to the formatted result.
                String dateString = (String)studyNode.getValue("studyDate") + " ";
                date = UserFormatMap.getInstance().reformatDateTimeValue("date", dateString);
            }
            if((studyNode.getValue("studyTime") != null)) {
                String timeString = (String)studyNode.getValue("studyTime");
                String time = UserFormatMap.getInstance().reformatDateTimeValue("time", timeString);
                date = (date == null) ? time : date + time;
            }

            // getChilds yields a raw Iterator; each element is cast to SeriesNode, so any other
            // child type throws ClassCastException.
            final Iterator serIter = studyNode.getChilds();
            while (serIter.hasNext()) {
                final SeriesNode seriesNode = (SeriesNode) serIter.next();
                final String seriesDescription = (String) seriesNode.getValue("seriesDescription");
                String seriesDate = null;
                if((seriesNode.getValue("seriesDate") != null)) {
                    String dateString = (String)seriesNode.getValue("seriesDate") + " ";
                    seriesDate = UserFormatMap.getInstance().reformatDateTimeValue("date", dateString);
                }
                if((seriesNode.getValue("seriesTime") != null)) {
                    String seriesTimeString = (String)seriesNode.getValue("seriesTime");
                    String seriesTime = UserFormatMap.getInstance().reformatDateTimeValue("time", seriesTimeString);
                    seriesDate = (seriesDate == null) ? seriesTime : seriesDate + seriesTime;
                }
                // Every series must carry numberOfSeriesRelatedImages as an Integer; a missing
                // value fails on unboxing and stops the rest of the message.
                final int numberOfSeriesImage = (Integer) seriesNode.getValue("numberOfSeriesRelatedImages");
                // Study description and date are repeated for each series; a study without series
                // is never stored by this method.
                storeEntry(message.getRequestID(), studyNode.getUID(), studyDescription, date, seriesNode.getUID(), seriesDescription, seriesDate, numberOfSeriesImage);
                
             }
        }
    }

    /**
     * Returns all study uids stored under the given request id.
     *
     * @param studyUid the request id, under which the study uids were stored.
     * @return a <tt>Set</tt> containing all study uids of this request. If the request id
     *         was not found in the cache, an empty set is returned.
     */
    public Set<String> getSeriesUids(final String studyUid) {
        // The argument is looked up as a request id and the study uids under it are returned. The
        // result is a live key view of the tree; only the not-found case gets a fresh set.
        if (requestTree.containsKey(studyUid)) {
            return requestTree.get(studyUid).keySet();
        }
        return Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * Returns all study uids of all requests.
     *
     * @return a <tt>Set</tt> containing all study uids related to the requestTree.
     */
    public Set<String> getStudyUids() {
        // A fresh set; a study uid present in several requests appears once.
        final Set<String> studyUids = Collections.synchronizedSet(new HashSet<String>());
        for (final String requestId : requestTree.keySet()) {
            studyUids.addAll(requestTree.get(requestId).keySet());
        }
        return studyUids;
    }

    /**
     * Returns the series uids stored for the given study, searched in all requests.
     *
     * @param seriesUid the study uid, whose series uids are returned.
     * @return a <tt>Set</tt> containing all series uids of this study, or an empty set, if the study was not found
     *         in the cache.
     */
    public Set<String> getImageUids(final String seriesUid) {
        // The argument is looked up as a study uid, and its series uids come from the first
        // request holding it; iteration order across requests is unspecified.
        for (final String requestId : requestTree.keySet()) {
            final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studyNode = requestTree.get(requestId);
            // The null check covers a request removed by clearCache between reading the keys and
            // reading the entry.
            if ((studyNode != null) && studyNode.containsKey(seriesUid)) {
                final Set<String> imageUids = studyNode.get(seriesUid).keySet();
                // An empty live view is swapped for a fresh set; a non-empty one is returned live.
                if (imageUids.isEmpty()) {
                    return Collections.synchronizedSet(new HashSet<String>());
                }
                return imageUids;
            }
        }
        return Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * Returns the number of images stored for the requested series.
     *
     * @param studyUid  the study uid of the study request. It is mandatory to pass the correct study uid with this
     *                  method!
     * @param seriesUid the series uid of the series request. It is mandatory to pass the correct series uid with this
     *                  method!
     * @return the number of images stored for the series, or {@code 0}, if the series was not found.
     */
    public int getImageCount(final String studyUid, final String seriesUid) {
        // Returns the first match across requests. A series known only from a series-level request
        // yields -1, so 0 (not found) and -1 (count unknown) differ.
        for (final String requestId : requestTree.keySet()) {
            final ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> studyNode = requestTree.get(requestId);
            if ((studyNode != null) && studyNode.containsKey(studyUid)) {
                final ConcurrentHashMap<String, Integer> series = studyNode.get(studyUid);
                if (series.containsKey(seriesUid)) {
                    return series.get(seriesUid);
                }
            }
        }
        return 0;
    }

    /**
     * Gets the study description for the given <tt>studyUid</tt>
     *
     * @param studyUid the study uid of the study request. It is mandatory to pass the correct study uid with this
     *                 method!
     * @return the study description based on the given <tt>studyUid</tt> or null, if no or an invalid study uid was
     *         passed.
     */
    public String getStudyDescription(final String studyUid) {
        return studyDescriptions.get(studyUid);
    }

    /**
     * Gets the series description for the given <tt>seriesUid</tt>
     *
     * @param seriesUid the series uid of the series request. It is mandatory to pass the correct series uid with this
     *                  method!
     * @return the series description based on the given <tt>seriesUid</tt> or null, if no or an invalid series uid was
     *         passed.
     */
    public String getSeriesDescription(final String seriesUid) {
        return seriesDescriptions.get(seriesUid);
    }

    /**
     * Gets the study date for the given <tt>studyUid</tt>
     *
     * @param studyUid the study uid of the study request. It is mandatory to pass the correct study uid with this
     *                 method!
     * @return the study date based on the given <tt>studyUid</tt> or null, if no or an invalid study uid was
     *         passed.
     */
    public String getStudyDate(final String studyUid) {
        return studyDates.get(studyUid);
    }

    /**
     * Gets the series date for the given <tt>seriesUid</tt>
     *
     * @param seriesUid the series uid of the series request. It is mandatory to pass the correct series uid with this
     *                  method!
     * @return the series date based on the given <tt>seriesUid</tt> or null, if no or an invalid series uid was
     *         passed.
     */
    public String getSeriesDate(final String seriesUid) {
        return seriesDates.get(seriesUid);
    }

    /**
     * Removes all entries in cache.
     */
    public void clearCache() {
        // Selections and flags are left alone; resetSelection handles those.
        requestTree.clear();
        studyDescriptions.clear();
        studyDates.clear();
        seriesDescriptions.clear();
        seriesDates.clear();
    }

    /**
     * Resets the selected study uids and accession numbers.
     */
    public void resetSelection() {
        selectedStudyUids.clear();
        selectedAccessions.clear();
        studyLevelLoad = false;
        newSender = false;
    }

    /**
     * Returns all selected study uids. A study uid counts as being selected, after a main request, which send study
     * uids for study level loading.
     *
     * @return a <tt>Set</tt> containing all selected study uids, or an empty {@code Set}, if there are no.
     */
    public Set<String> getSelectedStudyUids() {
        // Returns a copy so callers can iterate without holding the set's lock.
        return Collections.synchronizedSet(new HashSet<String>(selectedStudyUids));
    }

    /**
     * Returns all selected accession numbers. A accession number counts as being selected, after a main request,
     * which send accession numbers.
     *
     * @return a <tt>Set</tt> containing all selected accession numbers, or an empty {@code Set}, if there are no.
     */
    public Set<String> getSelectedAccessions() {
        return Collections.synchronizedSet(new HashSet<String>(selectedAccessions));
    }

    /**
     * Returns whether a study is allowed to display.
     * <p/>
     * The study will be allowed, if there is no study uid passed, no study level load happened or the passed study uid
     * was found in the "selected studies".
     *
     * @param studyUid the study uid, that is checked.
     * @return {@code true}, if the <tt>studyUid</tt> was found among the selected studies, or the study will be
     *         displayed anyway.
     */
    public boolean isAllowed(final String studyUid) {
        // Everything is allowed unless the last request was study level; after a study-level load
        // of A, A passes and B is rejected.
        return (!StringTool.isDefined(studyUid) || !studyLevelLoad || selectedStudyUids.contains(studyUid));
    }

    /**
     * These accessors hand out the live maps; changes through them alter the tracker's state.
     */
    protected ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>> getTree() {
        return requestTree;
    }

    protected ConcurrentHashMap<String, String> getStudyDescriptions() {
        return studyDescriptions;
    }

    protected ConcurrentHashMap<String, String> getStudyDates() {
        return studyDates;
    }

    protected ConcurrentHashMap<String, String> getSeriesDates() {
        return seriesDates;
    }

    protected ConcurrentHashMap<String, String> getSeriesDescriptions() {
        return seriesDescriptions;
    }

    protected boolean isStudyLevelLoad() {
        return studyLevelLoad;
    }

    public boolean isNewSender() {
        return newSender;
    }
}
