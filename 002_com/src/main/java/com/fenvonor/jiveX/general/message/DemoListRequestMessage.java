package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;
import com.fenvonor.tools.calendar.CalendarTool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Message object <i>requesting</i> demo list data or sending an add/delete/edit notification with an updated
 * list of {@link DemoListContainer}s.
 * Response will be a {@link DemoListResponseMessage}.
 */
public class DemoListRequestMessage implements JiveMessage
{
    private static final long serialVersionUID = -14651321887L;
    public static String id = "DemoListRequestMessage";

    public static final String TYPE_GET_ALL = "GET_ALL";
    public static final String TYPE_GET_CONTAINER = "GET_CONTAINER";
    public static final String TYPE_CONTAINER_NEW = "CONTAINER_NEW";
    public static final String TYPE_CONTAINER_DELETE = "CONTAINER_DELETE";
    public static final String TYPE_CONTAINER_DELETE_SERIES = "CONTAINER_DELETE_SERIES";
    public static final String TYPE_CONTAINER_CLEAN = "CONTAINER_CLEAN";
    /**
     * The constant's string value is what gets compared and sent, so compare against the constant
     * rather than its text.
     */
    public static final String TYPE_CONTAINER_DUPLICATE = "CONTAINER_DULICATE";
    public static final String TYPE_CONTAINER_UPDATE_ONLY = "CONTAINER_UPDATE_ONLY";
    public static final String TYPE_CONTAINER_UPDATE_FULL = "CONTAINER_UPDATE_FULL";
    public static final String TYPE_CONTAINER_UPDATE_PREFS = "CONTAINER_UPDATE_PREFS";
    public static final String TYPE_CONTAINER_UPDATE_ENTRIES = "CONTAINER_UPDATE_ENTRIES";
    public static final String TYPE_CONTAINER_UPDATE_PROPERTY = "CONTAINER_UPDATE_PROPERTY";

    /**
     * Set of the accepted request-type strings. A new TYPE_ constant must also be added here to be
     * included. The set is public and mutable.
     */
    public static final Set<String> typeSet = new HashSet<String>();
    
    static {
        typeSet.add(TYPE_GET_ALL);
        typeSet.add(TYPE_GET_CONTAINER);
        typeSet.add(TYPE_CONTAINER_NEW);
        typeSet.add(TYPE_CONTAINER_DELETE);
        typeSet.add(TYPE_CONTAINER_DELETE_SERIES);
        typeSet.add(TYPE_CONTAINER_DUPLICATE);
        typeSet.add(TYPE_CONTAINER_CLEAN);
        typeSet.add(TYPE_CONTAINER_UPDATE_ONLY);
        typeSet.add(TYPE_CONTAINER_UPDATE_FULL);
        typeSet.add(TYPE_CONTAINER_UPDATE_PREFS);
        typeSet.add(TYPE_CONTAINER_UPDATE_ENTRIES);
        typeSet.add(TYPE_CONTAINER_UPDATE_PROPERTY);
    }

    /**
     * requestType: 
     * TYPE_GET_ALL 
     * TYPE_GET_CONTAINER 
     * TYPE_CONTAINER_NEW 
     * TYPE_CONTAINER_DELETE
     * TYPE_CONTAINER_DELETE_SERIES
     * TYPE_CONTAINER_CLEAN
     * TYPE_CONTAINER_DUPLICATE
     * TYPE_CONTAINER_UPDATE_ONLY
     * TYPE_CONTAINER_UPDATE_FULL
     * TYPE_CONTAINER_UPDATE_PREFS
     * TYPE_CONTAINER_UPDATE_ENTRIES
     * TYPE_CONTAINER_UPDATE_PROPERTY
     */
    private String requestType = TYPE_GET_ALL;
    /** request restriction: only containers matching date criteria */
    private boolean useDateRange;
    /** if useDateRange requested, start date*/
    private Date dateRangeStart;
    /** if useDateRange requested, end date*/
    private Date dateRangeEnd;
    /**
     * Containers sent with add, delete or edit requests. The field is null for plain get requests
     * unless set.
     */
    private List<DemoListContainer> data;
    /** names of fields in the list entries the caller is interested in, can be null*/
    private Vector<String> dataFieldNames;
    /** unique identifier for containing transfers that split up their data in several messages*/
    private String messageToken;
    /** if true, include list entry content in response*/
    private boolean includeContent;
    /** if true, containers without eventOrPatient information will be included in response. */
    private boolean includeUnscheduled;
    /** delete reason to be used for forwarding delete series messages*/
    private String deleteReason = null;
    /** if forwarding deleting messages, use dedicated host instead of "any" one*/
    private String deleteHost = null;
    /** database to fall back to if requested data fields are not found */
    private String fallbackDatabase = null;
    /** if an answer should return its entries dataFieldValues resolved */
    private boolean resolveContent = true;
    /** if containers out of IDs are addressed from more than one server */
    private boolean useAllServers = false;

