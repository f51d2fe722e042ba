package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

 /**
 * This Message is send by a client to request of the server to send the result of a
 * DataQuery specified by the fields of the message.
 */
public class RequestSeriesResultRowSetMessage extends AbstractRedirectableMessage
{
    /**
     * Keep this fixed so peers with the same class can deserialize each other's instances.
     */
    private static final long serialVersionUID = -1410752693580004558l;

    /**
     * Name of the property that disables merging of result rowsets.
     */
	public static final String DONT_MERGE_RESULT_ROWSETS_PROPERTY = "jx.dontMergeResultRowSets";
	public static String id = "RequestSeriesResultRowSetMessage";

	/**
	 * For the Requests sent to the CS, this carries the name of the class the
	 * client expects to receive back
	 */
	private String requestedDataTypeName;

    /**
     * Whether the query should be performed on the local database or the default database
     */
    private boolean localDatabase;

    private Vector<String> sortedBy;

    private Vector<String> dataFieldNames;

	private Vector<SQLValueField> queryValues;

	/**
	 * Null unless a database name is passed in or set later.
	 */
	private String database = null;

	private boolean ascending;
	
	private int maxRows = 0;
	
	/**
	 * The constructor does not set this. It stays 0 until setMaxResultSize is called.
	 */
	private int maxResultSize = 0;

	private int offset;

	private boolean requestResult;

	private boolean requestWorklist;

	private String requestResultType;

	private JiveDataID studyResultDataID;

	private String studyInstanceUID;

	private String instanceType;
	
    /**
     * Whether the maximum query size limit is suppressed for this query.
     */
    private boolean suppressMaxQuerySize = false;
	
	/**
	 * Specifies whether redirects are enabled for RequestSeriesResultRowSetMessages
	 */
	private boolean messageRedirectingEnabled = false;

    /**
     * Whether the result rowsets of multiple queries should be merged.
     */
    private boolean mergeResultRowSets = false;

    private String queryDescription;
	  
    /**
     * Specifies a stracktrace of a client side method that produced this message,
     * transient so that it is not sent over the network.
     */
    private transient String creationStracktrace;
    
    private boolean useMPI = false;
    
    private boolean requestForDemo = false;

    /**
     * Starts as an empty map, so getEmergencyAccessPatientId returns an empty map rather than null
     * before any setter call.
     */
    private ConcurrentHashMap<String, List<JiveDataID>> emergencyAccessPatientId;

    /**
     * Indicates if the request was sent be emergency access to differ it in some handlers if necessary
     */
    private boolean isEmergencyAccess;

    private boolean suppressSQLAppendOnPatientLevel;

    private boolean hcmView = false;

    /**
     * Creates a new RequestSeriesResultRowSetMessage
     */
    public RequestSeriesResultRowSetMessage(Vector<SQLValueField> queryValues,
                                            int maxRows,
                                            String database,
                                            Vector<String> dataFieldNames,
                                            boolean localDatabase,
                                            Vector<String> sortedBy,
                                            boolean ascending,
                                            String requestedDataTypeName,
                                            int offset,
                                            String instanceType) {
        // All vectors are stored by reference, so later changes by the caller show up in this
        // request.
        this.maxRows = maxRows;

        this.dataFieldNames = dataFieldNames;

        this.database = database;

        this.queryValues = queryValues;

        this.localDatabase = localDatabase;

        this.sortedBy = sortedBy;

        this.ascending = ascending;

        this.requestedDataTypeName = requestedDataTypeName;

        this.offset = offset;

        this.instanceType = instanceType;
        //initialize with an empty map
        this.emergencyAccessPatientId = new ConcurrentHashMap<>();
        // Requests start as non-emergency. Emergency access is switched on only through
        // setIsEmergencyAccess.
        this.isEmergencyAccess = false;
    }

    public boolean isEmergencyAccess() {
        return isEmergencyAccess;
    }

