/*
 * Template contract for a recommended follow-up: a follow-up code, its laterality code, an
 * interval with a unit code, and a follow-up date as java.util.Date.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Date;

public interface RecommendedFollowUp  extends DicomSRTemplateInterface 
{
	

	public DicomCode getFollowUpCode();
	public void setFollowUpCode(DicomCode code) throws InvalidDataException;
	public void setFollowUpLaterality(DicomCode code) throws InvalidDataException;
	public DicomCode getFollowUpLaterality() throws InvalidDataException;
	/**
	 * The interval value and its unit are set together in one call but read back through two
	 * separate getters.
	 */
	public void setFollowUpInterval(String interval, DicomCode unit) throws InvalidDataException;
	public String getFollowUpIntervalValue()throws InvalidDataException;
	public DicomCode getFollowUpIntervalUnits()throws InvalidDataException;
	public void setFollowUpDate(Date date) throws InvalidDataException;
	public Date getFollowUpDate() throws InvalidDataException;
	
	

}
