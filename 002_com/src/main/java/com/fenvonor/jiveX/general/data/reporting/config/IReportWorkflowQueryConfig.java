/*
 * Holds worklist queries in a Vector that can be added to and removed from, plus one default query
 * that can be read and replaced.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jiveX.general.data.reporting.model.ReportWorkflowWorklistQuery;

import java.util.Vector;

public interface IReportWorkflowQueryConfig
{
	public Vector<ReportWorkflowWorklistQuery> getAllQueries();

	public void addQuery(ReportWorkflowWorklistQuery query);

	public void removeQuery(ReportWorkflowWorklistQuery query);

	public ReportWorkflowWorklistQuery getDefaultQuery();

	public void setDefaultQuery(ReportWorkflowWorklistQuery query);
}
