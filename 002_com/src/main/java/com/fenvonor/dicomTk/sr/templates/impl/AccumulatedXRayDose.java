package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.xraydose.XRayRadiationDoseConstants;

import java.util.Date;
import java.util.Vector;

/**
 * A CONTAINER template whose constructors all run initialize, so content loaded without these
 * header values gets defaults.
 */
public class AccumulatedXRayDose extends DicomSRTemplate {

	public AccumulatedXRayDose() {
		super();
		// A failed initialize is only logged. The object is still built and may then lack some or
		// all of the defaults.
		try {
			initialize();
		} catch (InvalidDataException ide) {
			logger.error("Could not initialize the Accumulated X-Ray Dose Template.", ide);
		}
	}
	
	public AccumulatedXRayDose(DicomElementList content) {
		super(content);
		
		try {
			initialize();
		} catch (InvalidDataException ide) {
			logger.error("Could not initialize the Accumulated X-Ray Dose Template.", ide);
		}
	}

	public AccumulatedXRayDose(DicomModule module) {
		super(module);
		
		try {
			initialize();
		} catch (InvalidDataException ide) {
			logger.error("Could not initialize the Accumulated X-Ray Dose Template.", ide);
		}
	}

	/**
	 * Each default is written only when the field is unset, so values already present in loaded
	 * content are kept.
	 */
	private void initialize() throws InvalidDataException {
		// Set the Value Type
		if(getValueType() == null) {
			setValueType("CONTAINER");
		}
		
		// Set the Relationship Type
		setRelationshipType(null);
		
		if(getContinuityOfContent() == null) {
			setContinuityOfContent("CONTINUOUS");
		}
		
		// The concept name is replaced both when the sequence is missing and when it exists but
		// holds no code.
		if(getConceptNameSequence() == null || getConceptNameSequence().getDicomCode() == null) {
			setConceptNameSequence(new CodeSequenceMacroTable(XRayRadiationDoseConstants.AccumulatedXRayDoseData));
		}
		
		if(getTemplateIdentifier() == null) {
			// This default template identifier is written only when none is present. An identifier
			// read from content is left unchanged.
			setTemplateIdentifier("10002");
		}
	}
	
	/**
	 * @return The acquisition plane of this Accumulated X-Ray Dose Template, return as a code.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public DicomCode getAcquisitionPlane() throws InvalidDataException {
		SRContentNode item = getAcquisitionPlaneItem();
		return item != null ? item.getConceptCodeSequence().getDicomCode() : null;
	}
	
	/**
	 * @return  The reference point definition for this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	@Deprecated
	public String getReferencePointDefinition() throws InvalidDataException {
		SRContentNode item = getReferencePointDefinitionItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getTextValue() : null;
	}

	/**
	 * @return  The calibration date for this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public Date getCalibrationDateTime() throws InvalidDataException {
		// Every calibration getter returns null first if there is no Calibration container. Their
		// child lookups use that container as the parent.
		if(getCalibrationItem() == null)
			return null;
		SRContentNode item = getCalibrationDateTimeItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getDateTime() : null;
	}
	
	/**
	 * @return The dose measurement devices, as a Vector of Dicom Codes, used for calibration of this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public Vector getDoseMeasurementDevices() throws InvalidDataException {
		// Returns null when the Calibration container is absent. Returns an empty Vector when the
		// container exists but has no devices.
		if(getCalibrationItem() == null)
			return null;
		
		Vector result = new Vector();
		Vector items = getDoseMeasurementDeviceItems();
		if(items != null) {
			SRContentNode item = null;
			for(int index=0; index < items.size(); index++) {
				item = (SRContentNode)items.get(index);
				// Devices without a concept code sequence are skipped. For example, three device
				// items with one lacking a sequence give a Vector of two codes.
				if(item.getConceptCodeSequence() != null)
					result.add(item.getConceptCodeSequence().getDicomCode());
			}
		}
		
		return result;
	}
	
	/**
	 * @return The calibration person of this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public String getCalibrationResponsibleParty() throws InvalidDataException {
		if(getCalibrationItem() == null)
			return null;
		SRContentNode item = getCalibrationResponsiblePartyItem();
		return item != null ? item.getDocumentContentMacroTable().getTextValue() : null;
	}

	/**
	 * @return The uncertainty of the calibration measurements of this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public String getCalibrationUncertainty() throws InvalidDataException {
		if(getCalibrationItem() == null)
			return null;
		SRContentNode item = getCalibrationUncertaintyItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}
	
	/**
	 * @return  The calibration factor for this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public String getCalibrationFactor() throws InvalidDataException {
		if(getCalibrationItem() == null)
			return null;
		SRContentNode item = getCalibrationFactorItem();
		return item != null && item.getDocumentContentMacroTable() != null ? item.getDocumentContentMacroTable().getNumericMeasurementMacro().getNumericValue() : null;
	}

	/**
	 * Each call builds a new view over this same content, so nothing is cached between calls.
	 */
	public AccumulatedProjectionXRayDoseImpl getAccumulatedProjectionXRayDose() {
		return new AccumulatedProjectionXRayDoseImpl(this);
	}
	
