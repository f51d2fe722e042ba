/*
 * Asks for studies, series or images to be loaded or reloaded, carrying UID collections and load
 * options as named properties on an RVEvent in the VB_Client_Connection group. Setters store under
 * private keys and getters read back by key and class. The sender id defaults to -1 and the
 * uncompressed flag to false.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.List;
import java.util.Map;

public class LoadRequestEvent extends RVEvent<LoadRequestEvent.LoadRequestType> {

    private static final String INSTANCE_UIDS_KEY = "INSTANCEUIDS";
    private static final String SERIES_UIDS_KEY = "SERIESUIDS";
    private static final String STUDY_UIDS_KEY = "STUDYUIDS";
    private static final String ORDERED_STUDY_UIDS_KEY = "ORDEREDSTUDYUIDS";
    private static final String SENDER_ID_KEY = "SENDERID";
    private static final String FORCE_UNCOMPRESSED_KEY = "FORCEUNCOMPRESSED";

    private static final String UID_TRIPLES_KEY = "UIDTRIPLES";

    public enum LoadRequestType implements RVEventType {

        REQUEST_STUDIES,

        REQUEST_SERIES,

        REQUEST_IMAGES,

        RELOAD_STUDIES,

        RELOAD_SERIES,

        RELOAD_IMAGES
    }

    public LoadRequestEvent(final LoadRequestType versionNotificationType) {
        super(RVEventGroup.VB_Client_Connection, versionNotificationType);
    }

    /**
     * Raw Map, so key and value types are neither declared nor checked.
     */
    public Map getInstanceUids() {
        return getValue(INSTANCE_UIDS_KEY, Map.class);
    }

    public void setInstanceUids(final Map instanceUids) {
        putProperty(INSTANCE_UIDS_KEY, instanceUids);
    }

    public List<UIDTriple> getUidTriples() {
        // Read back as a raw List, so the UIDTriple element type is not checked.
        return getValue(UID_TRIPLES_KEY, List.class);
    }

    public void setUidTriples(final List<UIDTriple> uidTriples) {
        putProperty(UID_TRIPLES_KEY, uidTriples);
    }

    public Map getSeriesUids() {
        return getValue(SERIES_UIDS_KEY, Map.class);
    }

    public void setSeriesUids(final Map seriesUids) {
        putProperty(SERIES_UIDS_KEY, seriesUids);
    }

    public Map getStudyUids() {
        return getValue(STUDY_UIDS_KEY, Map.class);
    }

    public void setStudyUids(final Map studyUids) {
        putProperty(STUDY_UIDS_KEY, studyUids);
    }

    /**
     * The ordered array is kept apart from the studyUids map, under its own key.
     */
    public String[] getOrderedStudyUids() {
        return getValue(ORDERED_STUDY_UIDS_KEY, String[].class);
    }

    public void setOrderedStudyUids(final String[] orderedStudyUids) {
        putProperty(ORDERED_STUDY_UIDS_KEY, orderedStudyUids);
    }

    public int getSenderId() {
        // -1 when no sender id was set.
        return getValue(SENDER_ID_KEY, Integer.class, -1);
    }

    public void setSenderId(final int senderId) {
        putProperty(SENDER_ID_KEY, senderId);
    }

    public boolean isForceUncompressed() {
        return getValue(FORCE_UNCOMPRESSED_KEY, Boolean.class, false);
    }

    public void setForceUncompressed(final boolean forceUncompressed) {
        putProperty(FORCE_UNCOMPRESSED_KEY, forceUncompressed);
    }
}
