/*
 * Reads the accumulated CT dose values: the dose length product total and the total number of
 * irradiation events, each stored as a NUM child with relationship CONTAINS. Each value has a
 * method that returns the content node and a method that returns its numeric value as a String.
 * Only getters are shown, so this wrapper only reads data.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.xraydose.XRayRadiationDoseConstants;

public class CTAccumulatedDoseData extends DicomSRTemplate {

	public CTAccumulatedDoseData(DicomElementList content) {
		super(content);
	}
	
	/**
	 * Wraps a DicomModule rather than an element list; the base class handles both sources.
	 */
	public CTAccumulatedDoseData(DicomModule dicomModule) {
		super(dicomModule);
	}
	
	public SRContentNode getCTDosisLengthProductTotalItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.CTDosisLengthProductTotal, "NUM", "CONTAINS");
	}
	public String getCTDosisLengthProductTotal() throws InvalidDataException {
		SRContentNode item = getCTDosisLengthProductTotalItem();
		// Returns null when the item, its document content macro or its numeric measurement macro
		// is missing, so a missing or incomplete item gives null instead of an exception.
		if (item == null || item.getDocumentContentMacroTable() == null || item.getDocumentContentMacroTable().getNumericMeasurementMacro() == null) {
			return null;
		}
		else {
			return item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue();
		}
	}
	public String getTotalNumberOfIrradiationEvents() throws InvalidDataException {
		SRContentNode item = getTotalNumberOfIrradiationEventsItem();
		if (item == null || item.getDocumentContentMacroTable() == null || item.getDocumentContentMacroTable().getNumericMeasurementMacro() == null) {
			return null;
		}
		else {
			// The value is returned as the stored string without being parsed, so callers convert
			// it themselves.
			return item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue();
		}
	}
	public SRContentNode getTotalNumberOfIrradiationEventsItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.TotalNumberOfIrradiationEvents, "NUM", "CONTAINS");
	}
}
