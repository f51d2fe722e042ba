/*
 * Carries a command for the client connection as a ClientCommandType plus named properties on an
 * RVEvent in the VB_Client_Connection group. Setters store values under private keys with
 * putProperty, and getters read them back by key and class. The int and boolean getters fall back
 * to a default for an unset key, while the object getters and getJiveStudyId pass none.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;

public class ClientCommandEvent extends RVEvent<ClientCommandEvent.ClientCommandType> {

    /**
     * Each key names one property of this event; two setters sharing a key would overwrite each
     * other.
     */
    private static final String FLOATING_LICENSE_TYPE_KEY = "FLOATINGLICENSETYPE";
    private static final String JIVE_MESSAGE_KEY = "JIVEMESSAGE";
    private static final String ENABLE_KEY = "ENABLE";
    private static final String INSTANCE_UID_KEY = "INSTANCEUID";
    private static final String ELEMENT_TYPE_KEY = "ELEMENTTYPE";
    private static final String DELETE_REASON_KEY = "DELETEREASON";
    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";
    private static final String PROGRESS_MONITOR_KEY = "PROGRESSMONITOR";
    private static final String JIVE_XSERVER_KEY = "JIVEXSERVER";
    private static final String JIVE_STUDY_ID_KEY = "JIVESTUDYID";

    /**
     * Command kinds; all share the event group, so the type alone distinguishes commands.
     */
    public enum ClientCommandType implements RVEventType {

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
        SUSPENDG2DICTATION,
        OCCUPYFLOATINGLICENSE,
        DELETEELEMENTBYUID;

    }

    public ClientCommandEvent(final ClientCommandType vbClientCommandType) {
        super(RVEventGroup.VB_Client_Connection, vbClientCommandType);
    }

    public int getFloatingLicenseType() {
        // -1 when no floating license type was set.
        return getValue(FLOATING_LICENSE_TYPE_KEY, Integer.class, -1);
    }

    public void setFloatingLicenseType(final int floatingLicenseType) {
        putProperty(FLOATING_LICENSE_TYPE_KEY, floatingLicenseType);
    }

    public long getJiveStudyId() {
        // Passes no default and unboxes the returned Long into a long, so set the study id before
        // reading it.
        return getValue(JIVE_STUDY_ID_KEY, Long.class);
    }

    public void setJiveStudyId(final long jiveStudyId) {
        // The long is boxed to Long, matching the class that getJiveStudyId asks for.
        putProperty(JIVE_STUDY_ID_KEY, jiveStudyId);
    }

    public JiveMessage getJiveMessage() {
        return getValue(JIVE_MESSAGE_KEY, JiveMessage.class);
    }

    public void setJiveMessage(final JiveMessage jiveMessage) {
        putProperty(JIVE_MESSAGE_KEY, jiveMessage);
    }

    public boolean isEnable() {
        // false when never set.
        return getValue(ENABLE_KEY, Boolean.class, false);
    }

    public void setEnable(final boolean enable) {
        putProperty(ENABLE_KEY, enable);
    }

    public String getInstanceUid() {
        return getValue(INSTANCE_UID_KEY, String.class);
    }

    public void setInstanceUid(final String instanceUid) {
        putProperty(INSTANCE_UID_KEY, instanceUid);
    }

    public String getElementType() {
        return getValue(ELEMENT_TYPE_KEY, String.class);
    }

    public void setElementType(final String elementType) {
        putProperty(ELEMENT_TYPE_KEY, elementType);
    }

    public String getDeleteReason() {
        return getValue(DELETE_REASON_KEY, String.class);
    }

    public void setDeleteReason(final String deleteReason) {
        putProperty(DELETE_REASON_KEY, deleteReason);
    }

    public String getConnectionName() {
        return getValue(CONNECTION_NAME_KEY, String.class);
    }

    public void setConnectionName(final String connectionName) {
        putProperty(CONNECTION_NAME_KEY, connectionName);
    }

    public ProgressDialogModel getProgressMonitor() {
        return getValue(PROGRESS_MONITOR_KEY, ProgressDialogModel.class);
    }

    public void setProgressMonitor(final ProgressDialogModel progressMonitor) {
        putProperty(PROGRESS_MONITOR_KEY, progressMonitor);
    }

    public String getJiveXServer() {
        return getValue(JIVE_XSERVER_KEY, String.class);
    }

    public void setJiveXServer(final String jiveXServer) {
        putProperty(JIVE_XSERVER_KEY, jiveXServer);
    }
}
