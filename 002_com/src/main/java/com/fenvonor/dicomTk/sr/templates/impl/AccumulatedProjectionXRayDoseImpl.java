package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.xraydose.XRayRadiationDoseConstants;

/**
 * This implementation class is used to process the target items of a
 * content node that have a concept name of "Accumulated Projection X-Ray Dose".
 *
 */
public class AccumulatedProjectionXRayDoseImpl extends DicomSRTemplate {

	/**
	 * The class constructor. 
	 * @param content The DICOM Element List containing all the accuulated 
	 * 					projection x-ray dose template data.
	 */
	public AccumulatedProjectionXRayDoseImpl(DicomElementList content) {
		// The content list is handed to DicomSRTemplate unchanged, and every lookup in this class
		// searches it.
		super(content);
	}

	/**
	 * The class constructor.
	 * @param module The Dicom Data Module representing the
	 * 			The accumulated projection x-ray dose template.
	 */
	public AccumulatedProjectionXRayDoseImpl(DicomModule module) {
		// AccumulatedXRayDose.getAccumulatedProjectionXRayDose passes itself here. The item
		// lookups below therefore search that template's own content, not a separate child
		// container.
		super(module);
	}

	/**
	 * @return  The value of the Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getDoseAreaProductTotal() throws InvalidDataException {
		SRContentNode item = getDoseAreaProductTotalItem();
		// Returns null if the item is absent or has no document content macro table. The numeric
		// value comes back as the stored string, not parsed. Callers convert it and read its unit
		// from getDoseAreaProductTotalUnits.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getDoseAreaProductTotalUnits() throws InvalidDataException {
		SRContentNode item = getDoseAreaProductTotalItem();
		// The unit is looked up separately from the value. A value and its unit read by two calls
		// come from two searches of the same content.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}

	/**
	 * @return  The value of the Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getDoseRPTotal() throws InvalidDataException {
		SRContentNode item = getDoseRPTotalItem();
		// Same null rule as getDoseAreaProductTotal. Returns the string as stored; pair it with
		// getDoseRPTotalUnits.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getDoseRPTotalUnits() throws InvalidDataException {
		SRContentNode item = getDoseRPTotalItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}
	
	/**
	 * @return  The value of the Fluoro Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getFluoroDoseAreaProductTotal() throws InvalidDataException {
		SRContentNode item = getFluoroDoseAreaProductTotalItem();
		// Same null rule as the other value getters: missing item or missing macro table gives
		// null.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Fluoro Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getFluoroDoseAreaProductTotalUnits() throws InvalidDataException {
		SRContentNode item = getFluoroDoseAreaProductTotalItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}

	/**
	 * @return  The value of the Fluoro Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getFluoroDoseRPTotal() throws InvalidDataException {
		SRContentNode item = getFluoroDoseRPTotalItem();
		// Same null rule as the other value getters. The unit comes from
		// getFluoroDoseRPTotalUnits.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Fluoro Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getFluoroDoseRPTotalUnits() throws InvalidDataException {
		SRContentNode item = getFluoroDoseRPTotalItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}
	
	/**
	 * @return  The value of the Total Fluoro Time.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getTotalFluoroTime() throws InvalidDataException {
		SRContentNode item = getTotalFluoroTimeItem();
		// The time is returned as the stored numeric string, with its unit in
		// getTotalFluoroTimeUnits. It is not converted to any fixed time unit here.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Total Fluoro Time.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getTotalFluoroTimeUnits() throws InvalidDataException {
		SRContentNode item = getTotalFluoroTimeItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}

	/**
	 * @return  The value of the Acquisition Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getAcquisitionDoseAreaProductTotal() throws InvalidDataException {
		SRContentNode item = getAcquisitionDoseAreaProductTotalItem();
		// Same null rule as the other value getters. The unit comes from
		// getAcquisitionDoseAreaProductTotalUnits.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Acquisition Dose Area Product Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public DicomCode getAcquisitionDoseAreaProductTotalUnits() throws InvalidDataException {
		SRContentNode item = getAcquisitionDoseAreaProductTotalItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}

	/**
	 * @return  The value of the Acquisition Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getAcquisitionDoseRPTotal() throws InvalidDataException {
		SRContentNode item = getAcquisitionDoseRPTotalItem();
		// Same null rule as the other value getters. The unit comes from
		// getAcquisitionDoseRPTotalUnits.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The units of the Acquisition Dose RP Total.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.	 */
	public DicomCode getAcquisitionDoseRPTotalUnits() throws InvalidDataException {
		SRContentNode item = getAcquisitionDoseRPTotalItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getMeasurementUnitCode() : null;
	}
	
