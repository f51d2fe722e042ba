/*
 * Carries one window of series results from a larger result set, together with the requested data
 * type name, a full and a short JiveXResult, and the study instance UID. The constructor sets all
 * five of these. The row set, the result and the UID can be replaced later through their setters.
 * The worklist entry and the demo flag are not constructor arguments and are only set through
 * their setters.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.sql.RowSet;

public class SendSeriesResultRowSetMessageNew implements JiveMessage 
{
	private static final long serialVersionUID = -1282596665243792335L;

	private RowSet rowSet= null;
	private String requestedDataTypeName;
	private JiveXResult jiveXResult;
	private JiveXResult shortJiveXResult;
	/**
	 * Not passed to the constructor, so it stays null until setWorklistEntry is called.
	 */
	private StudyNode worklistEntry;
	/**
	 * Defaults to false, and only setResultForDemo changes it.
	 */
	private boolean isResultForDemo = false;
	
	private String studyInstanceUID;
				
	public SendSeriesResultRowSetMessageNew(RowSet rowSet, String requestedDataTypeName, JiveXResult jiveXResult, JiveXResult shortJiveXResult, String studyInstanceUID)
	{
		this.jiveXResult = jiveXResult;
		this.rowSet = rowSet;
		this.requestedDataTypeName = requestedDataTypeName;
		this.studyInstanceUID = studyInstanceUID;
		this.shortJiveXResult = shortJiveXResult;
	}
	
	public String getRequestedDataTypeName()
	{
		return requestedDataTypeName;
	}
	
	public RowSet getRowSet()
	{
		return rowSet;
	}
	
    public void setRowSet(RowSet rowSet)
    {
        this.rowSet = rowSet;
    }
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer(120);
		sb.append("SendSeriesResultRowSetMessageNew - ").append("Requested Data Type Name: ").append(requestedDataTypeName).append(", ");
		// Prints a one-based range. With offset 0, size 50 and a result set of 200 rows this reads
		// "Results: 1 - 50 out of 200". The row set must be non-null when this runs.
		sb.append("Results: ").append(rowSet.getOffset() + 1).append(" - ").append(rowSet.getOffset() + rowSet.size()).append(" out of ").append(rowSet.getSizeOfResultSet());

		return sb.toString();
	}

	public JiveXResult getJiveXResult()
	{
		return jiveXResult;
	}
	
	public JiveXResult getShortJiveXResult()
    {
        return shortJiveXResult;
    }
	
	public void setJiveXResult(JiveXResult jiveXResult)
	{
		this.jiveXResult = jiveXResult;
	}
	
	public String getStudyInstanceUID()
	{
		return studyInstanceUID;
	}
	
	public void setStudyInstanceUID(String studyInstanceUID)
    {
        this.studyInstanceUID = studyInstanceUID;
    }
	
	public void setWorklistEntry(StudyNode worklistEntry)
	{
		this.worklistEntry = worklistEntry;
	}
	
	public StudyNode getWorklistEntry()
	{
		return worklistEntry;
	}
	
    /**True if the result set data contains only demo data.
     */
    public boolean isResultForDemo()
    {
        return isResultForDemo;
    }
    
    public void setResultForDemo(boolean isResultForDemo)
    {
        this.isResultForDemo = isResultForDemo;
    }
}