	public int getAccumulatedMammographyXRayDoseCount() throws InvalidDataException {
		Vector items = getAccumulatedMammographyXRayDoseItems();
		// A null item list counts as zero, so an absent group never throws here.
		return items != null ? items.size() : 0;
	}

	public SRContentNode getAccumulatedMammographyXRayDoseItem(int index) throws InvalidDataException {
		SRContentNode result = null;
		// The valid range is 0 to count-1. With 3 items, 0, 1 and 2 are accepted; with 0 items,
		// every index is rejected.
		if(index < 0 || index > (getAccumulatedMammographyXRayDoseCount() - 1))
			throw new InvalidDataException("The index for the Accumulated Mammography X-Ray Dose items is out of range.");
		// The item list is searched again here, after the search done for the count.
		result = (SRContentNode)getAccumulatedMammographyXRayDoseItems().get(index);
		return result;
	}

	/**
	 * @return  The Content Node of the Acquisition Plane item
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getAcquisitionPlaneItem() throws InvalidDataException {
		// The acquisition plane is a CODE concept modifier (HAS CONCEPT MOD), not a CONTAINS
		// child. That is why getAcquisitionPlane reads the concept code sequence.
		return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionPlane, "CODE", "HAS CONCEPT MOD");
	}

	/**
	 * @return  The Content Node for the reference point definition of this Accumulated X-Ray Dose Template.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getReferencePointDefinitionItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.ReferencePointDefinition, "TEXT", "CONTAINS");
	}
	
	/**
	 * @return  The calibration content item node.
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getCalibrationItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.Calibration, "CONTAINER", "CONTAINS");
	}

	/**
	 * @return The Content Node for the Calibration Date/Time
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getCalibrationDateTimeItem() throws InvalidDataException {
		// The lookup is scoped to the Calibration container rather than to this template.
		return getTemplateContentItem(getCalibrationItem(), XRayRadiationDoseConstants.CalibrationDate, "DATETIME","CONTAINS");
	}

	/**
	 * @return The Content Node for the Calibration Factor
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getCalibrationFactorItem() throws InvalidDataException {
		return getTemplateContentItem(getCalibrationItem(), XRayRadiationDoseConstants.CalibrationFactor, "NUM","CONTAINS");
	}
	
	/**
	 * @return The Content Node for the Calibration Uncertainty
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getCalibrationUncertaintyItem() throws InvalidDataException {
		return getTemplateContentItem(getCalibrationItem(), XRayRadiationDoseConstants.CalibrationUncertainty, "NUM","CONTAINS");
	}
	
	/**
	 * @return The Content Node for the Calibration Responsible Party
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public SRContentNode getCalibrationResponsiblePartyItem() throws InvalidDataException {
		return getTemplateContentItem(getCalibrationItem(), XRayRadiationDoseConstants.CalibrationResponsibleParty, "TEXT","CONTAINS");
	}

	/**
	 * @return  The Content Node for the Dose Measurement Device(s)
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public Vector getDoseMeasurementDeviceItems() throws InvalidDataException {
		// Expects the Calibration container to be present; getDoseMeasurementDevices checks this
		// before calling. All matches are returned, so several devices are possible.
		return getCalibrationItem().getContentItemsByConceptName(XRayRadiationDoseConstants.DoseMeasurementDevice);
	}

	/**
	 * @return  The Accumulated Mammography X-Ray dose items
	 * @throws InvalidDataException 	Thrown if any of the content items are missing or not the expected types.
	 */
	public Vector getAccumulatedMammographyXRayDoseItems() throws InvalidDataException {
		// Mammography dose items are matched by the AverageGlandularDose concept name. The result
		// may hold any number of entries.
		return getContentItemsByConceptName(XRayRadiationDoseConstants.AverageGlandularDose);
	}

