package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;
import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.tools.calendar.CalendarTool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Requests listing, fetching or changing demo list containers and their groups. The request type
 * is one of the TYPE_ constants.
 */
public class DemoListRequestMessage implements JiveMessage {

    private static final long serialVersionUID = -14651321887L;

    public static String id = "DemoListRequestMessage";

    public final static String TYPE_GET_ALL = "GET_ALL";
    public static final String TYPE_GET_CONTAINER = "GET_CONTAINER" ;

    public final static String TYPE_CONTAINER_NEW = "CONTAINER_NEW" ;
    public final static String TYPE_CONTAINER_DELETE = "CONTAINER_DELETE" ;
    public final static String TYPE_CONTAINER_DELETE_SERIES = "CONTAINER_DELETE_SERIES" ;
    public final static String TYPE_CONTAINER_CLEAN = "CONTAINER_CLEAN";
    /**
     * The value is spelled differently from the constant's name. Compare against the constant,
     * never a retyped literal.
     */
    public final static String TYPE_CONTAINER_DUPLICATE = "CONTAINER_DULICATE" ;

    public final static String TYPE_GROUPS_GET = "GROUPS_GET" ;
    public final static String TYPE_GROUPS_INSERT = "GROUPS_INSERT" ;
    public final static String TYPE_GROUPS_UPDATE = "GROUPS_UPDATE" ;
    public final static String TYPE_GROUPS_DELETE = "GROUPS_DELETE" ;

    public final static String TYPE_CONTAINER_UPDATE_ONLY = "CONTAINER_UPDATE_ONLY";
    public final static String TYPE_CONTAINER_UPDATE_FULL = "CONTAINER_UPDATE_FULL";
    public final static String TYPE_CONTAINER_UPDATE_PREFS = "CONTAINER_UPDATE_PREFS";
    public final static String TYPE_CONTAINER_UPDATE_CONDITIONS = "CONTAINER_UPDATE_CONDITIONS" ;
    public final static String TYPE_CONTAINER_UPDATE_ENTRIES = "CONTAINER_UPDATE_ENTRIES";
    public final static String TYPE_CONTAINER_UPDATE_PROPERTY = "CONTAINER_UPDATE_PROPERTY";

    /**
     * Holds all 17 TYPE_ constants, filled once in the static block. It is public and mutable.
     * Neither the constructor nor setRequestType checks against it, so any string, null included,
     * is accepted.
     */
    public final static Set<String> typeSet = new HashSet<>();

    /**
     * The constructor always overwrites this default with its argument.
     */
    private String requestType = TYPE_GET_ALL;
    private boolean useDateRange;
    private Date dateRangeStart;
    private Date dateRangeEnd;
    /**
     * Null until setMessageData is called. toString then prints "null" for the size.
     */
    private List<DemoListContainer> data;
    private Vector<String> dataFieldNames;
    private String messageToken;
    private boolean includeContent;
    private boolean includeUnscheduled;
    /**
     * noGroups, deleteReason and deleteHost only ride along with the message. They are not shown
     * by toString.
     */
    private boolean noGroups;
    private JiveDataID containerGroupID;
    private String deleteReason;
    private String deleteHost;

    static {
        typeSet.add(TYPE_GET_ALL);
        typeSet.add(TYPE_GET_CONTAINER);
        typeSet.add(TYPE_CONTAINER_NEW);
        typeSet.add(TYPE_CONTAINER_DELETE);
        typeSet.add(TYPE_CONTAINER_DELETE_SERIES);
        typeSet.add(TYPE_CONTAINER_DUPLICATE) ;
        typeSet.add(TYPE_CONTAINER_CLEAN);
        typeSet.add(TYPE_CONTAINER_UPDATE_ONLY);
        typeSet.add(TYPE_CONTAINER_UPDATE_FULL);
        typeSet.add(TYPE_CONTAINER_UPDATE_PREFS);
        typeSet.add(TYPE_CONTAINER_UPDATE_CONDITIONS);
        typeSet.add(TYPE_CONTAINER_UPDATE_ENTRIES);
        typeSet.add(TYPE_CONTAINER_UPDATE_PROPERTY);
        typeSet.add(TYPE_GROUPS_GET);
        typeSet.add(TYPE_GROUPS_INSERT);
        typeSet.add(TYPE_GROUPS_UPDATE);
        typeSet.add(TYPE_GROUPS_DELETE);
    }

    /**
     * constructor to request or update a "window" of Demo container Lists..
     * @param requestType update/insert/delete/list
     */
    public DemoListRequestMessage(String requestType) {
        this.requestType = requestType ;
        // Each construction gets a fresh random 36-character uppercase UUID text, so two messages
        // built with the same type still differ by token.
        this.messageToken = UUID.randomUUID().toString().toUpperCase();
    }

    public void setMessageData(List<DemoListContainer> data) {
        this.data = data;
    }

