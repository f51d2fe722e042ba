/*
 * Holds a series query: SQL value fields act as filters, and the message names the fields to
 * return, the sort fields and direction, a row limit and offset, the database and the data type
 * name. The constructor sets this query core. Setters then add result-related values
 * (requestResult, requestResultType, studyResultDataID, studyInstanceUID), worklist inclusion,
 * max-size suppression, redirect and merge flags, and a free-text description. The creation stack
 * trace is transient, so it is left out when the message is serialized. toString needs
 * dataFieldNames, queryValues and sortedBy to be non-null.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.tools.sql.SQLValueField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Request to get the series of a study. The series are selected by the query values and the
 * requested data field names are delivered back.
 */
public class RequestSeriesResultRowSetMessage extends AbstractRedirectableMessage
{
  private static final long serialVersionUID = -1410752693580004558L;

  /**
   * Only the property key is defined here. No property is read in this class.
   */
  public static final String DONT_MERGE_RESULT_ROWSETS_PROPERTY = "jx.dontMergeResultRowSets";

  public static String id = "RequestSeriesResultRowSetMessage";

  private String requestedDataTypeName;

  private boolean localDatabase;

  // the Fields where where to sort
  private Vector<String> sortedBy;

  // the Fields which to deliver back
  private Vector<String> dataFieldNames;

  private Vector<SQLValueField> queryValues;

  private String database = null;

  private boolean ascending;

  /**
   * The constructor always overwrites this default.
   */
  private int maxRows = 0;

  private int offset;

  private boolean requestResult;
  
  /** The worklist table should be queried, too.*/
  private boolean requestWorklist;

  private String requestResultType;

  private JiveDataID studyResultDataID;

  private String studyInstanceUID;

  private String instanceType;

  private boolean suppressMaxQuerySize = false;

  /**
   * Kept in this class's own field, starting false, and served by the overriding accessors further
   * down.
   */
  private boolean messageRedirectingEnabled = false;

  private boolean mergeResultRowSets = false;

  private String queryDescription;

  /**
   * Filled only by updateCreationStracktrace. It is null until that is called, and it is also null
   * after deserialization.
   */
  private transient String creationStracktrace;

  public RequestSeriesResultRowSetMessage(
      Vector<SQLValueField> queryValues,
      int maxRows,
      String database,
      Vector<String> dataFieldNames,
      boolean localDatabase,
      Vector<String> sortedBy,
      boolean ascending,
      String requestedDataTypeName,
      int offset,
      String instanceType)
  {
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
  }

  /**
   * @return the maxRows
   */
  public int getMaxRows()
  {
    return maxRows;
  }

  /**
   * @param maxRows the maxRows to set
   */
  public void setMaxRows(
      int maxRows)
  {
    this.maxRows = maxRows;
  }

  public Vector<SQLValueField> getQueryValues()
  {
    return queryValues;
  }

  public String getDatabase()
  {
    return database;
  }

  public boolean isAscending()
  {
    return ascending;
  }

  public Vector<String> getDataFieldNames()
  {
    return dataFieldNames;
  }

  public void setDataFieldNames(
      Vector<String> dataFieldNames)
  {
    this.dataFieldNames = dataFieldNames;        
  }
  
  public Vector<String> getSortedBy()
  {
    return sortedBy;
  }

  /**
   * Takes a raw Vector, so the compiler does not check that the elements are Strings before they
   * are stored as a Vector of String.
   */
  public void setSortedBy(
      Vector sortedBy)
  {
    this.sortedBy = sortedBy;
  }

  public boolean isLocalDatabase()
  {
    return localDatabase;
  }

  public int getOffset()
  {
    return offset;
  }

  public String getRequestedDataTypeName()
  {
    return requestedDataTypeName;
  }

  public String getInstanceType()
  {
    return instanceType;
  }