	/**
	 * @return  The value of the Total Acquisition Time.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getTotalAcquisitionTime() throws InvalidDataException {
		SRContentNode item = getTotalAcquisitionTimeItem();
		// No matching units getter exists in this class for the acquisition time. Read the unit
		// through getTotalAcquisitionTimeItem if it is needed.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}

	/**
	 * @return  The value of the Total Number of Radiographic Frames.
	 * @throws InvalidDataException Thrown if there are invalid or incorrectly formatted DICOM elements
	 * for this template.
	 */
	public String getTotalNumberOfRadiographicFrames() throws InvalidDataException {
		SRContentNode item = getTotalNumberOfRadiographicFramesItem();
		// The frame count is still read through the numeric measurement macro and returned as a
		// string, so callers parse it themselves. No units getter is provided for it.
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The Content Node for the Dose Area Product Total
	 * @throws InvalidDataException
	 */
	public SRContentNode getDoseAreaProductTotalItem()  throws InvalidDataException {
		// Asks for a NUM item reached by a CONTAINS relationship, under the concept name
		// DoseAreaProductTotal. The other item getters differ from this one only in the concept
		// name constant.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.DoseAreaProductTotal, "NUM", "CONTAINS");
	}

	/**
	 * @return  The Content Node for the Dose RP Total
	 * @throws InvalidDataException
	 */
	public SRContentNode getDoseRPTotalItem()  throws InvalidDataException {
		// Same value type and relationship as the other totals. Only the concept name constant
		// selects which total is found.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.DoseRPTotal, "NUM", "CONTAINS");
	}
	
	/**
	 * @return  The Content Node for the Fluoro Dose Area Product Total
	 * @throws InvalidDataException
	 */
	public SRContentNode getFluoroDoseAreaProductTotalItem()  throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.FluoroDoseAreaProductTotal, "NUM", "CONTAINS");
	}
	
	/**
	 * @return  The Content Node for the Fluoro Dose RP Total
	 * @throws InvalidDataException
	 */
	public SRContentNode getFluoroDoseRPTotalItem()  throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.FluoroDoseRPTotal, "NUM", "CONTAINS");
	}
	
	/**
	 * @return  The Content Node for the Total Fluoro Time
	 * @throws InvalidDataException
	 */
	public SRContentNode getTotalFluoroTimeItem()  throws InvalidDataException {
		// The fluoro time item uses the same NUM and CONTAINS pattern as the dose totals.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.TotalFluoroTime, "NUM", "CONTAINS");
	}

	/**
	 * @return  The Content Node for the Accquisition Dose Area Product Total
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getAcquisitionDoseAreaProductTotalItem()  throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionDoseAreaProductTotal, "NUM", "CONTAINS");
	}
	
	/**
	 * @return  The Content Node for the Accquisition Dose RP Total
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getAcquisitionDoseRPTotalItem()  throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionDoseRPTotal, "NUM", "CONTAINS");
	}
	
	/**
	 * @return  The Content Node for the Total Number of Radiographic Frames
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getTotalNumberOfRadiographicFramesItem()  throws InvalidDataException {
		// Like the other items, this is looked up under the template passed to the constructor.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.TotalNumberOfRadiographicFrames, "NUM", "CONTAINS");
	}

	/**
	 * @return  The Content Node for the Total Acquisition Time
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getTotalAcquisitionTimeItem()  throws InvalidDataException {
		// Returns the content node itself, so callers can reach the measurement unit code that
		// getTotalAcquisitionTime does not expose.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.TotalAcquisitionTime, "NUM", "CONTAINS");
	}
}
