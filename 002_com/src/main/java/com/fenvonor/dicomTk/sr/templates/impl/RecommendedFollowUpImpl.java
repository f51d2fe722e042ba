/*
 * Models a structured-report content item of value type CODE whose concept name is the
 * breast-imaging Recommended Follow-up code and whose coded value is the recommended follow-up
 * itself. Three optional children can hang below it: a laterality code attached as a concept
 * modifier, and a numeric interval with units and a date, both attached as properties. Each child
 * accessor reaches its node through a private helper that passes a concept code, value type and
 * relationship type to the inherited getTemplateContentItem. Both constructors run the same
 * initialization, which stamps the fixed value type, relationship type and concept name.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.RecommendedFollowUp;

import java.util.Date;

public class RecommendedFollowUpImpl extends DicomSRTemplate implements RecommendedFollowUp {

	/**
	 * Builds an empty node; if setting the fixed header fails, the error is logged and the object
	 * is still returned.
	 */
	public RecommendedFollowUpImpl() {
		super();
		try {
			initialize();
		} catch (InvalidDataException ide) {
			logger.error("Could not initialize the RecommendedFollowUp object.", ide);
		}

	}

	
	/**
	 * Wraps existing content, but initialize then overwrites its value type, relationship type and
	 * concept name with the fixed ones, whatever the list held.
	 */
	public RecommendedFollowUpImpl(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException ide) {
			logger.error("Could not initialize the RecommendedFollowUp object.", ide);
		}
	}
	
	private void initialize() throws InvalidDataException {
		setValueType("CODE");
		setRelationshipType("CONTAINS");
		setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Recommended_FollowUp));
	}
	
	/**
	 * The follow-up is held in this node's own concept code sequence, not in a child, so null
	 * means no code has been set yet.
	 */
	public DicomCode getFollowUpCode() {
		if (getConceptCodeSequence() != null) return getConceptCodeSequence().getDicomCode();
		return null;
	}
	
	/**
	 * Null clears the code sequence instead of storing an empty macro.
	 */
	public void setFollowUpCode(DicomCode followUpCode) throws InvalidDataException {
		if (followUpCode == null) setConceptCodeSequence(null);
		else setConceptCodeSequence(new CodeSequenceMacroTable(followUpCode));
	}
	
	/**
	 * Null deletes the laterality child outright; otherwise the code is written into the node that
	 * getLateralityItem returns.
	 */
	public void setFollowUpLaterality(DicomCode laterality) throws InvalidDataException {
		if (laterality == null) removeContentItem(BreastImagingCodes.Laterality);
		else getLateralityItem().setConceptCodeSequence(new CodeSequenceMacroTable(laterality));
	}
	
	public DicomCode getFollowUpLaterality() throws InvalidDataException {
		if ((getLateralityItem() == null) || (getLateralityItem().getConceptCodeSequence() == null)) return null;
		else return getLateralityItem().getConceptCodeSequence().getDicomCode();
	}
	
	/**
	 * Any earlier numeric measurement is discarded and a new one built, so value and units are
	 * always replaced together; the value stays a string, e.g. "6" with a months unit code. If the
	 * interval item has no document content table, nothing is written and no error is raised.
	 */
	public void setFollowUpInterval(String intervalValue, DicomCode intervalUnits) throws InvalidDataException {
		DocumentContentMacroTable doc = null;
		doc = getFollowUpIntervalItem().getDocumentContentMacroTable();
		if (doc != null) {
			doc.setNumericMeasurementMacro(new NumericMeasurementMacro());
			doc.getNumericMeasurementMacro().setNumericValue(intervalValue);
			doc.getNumericMeasurementMacro().setMeasurementUnitCode(intervalUnits);
		}
	}
	
	/**
	 * Returns null when either the content table or its numeric measurement is missing; the units
	 * getter below uses the same guard.
	 */
	public String getFollowUpIntervalValue() throws InvalidDataException {
		DocumentContentMacroTable doc = null;
		doc = getFollowUpIntervalItem().getDocumentContentMacroTable();
		if ((doc != null) && (doc.getNumericMeasurementMacro() != null)) {
			return doc.getNumericMeasurementMacro().getNumericValue();
		}
		return null;
	}
	
	public DicomCode getFollowUpIntervalUnits() throws InvalidDataException {
		DocumentContentMacroTable doc = null;
		doc = getFollowUpIntervalItem().getDocumentContentMacroTable();
		if ((doc != null) && (doc.getNumericMeasurementMacro() != null)) {
			return doc.getNumericMeasurementMacro().getMeasurementUnitCode();
		} 
		return null;
	}
	
	/**
	 * Null removes the date child; otherwise the date is written into that child's document
	 * content table.
	 */
	public void setFollowUpDate(Date followUpDate) throws InvalidDataException {
		if (followUpDate == null) removeContentItem(BreastImagingCodes.Recommended_FollowUp_Date);
		else getFollowUpDateItem().getDocumentContentMacroTable().setDate(followUpDate);
	}
	
	public Date getFollowUpDate() throws InvalidDataException {
		return getFollowUpDateItem().getDocumentContentMacroTable().getDate();
	}
	
	/**
	 * The three helpers differ only in the concept code, the value type (CODE, NUM, DATE) and the
	 * relationship type they pass on.
	 */
	private SRContentNode getLateralityItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
	}
	
	private SRContentNode getFollowUpIntervalItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.Recommended_FollowUp_Interval, "NUM", "HAS PROPERTIES");
	}

	private SRContentNode getFollowUpDateItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.Recommended_FollowUp_Date, "DATE", "HAS PROPERTIES");
	}
	
	
	/**
	 * Each optional part is appended only when a child with that concept is present and its getter
	 * returns non-null, e.g. "(code:X, Laterality:Y)". An InvalidDataException stops further
	 * parts, but the closing parenthesis is still added.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("(code:" + getFollowUpCode());
		try {
			if (getContentSequenceItem(BreastImagingCodes.Laterality) != null && getFollowUpLaterality() != null) result.append(", Laterality:" + getFollowUpLaterality());
			if (getContentSequenceItem(BreastImagingCodes.Recommended_FollowUp_Interval) != null && getFollowUpIntervalValue() != null) result.append(", interval value:" + getFollowUpIntervalValue());
			if (getContentSequenceItem(BreastImagingCodes.Recommended_FollowUp_Interval) != null && getFollowUpIntervalUnits() != null) result.append(", interval units:" + getFollowUpIntervalUnits());
			if (getContentSequenceItem(BreastImagingCodes.Recommended_FollowUp_Date) != null && getFollowUpDate()  != null) result.append(", date:" + getFollowUpDate());
		} catch (InvalidDataException ide) {
			// ignore
		}
		result.append(")");
		return result.toString();
	}
}
