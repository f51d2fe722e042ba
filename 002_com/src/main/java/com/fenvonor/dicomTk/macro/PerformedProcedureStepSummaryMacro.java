package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;

import java.util.Date;

/**
 * This macro defines the attributes which provide the summary of a Performed Procedure Step SOP Instance related to a imagery series
 * attribute is type 1C
 *
 * <b>C.4.14 Performed Procedure Step Summary Macro</b>
 * </br> Table C.4-28. Performed Procedure Step Summary Macro Attributes 
 */
public class PerformedProcedureStepSummaryMacro extends DicomModule 
{
	/**
	 * Builds the macro over an existing data set, so the getters read whatever attributes that
	 * list already holds.
	 */
	public PerformedProcedureStepSummaryMacro(DicomElementList dataSet) 
	{
		super(dataSet);
	}

	public PerformedProcedureStepSummaryMacro(DicomModule module) 
	{
		super(module);
	}

	public PerformedProcedureStepSummaryMacro() 
	{
		super();
	}

	/**
	 * Returns the [ID] attribute
	 * e.g. (0040,0253) SH [1]
	 * 
	 * @return
	 *   Unique identifier for the Performed Procedure Step.
	 */
	public String getPerformedProcedureStepID()
	{
		return getString(DicomTagNames.TAG_performedProcedureStepID);
	}
	
	/**
	 * Sets value for the [ID] attribute
	 * e.g. (0040,0253) SH [1]
	 * 
	 * @param performedProcedureStepID
	 *   Unique identifier for the Performed Procedure Step.
	 *   
	 * @throws InvalidDataException 
	 */
	public void setPerformedProcedureStepID(String performedProcedureStepID) throws InvalidDataException
	{
		// The SH element is built before insertion, so an InvalidDataException from ValueRepSH
		// leaves the data set unchanged.
		insertDicomElement(new ValueRepSH(DicomTagNames.TAG_performedProcedureStepID, performedProcedureStepID));
	}
	
	/**
	 * Returns value of the [Date] attribute
	 * e.g. (0040,0244) DA [1]
	 * 
	 * @return
	 *   The date on which the Performed Procedure Step has started.
	 */
	public Date getPerformedProcedureStepStartDate()
	{
		return getDate(DicomTagNames.TAG_performedProcedureStepStartDate);
	}
	
	/**
	 * Set the value for the [Date] attribute
	 * e.g. (0040,0244) DA [1]
	 * 
	 * @param performedProcedureStepStartDate
	 *   The date on which the Performed Procedure Step has started.
	 */
	public void setPerformedProcedureStepStartDate(Date performedProcedureStepStartDate)
	{
		// Unlike the other setters here, this one declares no InvalidDataException, so neither
		// building the DA element nor inserting it can raise that exception here.
		insertDicomElement(new ValueRepDA(DicomTagNames.TAG_performedProcedureStepStartDate, performedProcedureStepStartDate));
	}
	
	/**
	 * Returns the value of the [Time] attribute
	 * e.g. (0040,0245) TM [1]
	 * 
	 * @return
	 *   The time on which the Performed Procedure Step has started.
	 */
	public Date getPerformedProcedureStepStartTime()
	{
		// Start date and start time are separate attributes. Both are returned as Date, so a
		// caller needing the start instant has to combine this with
		// getPerformedProcedureStepStartDate.
		return getDate(DicomTagNames.TAG_performedProcedureStepStartTime);
	}
	
	/**
	 * Sets the value of the [Time] attribute
	 * e.g. (0040,0245) TM [1]
	 * 
	 * @param performedProcedureStepStartTime
	 *   The time on which the Performed Procedure Step has started.
	 */
	public void setPerformedProcedureStepStartTime(Date performedProcedureStepStartTime) throws InvalidDataException
	{
		insertDicomElement(new ValueRepTM(DicomTagNames.TAG_performedProcedureStepStartTime, performedProcedureStepStartTime));
	}
	
	/**
	 * Returns the value of the [Description] attribute
	 * e.g. (0040,0254) LO [1]
	 * 
	 * @return
	 *   A string stored by the device at the acquisition time containing the description of the Performed Procedure Step. 
	 *   Contents may be coded.             
	 */
	public String getPerformedProcedureStepDescription()
	{
		return getString(DicomTagNames.TAG_performedProcedureStepDescription);
	}
	
	/**
	 * Sets the value of the [Description] attribute
	 * e.g. (0040,0254) LO [1]
	 * 
	 * @param performedProcedureStepDescription
	 *   A string stored by the device at the acquisition time containing the description of the Performed Procedure Step. 
	 *   Contents may be coded.             
	 */
	public void setPerformedProcedureStepDescription(String performedProcedureStepDescription) throws InvalidDataException
	{
		// Stored as LO, while the comments setter below uses ST. The two text attributes follow
		// different value representation rules.
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_performedProcedureStepDescription, performedProcedureStepDescription));
	}
	
	/**
	 * Returns the value of the [Comments] attribute
	 * e.g. (0040,0280) ST [1]
	 * 
	 * @return
	 * User-defined comments on the summary of the Performed Procedure Step.
	 */
	public String getCommentsOnThePerformedProcedureStep()
	{
		return getString(DicomTagNames.TAG_commentsOnThePerformedProcedureStep);
	}
	
	/**
	 * Sets the value of the [Comments] attribute
	 * 
	 * @param commentsOnThePerformedProcedureStep
	 *   User-defined comments on the summary of the Performed Procedure Step.
	 */
	public void setCommentsOnThePerformedProcedureStep(String commentsOnThePerformedProcedureStep) throws InvalidDataException
	{
		// Stored with the ST representation under the comments tag, unlike the LO used for the
		// description.
		insertDicomElement(new ValueRepST(DicomTagNames.TAG_commentsOnThePerformedProcedureStep, commentsOnThePerformedProcedureStep));
	}
}