    public List<DemoListContainer> getMessageData() {
        return data;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setDataFieldNames(Vector<String> dataFieldNames) {
        this.dataFieldNames = dataFieldNames;
    }

    public Vector<String> getDataFieldNames() {
        return dataFieldNames;
    }

    /**
     * Determines whether the dateRangeStart and dateRangeEnd shall be used
     * when requesting the demo list.
     *
     * When the date range is used the RDBMS should only return DemoListConainers
     * that have a Date in their checkInTime in between dateRangeStart and dateRangeEnd.
     *
     * @see #setDateRange
     * @see #getDateRangeStart
     * @see #getDateRangeEnd
     *
     * @param useDateRange Determines whether to use or ignore dateRangeStart and dateRangeEnd when requestion the date.
     */
    public void setUseDateRange(boolean useDateRange) {
        // This flag is separate from the dates. Setting it does not require setDateRange to have
        // been called, and both dates may still be null.
        this.useDateRange = useDateRange;
    }

    /**
     * Determines whether the dateRangeStart and dateRangeEnd shall be used
     * when requesting the demo list.
     *
     * @see #setDateRange
     * @see #getDateRangeStart
     * @see #getDateRangeEnd
     *
     * @return Whether to use or ignore dateRangeStart and dateRangeEnd when requestion the date.
     */
    public boolean isUseDateRange() {
        return useDateRange;
    }

    /**
     * Sets the start and end date from which <code>DemoListContainers</code> should be selected.
     *
     * This data takes effect when the <code>useDateRange</code> property is set to <code>true</code>.
     *
     * @see #setUseDateRange
     * @see #isUseDateRange
     * @see #getDateRangeStart
     * @see #getDateRangeEnd
     *
     * @param dateRangeStart The start date of the time window to select the container from. Maybe <code>null</code>.
     * @param dateRangeEnd The end date of the time window to select the container from. Maybe <code>null</code>.
     */
    public void setDateRange(Date dateRangeStart, Date dateRangeEnd) {
        // Start and end are stored as given. Their order is not checked, and either may be null.
        this.dateRangeStart = dateRangeStart;
        this.dateRangeEnd = dateRangeEnd;
    }

    /**
     * Gets the start date from which <code>DemoListContainers</code> should be selected.
     *
     * This data takes effect when the <code>useDateRange</code> property is set to <code>true</code>.
     *
     * @see #setUseDateRange
     * @see #isUseDateRange
     * @see #setDateRange
     * @see #getDateRangeEnd
     *
     * @return The start date of the time window to select the container from. Maybe <code>null</code>.
     */
    public Date getDateRangeStart() {
        return dateRangeStart;
    }

    /**
     * Gets the end date from which <code>DemoListContainers</code> should be selected.
     *
     * This data takes effect when the <code>useDateRange</code> property is set to <code>true</code>.
     *
     * @see #setUseDateRange
     * @see #isUseDateRange
     * @see #getDateRangeStart
     * @see #setDateRange
     *
     * @return The end date of the time window to select the container from. Maybe <code>null</code>.
     */
    public Date getDateRangeEnd() {
        return dateRangeEnd;
    }

    public String toString() {

        // The range is printed only when the flag is set. Dates that were set while the flag is
        // false do not appear.
        return id
                + " [requestType="
                + requestType
                + ", "
                + (isUseDateRange() ? getRange() : "no date range")
                + "," + "includeUnscheduled=" + includeUnscheduled
                + "," + "includeContent=" + includeContent
                + "," + "containerGroupID=" + containerGroupID
                + ",data size:=" + (data != null ? data.size() : "null") + "]";
    }

    private String getRange() {

        // This pattern gives minute precision. Seconds are not shown.
        final String dateFormat = "yyyy-MM-dd HH:mm" ;

        Calendar start = null ;
        Calendar end = null ;

        // A null date is never passed on and is printed as 'null'.
        if ( getDateRangeStart() != null )
            start = CalendarTool.getCalendar( getDateRangeStart() ) ;
        if ( getDateRangeEnd() != null )
            end = CalendarTool.getCalendar( getDateRangeEnd() ) ;

        return "DateRange"
            + " start:'"
            + ( start == null ? "null"
                              : CalendarTool.formatDate( start, dateFormat ) )
            + "' end:'"
            + ( end == null ? "null"
                            : CalendarTool.formatDate( end, dateFormat ) )
            + "'" ;
    }

    /**
     * requests the RDBMS to include the content (message data)
     * into the reply message.
     *
     * @param f boolean
     */
    public void setIncludeContent(boolean f) {
        this.includeContent = f ;
    }

    /**
     * request containers with content to be returned in the reply message?
     *
     * @return boolean
     */
    public boolean isIncludeContent() {
        return includeContent;
    }

    /**
     * random token identifying this message.
     * @return String
     */
    public String getMessageToken() {
        return messageToken;
    }

    /**
     * can request to return all containers belonging to a certain group.
     *
     * @param containerGroupID JiveDataID
     */
    public void setContainerGroupID(JiveDataID containerGroupID) {
        this.containerGroupID = containerGroupID;
    }

    /**
     * get the group ID used as a filter for the containers to be returned.
     *
     * @return JiveDataID
     */
    public JiveDataID getContainerGroupID() {
        return containerGroupID;
    }

    /**
     * flag to include unscheduled containers in result list.
     *
     * @param includeUnscheduled boolean
     */
    public void setIncludeUnscheduled(boolean includeUnscheduled) {
        this.includeUnscheduled = includeUnscheduled;
    }

    /**
     * should unscheduled items be included in the result set?
     *
     * @return boolean
     */
    public boolean isIncludeUnscheduled() {
        return includeUnscheduled;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteHost(String deleteHost) {
        this.deleteHost = deleteHost;
    }

    public String getDeleteHost() {
        return deleteHost;
    }

    public void setNoGroups(boolean noGroups) {
        this.noGroups = noGroups;
    }

    public boolean isNoGroups() {
        return noGroups;
    }
}