    /**
     * setRequestType and this constructor accept any string. Nothing here checks it against
     * typeSet.
     */
    public DemoListRequestMessage(String requestType)
    {
        this.requestType = requestType;
        // Every instance gets its own upper-case random UUID, which groups the parts of a transfer
        // split over several messages. The token cannot be replaced after construction.
        messageToken = UUID.randomUUID().toString().toUpperCase();
        // resolve entries by default
        this.resolveContent = true;
    }

    public void setMessageData(List<DemoListContainer> data)
    {
        this.data = data;
    }

    public List<DemoListContainer> getMessageData()
    {
        return data;
    }

    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public void setDataFieldNames(Vector<String> dataFieldNames)
    {
        this.dataFieldNames = dataFieldNames;
    }

    public Vector<String> getDataFieldNames()
    {
        return dataFieldNames;
    }

    public void setUseDateRange(boolean useDateRange)
    {
        this.useDateRange = useDateRange;
    }

    public boolean isUseDateRange()
    {
        return useDateRange;
    }

    /**
     * The start and end dates are stored as given. Neither may be null, and their order is not
     * checked. They only take effect when useDateRange is true.
     */
    public void setDateRange(Date start, Date end)
    {
        this.dateRangeStart = start;
        this.dateRangeEnd = end;
    }

    public Date getDateRangeStart()
    {
        return dateRangeStart;
    }

    public Date getDateRangeEnd()
    {
        return dateRangeEnd;
    }

    public String toString()
    {
        // The date range is printed only when useDateRange is set; otherwise the text reads "no
        // date range".
        return id + " [requestType=" + requestType + ", " + (isUseDateRange()?getRange():"no date range") + ",includeUnscheduled=" + includeUnscheduled + ",includeContent=" + includeContent
                        + ",data size:=" + (data != null ? data.size() : "null") + "]";
    }

    /**
     * Formats both ends with the pattern yyyy-MM-dd HH:mm and prints a missing end as 'null'.
     * Example: start:'<date> <hh:mm>' end:'null'.
     */
    private String getRange()
    {
        String format = "yyyy-MM-dd HH:mm";
        Calendar calStart = null, calEnd = null;
        if (getDateRangeStart() != null) {
            calStart = CalendarTool.getCalendar(getDateRangeStart());
        }
        if (getDateRangeEnd() != null) {
            calEnd = CalendarTool.getCalendar(getDateRangeEnd());
        }

        return "DateRange start:'" + ((calStart == null) ? "null" : CalendarTool.formatDate(calStart, format)) + 
                        "' end:'" + ((calEnd == null) ? "null" : CalendarTool.formatDate(calEnd, format)) + "'";
    }

    public void setIncludeContent(boolean includeContent)
    {
        this.includeContent = includeContent;
    }

    public boolean isIncludeContent()
    {
        return includeContent;
    }

    public String getMessageToken()
    {
        return messageToken;
    }

    public void setIncludeUnscheduled(boolean includeUnscheduled)
    {
        this.includeUnscheduled = includeUnscheduled;
    }

    public boolean isIncludeUnscheduled()
    {
        return includeUnscheduled;
    }

    public void setDeleteReason(String reason)
    {
        this.deleteReason = reason;
    }

    public String getDeleteReason()
    {
        return deleteReason;
    }

    public void setDeleteHost(String deleteHost)
    {
        this.deleteHost = deleteHost;
    }

    public String getDeleteHost()
    {
        return deleteHost;
    }

    public void setFallbackDatabase(String fallbackDatabase)
    {
        this.fallbackDatabase = fallbackDatabase;
    }

    public String getFallbackDatabase()
    {

        return fallbackDatabase;
    }

    public void setResolveContent(boolean resolveContent)
    {
        this.resolveContent = resolveContent;
    }

    public boolean isResolveContent()
    {
        return resolveContent;
    }

    public void setUseAllServers(boolean useAllServers)
    {
        this.useAllServers = useAllServers;
    }

    public boolean isUseAllServers()
    {
        return useAllServers;
    }
}
