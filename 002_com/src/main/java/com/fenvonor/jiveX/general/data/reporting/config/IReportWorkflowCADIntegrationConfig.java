/*
 * Serializable flags and column names that control which CAD case score and findings are included.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import java.io.Serializable;
import java.util.List;

public interface IReportWorkflowCADIntegrationConfig extends Serializable
{

	public boolean isIncludeCaseScore();

	public boolean isIncludeCaseFindings();

	public List<String> getFindingColumnNames();

}