  @Override
  public String toString()
  {
    // Starts with room for 1024 characters to limit regrowth for typical queries.
    StringBuilder buf = new StringBuilder(1024);
    buf.append(id).append("\n    ");
    if (queryDescription != null)
      buf.append("QueryDescription: ").append(queryDescription);
    buf.append("Database: ").append(database);
    buf.append(",localDatabase: ").append(localDatabase);
    buf.append(", MaxRows: ").append(maxRows);
    buf.append(", Offset: ").append(offset);
    buf.append(", RequestedDataTypeName : ").append(requestedDataTypeName);
    buf.append(", instanceType: ").append(instanceType);
    buf.append(", suppressMaxQuerySize: ").append(suppressMaxQuerySize);

    buf.append("\n    Data Field Names: ");
    // size() is called on each of the three vectors, so toString throws a NullPointerException if
    // dataFieldNames, queryValues or sortedBy is null. The constructor accepts nulls without
    // checking.
    for (int i = 0; i < dataFieldNames.size(); i++)
    {
      // Each name is prefixed with ", ". For example, ["A","B"] prints "Data Field Names: , A, B".
      buf.append(", ").append(dataFieldNames.elementAt(i));
    }
    buf.append("\n    Query Values: ");
    for (int i = 0; i < queryValues.size(); i++)
    {
      // Query values and sort fields each print on their own indented line, using the element's
      // toString.
      buf.append("\n        ").append(queryValues.elementAt(i));
    }
    buf.append("\n    Sorted By: ");
    for (int i = 0; i < sortedBy.size(); i++)
    {
      buf.append("\n        ").append(sortedBy.elementAt(i));
    }
    buf.append("\n    Ascending: ").append(ascending);
    // The worklist, merge and redirect flags and the result type are not included in the output.
    buf.append("\n    RequestResult: ").append(requestResult);
    buf.append("\n    JiveStudyDataID: ").append(studyResultDataID);
    buf.append("\n    StudyInstanceUID: ").append(studyInstanceUID);

    return buf.toString();
  }

  public boolean isRequestResult()
  {
    return requestResult;
  }

  public void setRequestResult(
      boolean requestResult)
  {
    this.requestResult = requestResult;
  }

  public String getRequestResultType()
  {
    return requestResultType;
  }

  public void setRequestResultType(
      String requestResultType)
  {
    this.requestResultType = requestResultType;
  }

  public JiveDataID getStudyResultDataID()
  {
    return studyResultDataID;
  }

  public void setStudyResultDataID(
      JiveDataID studyResultDataID)
  {
    this.studyResultDataID = studyResultDataID;
  }

  public String getStudyInstanceUID()
  {
    return studyInstanceUID;
  }

  public void setStudyInstanceUID(
      String studyInstanceUID)
  {
    this.studyInstanceUID = studyInstanceUID;
  }

  public boolean isSuppressMaxQuerySize()
  {
    return suppressMaxQuerySize;
  }

  public void setSuppressMaxQuerySize(
      boolean suppressMaxQuerySize)
  {
    this.suppressMaxQuerySize = suppressMaxQuerySize;
  }

  /**
   * Overrides the redirect switch with the local field, so its value comes only from this class.
   */
  @Override
  public void setMessageRedirectingEnabled(
      boolean messageRedirectingEnabled)
  {
    this.messageRedirectingEnabled = messageRedirectingEnabled;
  }

  @Override
  public boolean isMessageRedirectingEnabled()
  {
    return messageRedirectingEnabled;
  }

  public void setMergeResultRowSets(
      boolean mergeResultRowSets)
  {
    this.mergeResultRowSets = mergeResultRowSets;
  }
  
  public boolean isMergeResultRowSets()
  {
    return mergeResultRowSets;
  }
  
  public String getCreationStracktrace()
  {
    return creationStracktrace;
  }

  /**
   * Records the current call stack by printing an unthrown Exception into a byte buffer and
   * storing the text. Each call replaces the previous trace. The catch exists only because close()
   * declares IOException, and then the trace stays unchanged.
   */
  public void updateCreationStracktrace()
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      new Exception("Stack trace").printStackTrace(new PrintStream(baos));
      baos.close();
      // Converts the bytes with the platform default charset.
      this.creationStracktrace = baos.toString();
    }
    catch (IOException e)
    {
      // intentionally left blank
    }
  }

  public String getQueryDescription()  
  {
    return queryDescription;
  }

  public void setQueryDescription(
      String queryDescription)
  {
    this.queryDescription = queryDescription;
  }

  /**
   * Only stored here. It is not checked against requestResult or the other flags.
   */
  public void setRequestWorklist(boolean requestWorklist)
  {
    this.requestWorklist = requestWorklist;
  }
  
  public boolean isRequestWorklist()
  {
    return requestWorklist;
  }
  
}
