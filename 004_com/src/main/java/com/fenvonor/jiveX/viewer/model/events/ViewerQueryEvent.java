package com.fenvonor.jiveX.viewer.model.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Set;

/**
 * An event to get ui stuff from viewer without direct dependency
 */
public class ViewerQueryEvent extends RVEvent<ViewerQueryEvent.ViewerQuery> {

    /**
     * Query kinds answered by whoever handles the event. The answer comes back through the event's
     * return value, which EventUtils reads as soon as sendEvent returns.
     */
    public static enum ViewerQuery implements RVEventType {
        ISADMINORQA,
        GETCURRENTSERVERCONNECTION,
        GETFIRSTNAME,
        GETLOADEDPATIENTID,
        GETLOGINNAME,
        GETLOGINPASSWORD,
        GETNAME,
        GETSURNAME,
        GETUSERGROUPNAME,
        GETUSERRIGHTS,
        GETVIDEOPROVIDERURL,
        CHECKLOADPREREQUISITES,
        ISHPSELECTIONENABLED,
        GETSTUDYSTATUS,
        GETSTUDYRECORD,
        ISALLOWECGCHANGE,
        GETSELECTEDPATIDINSTUDYMAN
    }

    // Key values for value-map
    private static final String VIEWER_ID_KEY = "VIEWERID";
    private static final String STUDY_UID_KEY = "STUDYUID";
    /**
     * StudyRequestEvent uses the same key string, but there it holds a Map. Here it holds a Set.
     */
    private static final String STUDY_UIDS_KEY = "STUDYUIDS";
    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";
    private static final String JIVEX_SERVER_KEY = "JIVEXSERVER";

    /**
     * Default constructor without any property values.
     * These values can be set by starting setter functions.
     * The event is marked to be sent immediately.
     *
     * @param viewerQueryType Type of query
     */
    public ViewerQueryEvent(final ViewerQuery viewerQueryType) {
        super(RVEventGroup.VB_Client_Connection, viewerQueryType);
        // Only this event type in the package marks itself here. Every query therefore carries the
        // mark, including the bare ones EventUtils builds.
        sendImmediately();
    }

    /**
     * Getter method for viewer id
     * 
     * @return int viewer id
     */
    public int getViewerId() {
        // -1 is passed as the fallback for an unset id, so an explicit -1 and a missing id read
        // the same.
        return getValue(VIEWER_ID_KEY, Integer.class, Integer.valueOf(-1));
    }

    /**
     * Setter method for viewer id
     *
     * @param id viewerId
     */
    public void setViewerId(int id) {
        putProperty(VIEWER_ID_KEY, new Integer(id));
    }
    
    /**
     * Getter method for study UIDs
     * 
     * @return Set study UID Set
     */
    public Set getStudyUids() {
        // This is a raw Set, so element types are not checked on store or read.
        return getValue(STUDY_UIDS_KEY, Set.class);
    }

    /**
     * Setter method for study UIDs
     *
     * @param uids UID Set
     */
    public void setStudyUids(Set uids) {
        putProperty(STUDY_UIDS_KEY, uids);
    }
    
    /**
     * Getter method for study UID
     * 
     * @return String study UID
     */
    public String getStudyUid() {
        return getValue(STUDY_UID_KEY, String.class);
    }

    /**
     * Setter method for study UID
     *
     * @param s UID String
     */
    public void setStudyUid(String s) {
        putProperty(STUDY_UID_KEY, s);
    }

    /**
     * Getter method for name of the connection
     * 
     * @return String name of the connection 
     */
    public String getConnectionName() {
        return getValue (CONNECTION_NAME_KEY, String.class);
    }

    /**
     * Setter method for name of the connection
     *
     * @param name String name of the connection
     */
    public void setConnectionName(String name) {
        putProperty(CONNECTION_NAME_KEY, name);
    }


    /**
     * Getter method for name of the jivex server
     * 
     * @return String name of the jivex server
     */
    public String getJivexServer() {
        return getValue (JIVEX_SERVER_KEY, String.class);
    }

    /**
     * Setter method for name of the jivex server
     *
     * @param name String name of the jivex server
     */
    public void setJivexServer(String name) {
        putProperty(JIVEX_SERVER_KEY, name);
    }
}
