/*
 * Carries a ViewerEventType plus named properties on an RVEvent in the VB_Client_Connection group.
 * Setters store values under private keys with putProperty, and getters read them back by key and
 * class, with -1 as the default viewer id. Unlike the other event classes here, every instance
 * calls sendImmediately while it is being constructed.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.Set;

public class ViewerEvent extends RVEvent<ViewerEvent.ViewerEventType> {

    private static final String VIEWER_ID_KEY = "VIEWERID";

    private static final String STUDY_UID_KEY = "STUDYUID";

    private static final String STUDY_UIDS_KEY = "STUDYUIDS";

    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";

    private static final String JIVEX_SERVER_KEY = "JIVEXSERVER";

    public enum ViewerEventType implements RVEventType {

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

    public ViewerEvent(final ViewerEventType command) {
        super(RVEventGroup.VB_Client_Connection, command);
        // Called in the constructor, so it runs before any property setter can be used.
        sendImmediately();
    }

    public int getViewerId() {
        // -1 when no viewer id was set.
        return getValue(VIEWER_ID_KEY, Integer.class, -1);
    }

    public void setViewerId(final int viewerId) {
        putProperty(VIEWER_ID_KEY, viewerId);
    }

    /**
     * Raw Set, stored apart from the single study UID under STUDY_UID_KEY, so setting one leaves
     * the other untouched.
     */
    public Set getStudyUids() {
        return getValue(STUDY_UIDS_KEY, Set.class);
    }

    public void setStudyUids(final Set studyUids) {
        putProperty(STUDY_UIDS_KEY, studyUids);
    }

    public String getStudyUid() {
        return getValue(STUDY_UID_KEY, String.class);
    }

    public void setStudyUid(final String studyUid) {
        putProperty(STUDY_UID_KEY, studyUid);
    }

    public String getConnectionName() {
        return getValue(CONNECTION_NAME_KEY, String.class);
    }

    public void setConnectionName(final String connectionName) {
        putProperty(CONNECTION_NAME_KEY, connectionName);
    }

    public String getJiveXServer() {
        return getValue(JIVEX_SERVER_KEY, String.class);
    }

    public void setJiveXServer(final String jiveXServer) {
        putProperty(JIVEX_SERVER_KEY, jiveXServer);
    }
}
