package com.fenvonor.jiveX.viewer.model.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Map;

/**
 * An event to request or reload studies, series and images.
 */
public class StudyRequestEvent extends RVEvent<StudyRequestEvent.StudyRequestType> {

    /**
     * Request types
     */
    public static enum StudyRequestType implements RVEventType {
        /**
         * The REQUEST_ and RELOAD_ kinds all share the one property set below. Only the type tells
         * them apart.
         */
        REQUEST_STUDIES, REQUEST_SERIES, REQUEST_IMAGES, RELOAD_STUDIES, RELOAD_SERIES, RELOAD_IMAGES
    }

    // Key values for value-map
    private static final String INSTANCE_UIDS_KEY = "INSTANCEUIDS";
    private static final String SERIES_UIDS_KEY = "SERIESUIDS";
    private static final String STUDY_UIDS_KEY = "STUDYUIDS";
    /**
     * The Map interface promises no iteration order, so any required study order has to travel in
     * this array.
     */
    private static final String ORDERED_STUDY_UIDS_KEY = "ORDEREDSTUDYUIDS";
    private static final String SENDER_ID_KEY = "SENDERID";
    private static final String FORCE_UNCOMPRESSED_KEY = "FORCEUNCOMPRESSED";

    /**
     * Default constructor without any property values.
     * These values can be set by starting setter functions.
     *
     * @param requestType Study request type
     */
    public StudyRequestEvent(final StudyRequestType requestType) {
        // Unlike ViewerQueryEvent, this constructor does not call sendImmediately.
        super(RVEventGroup.VB_Client_Connection, requestType);
    }

    /**
     * Getter method for instance UIDs
     * 
     * @return Map instance UID Map
     */
    public Map getInstanceUids() {
        // This is a raw Map, so neither keys nor values are type-checked.
        return getValue(INSTANCE_UIDS_KEY, Map.class);
    }

    /**
     * Setter method for instance UIDs
     *
     * @param uids UID Map
     */
    public void setInstanceUids(Map uids) {
        putProperty(INSTANCE_UIDS_KEY, uids);
    }

    /**
     * Getter method for series UIDs
     * 
     * @return Map series UID Map
     */
    public Map getSeriesUids() {
        return getValue(SERIES_UIDS_KEY, Map.class);
    }

    /**
     * Setter method for series UIDs
     *
     * @param uids UID Map
     */
    public void setSeriesUids(Map uids) {
        putProperty(SERIES_UIDS_KEY, uids);
    }

    /**
     * Getter method for study UIDs
     * 
     * @return Map study UID Map
     */
    public Map getStudyUids() {
        // The same key string is used by ViewerQueryEvent for a Set. Here it is read back as a
        // Map.
        return getValue(STUDY_UIDS_KEY, Map.class);
    }

    /**
     * Setter method for study UIDs
     *
     * @param uids UID Map
     */
    public void setStudyUids(Map uids) {
        putProperty(STUDY_UIDS_KEY, uids);
    }

    /**
     * Getter method for ordered study UIDs
     * 
     * @return String[] StudyUIDs
     */
    public String[] getOrderedStudyUids() {
        return getValue(ORDERED_STUDY_UIDS_KEY, String[].class);
    }

    /**
     * Setter method for ordered study UIDs
     *
     * @param uids ordered study UIDs
     */
    public void setOrderedStudyUids(String[] uids) {
        putProperty(ORDERED_STUDY_UIDS_KEY, uids);
    }

    /**
     * Getter method for sender id
     * 
     * @return int sender id
     */
    public int getSenderId() {
        // -1 is the fallback, so an unset sender and a sender id of -1 look alike.
        return getValue(SENDER_ID_KEY, Integer.class, Integer.valueOf(-1));
    }

    /**
     * Setter method for sender id
     *
     * @param id sender id
     */
    public void setSenderId(int id) {
        putProperty(SENDER_ID_KEY, new Integer(id));
    }

    /**
     * Getter method for force uncompressed
     * 
     * @return boolean if forced or not
     */
    public boolean isForceUncompressed() {
        // An unset flag reads as false, so only an explicit true forces uncompressed.
        return getValue(FORCE_UNCOMPRESSED_KEY, Boolean.class, Boolean.valueOf(false));
    }

    /**
     * Setter method for force uncompressed
     *
     * @param b force uncompressed or not
     */
    public void setForceUncompressed(boolean b) {
        // The value is stored as a Boolean, matching the Boolean.class read in the getter.
        putProperty(FORCE_UNCOMPRESSED_KEY, new Boolean(b));
    }
}
