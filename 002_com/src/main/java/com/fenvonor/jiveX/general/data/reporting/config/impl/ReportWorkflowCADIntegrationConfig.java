/*
 * Holds the settings that decide whether a case score and case findings are included, plus the
 * column names used for findings, behind plain getters and setters that do no checks.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowCADIntegrationConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is not thread safe.
 */
public class ReportWorkflowCADIntegrationConfig implements Serializable,
														   IReportWorkflowCADIntegrationConfig {
	/**
	 * These defaults are copied into the instance fields, so a new object includes the case score
	 * but not the findings.
	 */
	public static final boolean DEFAULT_INCLUDE_CASE_SCORE = true;
	public static final boolean DEFAULT_INCLUDE_CASE_FINDINGS = false;
	
	private boolean includeCaseScore = DEFAULT_INCLUDE_CASE_SCORE;	
	private boolean includeCaseFindings = DEFAULT_INCLUDE_CASE_FINDINGS;
	/**
	 * The list starts empty rather than null.
	 */
	private List<String> findingColumnNames = new ArrayList<String>();

	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowCADIntegrationConfig#isIncludeCaseScore()
	 */
	@Override
	public boolean isIncludeCaseScore() {
		return includeCaseScore;
	}

	/**
	 * @param includeCaseScore the includeCaseScore to set
	 */
	public void setIncludeCaseScore(boolean includeCaseScore) {
		this.includeCaseScore = includeCaseScore;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowCADIntegrationConfig#isIncludeCaseFindings()
	 */
	@Override
	public boolean isIncludeCaseFindings() {
		return includeCaseFindings;
	}

	/**
	 * @param includeCaseFindings the includeCaseFindings to set
	 */
	public void setIncludeCaseFindings(boolean includeCaseFindings) {
		this.includeCaseFindings = includeCaseFindings;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowCADIntegrationConfig#getFindingColumnNames()
	 */
	@Override
	public List<String> getFindingColumnNames() {
		// Returns the stored list itself, so a caller that adds or removes names changes this
		// configuration.
		return findingColumnNames;
	}

	/**
	 * @param findingColumnNames the findingColumnNames to set
	 */
	public void setFindingColumnNames(List<String> findingColumnNames) {
		// Keeps the given reference without copying it; passing null makes the getter return null.
		this.findingColumnNames = findingColumnNames;
	}
}
