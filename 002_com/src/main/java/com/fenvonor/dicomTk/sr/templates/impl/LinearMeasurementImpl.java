/*
 * Presents a numeric SR content item as a linear measurement. The value and its unit live in the
 * item's numeric measurement macro. The drawn path lives in a SCOORD item obtained through
 * getTemplateContentItem with the Path concept. The image reference lives in a SELECTED FROM IMAGE
 * node inserted under that SCOORD item. Each piece is reached through an accessor that caches it
 * in a field, so the first call fixes which macro object later calls read and write.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.LinearMeasurement;

public class LinearMeasurementImpl extends DicomSRTemplate implements LinearMeasurement {
	/**
	 * Set by initialize for new items; when content is wrapped instead, it is fetched on first use
	 * by getNumericMeasurementMacro.
	 */
	private NumericMeasurementMacro numMacro = null;
	/**
	 * Spatial coordinates macro of the Path SCOORD item, filled on the first call of
	 * getSpatialCoordinatesMacro and shared by the graphic getters and setters.
	 */
	private SpatialCoordinatesMacro scoordItem = null;
	/**
	 * Image reference table of the inserted SELECTED FROM node; once set, getImageReferenceMacro
	 * inserts no further nodes.
	 */
	private ImageReferenceMacroTable imageRef = null;

	public LinearMeasurementImpl() {
		super();
		// A failed initialize is only logged, so the object still exists but may lack its defaults
		// or its numeric macro.
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the LinearMeasurementImpl.", e);
		}
	}

	/**
	 * Wraps existing content without calling initialize, so no defaults are written and the
	 * numeric macro is looked up lazily from the content.
	 */
	public LinearMeasurementImpl(DicomElementList content) {
		super(content);
	}

	private void initialize() throws InvalidDataException {
		if (this.getTemplateIdentifier() == null) {
		}
		// Defaults are applied only where a value is absent, so values already present are kept.
		if (this.getValueType() == null) {
			this.setValueType("NUM");
		}
		if (this.getRelationshipType() == null) {
			this.setRelationshipType("HAS PROPERTIES");
		}
		numMacro = this.getDocumentContentMacroTable().getNumericMeasurementMacro();
		// Creating and attaching the macro here gives a fresh measurement a place to hold its
		// value and unit before the first setter runs.
		if (numMacro == null) {
			numMacro = new NumericMeasurementMacro();
			this.getDocumentContentMacroTable().setNumericMeasurementMacro(numMacro);
		}
	}
	
	@Override
	public void setMeasuredTypeCode(DicomCode code) throws InvalidDataException {
		this.setConceptNameSequence(new CodeSequenceMacroTable(code));
	}

	@Override
	public DicomCode getMeasuredTypeCode() {
		return this.getConceptNameCode();
	}

	@Override
	public String getMeasuredValue() {
		return getNumericMeasurementMacro().getNumericValue();
	}

	@Override
	public void setMeasuredValue(double value) throws InvalidDataException {
		// The number is stored as its Java decimal string, e.g. 2.5 becomes "2.5" and 0.00001
		// becomes "1.0E-5".
		setMeasuredValue(String.valueOf(value));
	}

	@Override
	public void setMeasuredValue(String value) throws InvalidDataException {
		getNumericMeasurementMacro().setNumericValue(value);
	}

	@Override
	public DicomCode getMeasuredValueUnitCode() {
		return getNumericMeasurementMacro().getMeasurementUnitCode();
	}

	@Override
	public void setMeasuredValueUnitCode(DicomCode code) throws InvalidDataException {
		getNumericMeasurementMacro().setMeasurementUnitCode(code);
	}

	@Override
	public void setGraphicData(float[] data) throws InvalidDataException {
		getSpatialCoordinatesMacro().setGraphicData(data);
	}

	@Override
	public float[] getGraphicData() throws InvalidDataException {
		return getSpatialCoordinatesMacro().getGraphicData();
	}

	@Override
	public String getGraphicType() throws InvalidDataException {
		return getSpatialCoordinatesMacro().getGraphicType();
	}

	@Override
	public void setGraphicType(String type) throws InvalidDataException {
		getSpatialCoordinatesMacro().setGraphicType(type);
	}

	/**
	 * @return Returns the referencedSOPClassUID from the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public String getReferencedSOPClassUID() throws InvalidDataException {
		return getImageReferenceMacro().getReferencedSOPClassUID();
	}

	/**
	 * @param referencedSOPClassUID The referencedSOPClassUID to set in the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public void setReferencedSOPClassUID(String referencedSOPClassUID) throws InvalidDataException {
		getImageReferenceMacro().setReferencedSOPClassUID(referencedSOPClassUID);
	}

	/**
	 * @return Returns the referencedSOPInstanceUID from the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public String getReferencedSOPInstanceUID() throws InvalidDataException {
		return getImageReferenceMacro().getReferencedSOPInstanceUID();
	}

	/**
	 * @param referencedSOPInstanceUID The referencedSOPInstanceUID to set in the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public void setReferencedSOPInstanceUID(String referencedSOPInstanceUID) throws InvalidDataException {
		getImageReferenceMacro().setReferencedSOPInstanceUID(referencedSOPInstanceUID);
	}

	/**
	 * @return Returns the referencedFrameNumber from the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public String getReferencedFrameNumber() throws InvalidDataException {
		return getImageReferenceMacro().getReferencedFrameNumber();
	}

	/**
	 * @param number The referencedFrameNumber to set in the ImageReference in the measurement.
	 * @throws InvalidDataException 
	 */
	@Override
	public void setReferencedFrameNumber(String number) throws InvalidDataException {
		getImageReferenceMacro().setReferencedFrameNumber(number);
	}

	/**
	 * Returns the cached field when set; otherwise reads the macro from the content table and
	 * caches whatever that returns.
	 */
	private NumericMeasurementMacro getNumericMeasurementMacro() {
		if (numMacro == null) {
			numMacro = this.getDocumentContentMacroTable().getNumericMeasurementMacro();
		}
		return numMacro;
	}
	
	/**
	 * On the first call this builds a new content node with relationship SELECTED FROM and value
	 * type IMAGE, keeps that node's image reference table and inserts the node under the Path
	 * SCOORD item; later calls return the same table.
	 */
	private ImageReferenceMacroTable getImageReferenceMacro() throws InvalidDataException {
		if (imageRef == null) {
			SRContentNode item = new SRContentNode();
			item.setRelationshipType("SELECTED FROM");
			item.getDocumentContentMacroTable().setValueType("IMAGE");
			imageRef = item.getDocumentContentMacroTable().getImageReferenceMacroTable();
			getScoordItem().insertContentItem(item);
		}
		return imageRef;
	}
	
	/**
	 * The macro is taken from the SCOORD item's content table once, so graphic type and graphic
	 * data always go through the same object after that.
	 */
	public SpatialCoordinatesMacro getSpatialCoordinatesMacro() throws InvalidDataException {
		if (scoordItem == null) {
			scoordItem = getScoordItem().getDocumentContentMacroTable().getSpatialCoordinatesMacro();
		}
		return scoordItem;
	}

	/**
	 * The SCOORD item is keyed by concept code 121055 in scheme DCM with meaning Path, value type
	 * SCOORD and relationship INFERRED FROM; both the spatial coordinates and the image reference
	 * depend on it.
	 */
	private SRContentNode getScoordItem() throws InvalidDataException {
		return getTemplateContentItem(this, new DicomCode("121055", "Path", "DCM"), "SCOORD", "INFERRED FROM");
	}
	
}