    public void setIsEmergencyAccess(boolean isEmergencyAccess) {
        this.isEmergencyAccess = isEmergencyAccess;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getMaxResultSize()
	{
		return maxResultSize;
	}

	public void setMaxResultSize(int maxResultSize)
	{
		this.maxResultSize = maxResultSize;
	}

    public Vector<SQLValueField> getQueryValues() {
        return queryValues;
    }

    /**
     * Returns the database
     *
     * @return
     */
    public String getDatabase() {
        return database;
    }

	public void setDatabase(String database)
	{
		this.database = database;
	}
	
    public boolean isAscending() {
        return ascending;
    }

    public Vector<String> getDataFieldNames() {
        return dataFieldNames;
    }


	public void setDataFieldNames(Vector<String> fieldNames)
	{
		this.dataFieldNames = fieldNames;
	}
	
    public Vector<String> getSortedBy() {
        return sortedBy;
    }


    public void setSortedBy(Vector sortedBy) 
	{
		this.sortedBy = sortedBy;
	}
	/**
     * Returns whether the query should be performed on the local database
     * or the default database
     *
     * @return
     */
    public boolean isLocalDatabase() {
        return localDatabase;
    }

    /**
     * Returns the resultSet offset of this query
     *
     * @return
     */
    public int getOffset() {
        return offset;
    }

    /**
     * For the Requests sent to the CS, this carries the name of the class the
     * client expects to receive back
     *
     * @return
     */
    public String getRequestedDataTypeName() {
        return requestedDataTypeName;
    }

    public String getInstanceType() {
        return instanceType;
    }

    @Override
	public String toString()
    {
		// 1024 is only the initial capacity. The builder grows when the output is longer.
		StringBuilder returnString = new StringBuilder(1024);
        returnString.append(RequestSeriesResultRowSetMessage.id).append("\n    ");
        if (queryDescription != null)
        {
        	returnString.append("QueryDescription: ").append(queryDescription);
        }
        
		// maxResultSize, mergeResultRowSets, messageRedirectingEnabled, requestWorklist,
		// requestResultType, hcmView and suppressSQLAppendOnPatientLevel are not part of this
		// text.
		returnString.append("Database: ").append(database);

        returnString.append(",localDatabase: ").append(localDatabase);
        returnString.append(", MaxRows: ").append(maxRows);
        returnString.append(", Offset: ").append(offset);
        returnString.append(", RequestedDataTypeName : ").append(requestedDataTypeName);
        returnString.append(", instanceType: ").append(instanceType);
        returnString.append(", suppressMaxQuerySize: ").append(suppressMaxQuerySize);
        returnString.append(", useMpi: ").append(useMPI);
        returnString.append("\n    Data Field Names: ");
		returnString.append(StringTool.toString(dataFieldNames, ", "));

		returnString.append("\n    Query Values:\n        ");
		returnString.append(StringTool.toString(queryValues, "\n        "));

		returnString.append("\n    Sorted By: ");
		returnString.append(StringTool.toString(sortedBy, ", "));

		returnString.append("\n    Ascending: ").append(ascending);

        returnString.append("\n    RequestResult: ").append(requestResult);
        returnString.append("\n    JiveStudyDataID: ").append(studyResultDataID);
        returnString.append("\n    StudyInstanceUID: ").append(studyInstanceUID);
        returnString.append("\n    RequestForDemo: ").append(requestForDemo);
        returnString.append("\n    isEmergencyAccess: ").append(isEmergencyAccess);
        if(emergencyAccessPatientId != null)
        {
            returnString.append("\n    emergencyAccessPatientIds: ").append(emergencyAccessPatientId.toString());
        }

        return returnString.toString();
	}

	public boolean isRequestResult() {
		return requestResult;
	}

	public void setRequestResult(boolean requestResult) {
		this.requestResult = requestResult;
	}

	public String getRequestResultType() {
		return requestResultType;
	}

	public void setRequestResultType(String requestResultType) {
		this.requestResultType = requestResultType;
	}
	

	/**
	 *  Returns the study result data ID
	 *
	 * @return studyResultDataID
	 */
	public JiveDataID getStudyResultDataID() {
		return studyResultDataID;
	}


	public void setStudyResultDataID(JiveDataID studyResultDataID) {
		this.studyResultDataID = studyResultDataID;
	}


	/**
	 *  Returns the study instance UID
	 *
	 * @return studyInstanceUID
	 */
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}


	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}
	

	public boolean isSuppressMaxQuerySize()
	{
		return suppressMaxQuerySize;
	}

	public void setSuppressMaxQuerySize(boolean suppressMaxQuerySize)
	{
		this.suppressMaxQuerySize = suppressMaxQuerySize;
	}
	
	public void setMessageRedirectingEnabled(boolean messageRedirectingEnabled)
	{
		this.messageRedirectingEnabled = messageRedirectingEnabled;
	}
	
	public boolean isMessageRedirectingEnabled()
	{
		return messageRedirectingEnabled;
	}

    public void setMergeResultRowSets(boolean mergeResultRowSets)
    {
        this.mergeResultRowSets = mergeResultRowSets;
    }

    public boolean isMergeResultRowSets()
    {
        return mergeResultRowSets;
    }
    
    /**
     * Null until updateCreationStracktrace is called. Because the field is transient, it is also
     * null on any copy that was deserialized.
     */
    public String getCreationStracktrace()
    {
		return creationStracktrace;
	}
	
	/**
	 * Records where this method was called from, so the trace exists only in the process that made
	 * the call. The text begins with "java.lang.Exception: Stack trace", followed by one "at" line
	 * per frame, starting with this method.
	 */
	public void updateCreationStracktrace()
	{
    	try
    	{
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The exception is never thrown. It is created only to capture the current call stack.
			new Exception("Stack trace").printStackTrace(new PrintStream(baos));
			// Closing a ByteArrayOutputStream has no effect. The catch exists only because close
			// declares IOException.
			baos.close();
			// The bytes are decoded with the platform default charset.
			creationStracktrace = baos.toString();
    	}
    	catch (IOException ex)
    	{}
	}

    public String getQueryDescription()
    {
        return queryDescription;
    }

    public void setQueryDescription(String queryDescription)
    {
        this.queryDescription = queryDescription;
    }

    public void setRequestWorklist(boolean requestWorklist) {
        this.requestWorklist = requestWorklist;
    }

    public boolean isRequestWorklist() {
        return requestWorklist;
    }
    
    public boolean isUseMPI()
	{
		return useMPI;
	}

	public void setUseMPI(boolean useMPI)
	{
		this.useMPI = useMPI;
	}
	
	public boolean isRequestForDemo()
	{
		return requestForDemo;
	}

	public void setRequestForDemo(boolean requestForDemo)
	{
		this.requestForDemo = requestForDemo;
	}

    /**
     * Returns the live map, so changes made through it alter this request.
     */
    public ConcurrentMap<String, List<JiveDataID>> getEmergencyAccessPatientId()
    {
        return emergencyAccessPatientId;
    }

    public void setEmergencyAccessPatientId(ConcurrentMap<String, List<JiveDataID>> emergencyAccessPatientId)
    {
        // Copies the entries into a new ConcurrentHashMap, so later changes to the argument map do
        // not affect this request. The List values are shared, not copied. A null argument, or a
        // null key or value in it, throws NullPointerException.
        this.emergencyAccessPatientId = new ConcurrentHashMap<>(emergencyAccessPatientId);
    }

    public boolean isSuppressSQLAppendOnPatientLevel()
    {
        return suppressSQLAppendOnPatientLevel;
    }

    public void setSuppressSQLAppendOnPatientLevel(boolean suppress)
    {
        suppressSQLAppendOnPatientLevel = suppress;
    }

    public boolean isHcmView()
    {
        return hcmView;
    }

    public void setHcmView(boolean hcmView)
    {
        this.hcmView = hcmView;
    }
}