	/**
	 * DLP is read from inside the CT Dose container. Returns null when either the container or the
	 * DLP item is missing.
	 */
	public NumericMeasurementMacro getDLPMacro() throws InvalidDataException {
		SRContentNode item = getCTDoseItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.DLP, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();
			else return null;
		}
		return null;
	}
	
	public NumericMeasurementMacro getCTDivolMacro() throws InvalidDataException {
		SRContentNode item = getCTDoseItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.CTDIVol, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}

	/**
	 * Source parameters sit two levels down: CT Acquisition Parameters, then CT X-Ray Source
	 * Parameters. A missing container at either level gives null.
	 */
	public NumericMeasurementMacro getKVPMacro() throws InvalidDataException {
		SRContentNode item = getCTXRaySourceParametersItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.KVP, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}
	
	public NumericMeasurementMacro getExposureTimePerRotationMacro() throws InvalidDataException {
		SRContentNode item = getCTXRaySourceParametersItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.ExposureTimePerRotation, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}
	
	public NumericMeasurementMacro getMaximumXRayTubeCurrentMacro() throws InvalidDataException {
		SRContentNode item = getCTXRaySourceParametersItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.MaximumXRayTubeCurrent, "NUM", "CONTAINS");
			if(returnNode != null) 
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}

	public NumericMeasurementMacro getXRayTubeCurrentMacro() throws InvalidDataException {
		SRContentNode item = getCTXRaySourceParametersItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.XRayTubeCurrent, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}
	
	/**
	 * Unlike the tube values, exposure time is read directly from CT Acquisition Parameters, not
	 * from the source parameters container.
	 */
	public NumericMeasurementMacro getExposureTime() throws InvalidDataException {
		SRContentNode item = getCTAcqisitionParametersItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.ExposureTime, "NUM", "CONTAINS");
			if(returnNode != null)
				return returnNode.getDocumentContentMacroTable().getNumericMeasurementMacro();

			else return null;
		}
		return null;
	}

	public String getPhantomType() throws InvalidDataException {
		SRContentNode item = getCTDoseItem();
		if(item != null) {
			SRContentNode returnNode = getTemplateContentItem(item, XRayRadiationDoseConstants.CTDIwPhantomType, "CODE", "CONTAINS");
			if(returnNode != null && returnNode.getConceptCodeSequence() != null && returnNode.getConceptCodeSequence().getDicomCode() != null)
				return returnNode.getConceptCodeSequence().getDicomCode().getMeaning();
			else return null;
		}
		return null;
	}
	
	public SRContentNode getCTDoseItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.CTDose, "CONTAINER", "CONTAINS");
	}
	
	/**
	 * A missing acquisition parameters container gives null here instead of a lookup against a
	 * null parent.
	 */
	public SRContentNode getCTXRaySourceParametersItem() throws InvalidDataException {
		SRContentNode ctAcquisitionParameters = getCTAcqisitionParametersItem();
		if(ctAcquisitionParameters != null)
			return getTemplateContentItem(ctAcquisitionParameters, XRayRadiationDoseConstants.CTXRaySourceParameters, "CONTAINER", "CONTAINS");
		else return null;
	}

	public SRContentNode getCTAcqisitionParametersItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.CTAcquisitionParameters, "CONTAINER", "CONTAINS");
	}
	
	public SRContentNode getAcquisitionProtocolItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionProtocol, "TEXT", "CONTAINS");
	}
	
	public String getAcquisitionProtocol() throws InvalidDataException {
		SRContentNode item = getAcquisitionProtocolItem();
		if(item != null)
			return item.getDocumentContentMacroTable().getTextValue();
		else return null;
	}

	public SRContentNode getTargetRegionItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.TargetRegion, "CODE", "CONTAINS");
	}
	
	/**
	 * Returns the code meaning text rather than the code. Returns null when the item, its sequence
	 * or its code is missing.
	 */
	public String getTargetRegion() throws InvalidDataException {
		SRContentNode item = getTargetRegionItem();
		if(item != null && item.getConceptCodeSequence() != null && item.getConceptCodeSequence().getDicomCode() != null)
			return item.getConceptCodeSequence().getDicomCode().getMeaning();
		else return null;
	}
	
	public SRContentNode getCTAcquisitionTypeItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.CTAcquisitionType, "CODE", "CONTAINS");
	}
	
	/**
	 * Same meaning-text rule and null handling as getTargetRegion.
	 */
	public String getCTAcquisitionType() throws InvalidDataException {
		SRContentNode item = getCTAcquisitionTypeItem();
		if(item != null && item.getConceptCodeSequence() != null && item.getConceptCodeSequence().getDicomCode() != null)
			return item.getConceptCodeSequence().getDicomCode().getMeaning();
		else return null;
	}
	
	public SRContentNode getProcedureContextItem() throws InvalidDataException {
		return getTemplateContentItem(this, XRayRadiationDoseConstants.ProcedureContext, "CODE", "CONTAINS");
	}
	
	/**
	 * Same meaning-text rule and null handling as getTargetRegion.
	 */
	public String getProcedureContext() throws InvalidDataException {
		SRContentNode item = getProcedureContextItem();
		if(item != null && item.getConceptCodeSequence() != null && item.getConceptCodeSequence().getDicomCode() != null)
			return item.getConceptCodeSequence().getDicomCode().getMeaning();
		else return null;
	}
}
