package com.fenvonor.jiveX.viewer.model.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;

/**
 * An event to execute ui actions from outside without direct dependency to viewbox.
 */
public class ViewerActionEvent extends RVEvent<ViewerActionEvent.ViewerAction> {
    /**
     * Actions pass their data only through the properties below. Nothing here ties a property to a
     * particular action, so each handler decides which ones it reads.
     */
    public static enum ViewerAction implements RVEventType {
        ABORTIMAGELOADING,
        KILLCONNECTION,
        CLOSEDIALOGS,
        OPENMRM,
        REFRESHSTUDYMANAGER,
        RELEASEFLOATINGLICENSE,
        RESETCHANGECACHE,
        CLEARCHANGECACHE,
        SAVESCREENSHOTSERIES,
        SEARCHUPDATE,
        SENDJIVEMESSAGE,
        STUDYSTATUSCANCEL,
        STUDYSTATUSCLOSE,
        SWAPTOVIEWERTAB,
        UPDATELOADPATIENTID,
        UPDATEPRELIMDIALOG,
        UPDATESTUDYCIRCLING,
        SETPRINTACTIONENABLED,
        SETEXPORTACTIONENABLED,
        SETECGIMAGECURRENTLYVISIBLE,
        REQUESTCAPTURES,
        OCCUPYFLOATINGLICENSE,
        DELETEELEMENTBYUID
    }

    // Key values for value-map
    private static final String FLOATING_LICENSE_TYPE_KEY = "FLOATINGLICENSETYPE";
    private static final String JIVE_MESSAGE_KEY = "JIVEMESSAGE";
    private static final String ENABLE_KEY = "ENABLE";
    private static final String INSTANCE_UID_KEY = "INSTANCEUID";
    private static final String ELEMENT_TYPE_KEY = "ELEMENTTYPE";
    /**
     * The delete reason, instance UID and element type are plain Strings with no fallback. An
     * unset one comes back as whatever getValue yields.
     */
    private static final String DELETE_REASON_KEY = "DELETEREASON";
    /**
     * ViewerQueryEvent and CaptureEvent use the same key string for the connection name.
     */
    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";
    private static final String PROGRESS_MONITOR_KEY = "PROGRESSMONITOR";
    /**
     * ViewerQueryEvent uses the same key string for the server name.
     */
    private static final String JIVEX_SERVER_KEY = "JIVEXSERVER";
    /**
     * The study id is a numeric Long, while the other identifiers here are String UIDs.
     */
    private static final String JIVE_STUDY_ID_KEY = "JIVESTUDYID";

    /**
     * Default constructor without any property values.
     * These values can be set by starting setter functions.
     *
     * @param viewerAction Action type
     */
    public ViewerActionEvent(final ViewerAction viewerAction) {
        // This constructor does not call sendImmediately. EventUtils.sendViewerAction sends such
        // an event with no properties set.
        super(RVEventGroup.VB_Client_Connection, viewerAction);
    }

    /**
     * Getter method for floating license type
     * 
     * @return int type
     */
    public int getFloatingLicenseType() {
        // -1 is the fallback, so an unset type and a type of -1 cannot be told apart.
        return getValue(FLOATING_LICENSE_TYPE_KEY, Integer.class, Integer.valueOf(-1));
    }

    /**
     * Setter method for floating license type
     * 
     * @param id type
     */
    public void setFloatingLicenseType(int id) {
        putProperty(FLOATING_LICENSE_TYPE_KEY, new Integer(id));
    }

    /**
     * Getter method for jive study id
     * 
     * @return long jive study id
     */
    public long getJiveStudyId() {
        // No fallback is passed here. If getValue yields null for an unset id, unboxing to long
        // throws a NullPointerException, so set the id before this is read.
        return getValue(JIVE_STUDY_ID_KEY, Long.class);
    }

    /**
     * Setter method for jive study id
     *
     * @param id jive study id
     */
    public void setJiveStudyId(long id) {
        // The id is autoboxed to Long, the class the getter asks for.
        putProperty(JIVE_STUDY_ID_KEY, id);
    }

    /**
     * Getter method for jive message
     * 
     * @return JiveMessage jive message
     */
    public JiveMessage getJiveMessage() {
        return getValue(JIVE_MESSAGE_KEY, JiveMessage.class);
    }

    /**
     * Setter method for jive message
     *
     * @param m jive message
     */
    public void setJiveMessage(JiveMessage m) {
        putProperty(JIVE_MESSAGE_KEY, m);
    }

    /**
     * Getter method for enable/disable info
     * 
     * @return boolean if enabled or not
     */
    public boolean isEnable() {
        // An unset flag reads as false, so "disable" and "never set" behave the same.
        return getValue(ENABLE_KEY, Boolean.class, Boolean.valueOf(false));
    }

    /**
     * Setter method for enable/disable
     *
     * @param b enable/disable
     */
    public void setEnable(boolean b) {
        // The value is stored as a Boolean, matching the Boolean.class read.
        putProperty(ENABLE_KEY, new Boolean(b));
    }

    /**
     * Getter method for instance UID
     * 
     * @return String instance UID
     */
    public String getInstanceUid() {
        return getValue(INSTANCE_UID_KEY, String.class);
    }

    /**
     * Setter method for instance UID
     *
     * @param uid String instance UID
     */
    public void setInstanceUid(String uid) {
        putProperty(INSTANCE_UID_KEY, uid);
    }

    /**
     * Getter method for element type
     * 
     * @return String type
     */
    public String getElementType() {
        return getValue(ELEMENT_TYPE_KEY, String.class);
    }

    /**
     * Setter method for element type
     *
     * @param type String type
     */
    public void setElementType(String type) {
        putProperty(ELEMENT_TYPE_KEY, type);
    }

    /**
     * Getter method for delete reason
     * 
     * @return String reason
     */
    public String getDeleteReason() {
        return getValue(DELETE_REASON_KEY, String.class);
    }

    /**
     * Setter method for delete reason
     *
     * @param reason String reason
     */
    public void setDeleteReason(String reason) {
        putProperty(DELETE_REASON_KEY, reason);
    }

    /**
     * Getter method for name of the connection
     * 
     * @return String connection name
     */
    public String getConnectionName() {
        return getValue(CONNECTION_NAME_KEY, String.class);
    }

    /**
     * Setter method for name of the connection
     *
     * @param name String connection name
     */
    public void setConnectionName(String name) {
        putProperty(CONNECTION_NAME_KEY, name);
    }


    /**
     * Getter method for ProgressDialog
     * 
     * @return ProgressDialog progress dialog
     */
    public ProgressDialog getProgressMonitor() {
        return getValue(PROGRESS_MONITOR_KEY, ProgressDialog.class);
    }

    /**
     * Setter method for ProgressDialog
     *
     * @param d progress dialog
     */
    public void setProgressMonitor(ProgressDialog d) {
        putProperty(PROGRESS_MONITOR_KEY, d);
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
