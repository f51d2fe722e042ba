package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.xraydose.XRayRadiationDoseConstants;

/**
 * Template 10003: one irradiation event as a CONTAINER. Its children are CODE, TEXT, NUM and IMAGE
 * items found by concept code.
 */
public class IrradiationEventXRayDataImpl extends DicomSRTemplate {

    public IrradiationEventXRayDataImpl() {
        super(new DicomModule());
        try {
            initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Irradiation Event X-Ray Data Template.", e);
        }
    }

    /**
     * Initialization errors are logged rather than thrown, so a partly built template can still be
     * returned.
     */
    public IrradiationEventXRayDataImpl(DicomElementList content) {
        super(content);
        try {
            initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Irradiation Event X-Ray Data Template.", e);
        }
    }

    /**
     * Creates a new instance using the provided {@link DicomModule}.
     * 
     * @param dicomModule The module holding the template content.
     */
    public IrradiationEventXRayDataImpl(DicomModule dicomModule) {
        super(dicomModule);
        try {
            initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the Irradiation Event X-Ray Data Template.", e);
        }
    }

    /**
     * Initializes the template with the respective values.
     * 
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    private void initialize() throws InvalidDataException {
        // Values of Type 1
        if (getValueType() == null) {
            setValueType("CONTAINER");
        }
        // Null relationship type
        setRelationshipType(null);
        // Continuum relationship type
        if (getContinuityOfContent() == null) {
            // Like the value type and concept name, continuity is defaulted only when absent. A
            // stored value read from content is never overwritten.
            setContinuityOfContent("CONTINUOUS");
        }
        // Concept name sequence
        if (getConceptNameSequence() == null || getConceptNameSequence().getDicomCode() == null) {
            // The concept name is replaced both when the sequence is missing and when it carries
            // no code.
            setConceptNameSequence(new CodeSequenceMacroTable(XRayRadiationDoseConstants.IrradiationEventXRayData));
        }

        // Values of Type 1C
        if (getTemplateIdentifier() == null) {
            // The template identifier is defaulted last and only when absent. An identifier
            // already present in the content is left alone.
            setTemplateIdentifier("10003");
        }
    }

    /**
     * Type: 1C
     * 
     * @return The code for the acquisition plane.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public DicomCode getAcquisitionPlane() throws InvalidDataException {
        // The acquisition plane is read from the concept code of a HAS CONCEPT MOD item, unlike
        // the other getters, which read CONTAINS children.
        SRContentNode item = getAcquisitionPlaneItem();
        if (item != null) {
            return item.getConceptCodeSequence().getDicomCode();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The code for the event type (Fluoro or Acquisition).
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public DicomCode getIrradiationEventType() throws InvalidDataException {
        // The event type is taken from the item's concept code sequence rather than from its
        // document content table.
        SRContentNode item = getIrradiationEventTypeItem();
        if (item != null) {
            return item.getConceptCodeSequence().getDicomCode();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The acquisition protocol as a human-readable text.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getAcqusitionProtocol() throws InvalidDataException {
        // Text getters return null when the item or its document content table is absent.
        SRContentNode item = getAcquisitionProtocolItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable().getTextValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The reference point definition of the x-ray tube.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getReferencePointDefinition() throws InvalidDataException {
        SRContentNode item = getReferencePointDefinitionItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable().getTextValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The dose area product.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getDoseAreaProduct() throws InvalidDataException {
        // Numeric getters return the stored value text unparsed and without its unit. They return
        // null when the item or its content table is absent.
        SRContentNode item = getDoseAreaProductItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The dose at the reference point.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getDoseRP() throws InvalidDataException {
        // Same lookup and null handling as getDoseAreaProduct, keyed by the DoseRP code.
        SRContentNode item = getDoseRPItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The exposure time.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getExposureTime() throws InvalidDataException {
        SRContentNode item = getExposureTimeItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The irradiation duration.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getIrradiationDuration() throws InvalidDataException {
        SRContentNode item = getIrradiationDurationItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The average glandular dose.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getAverageGlandularDose() throws InvalidDataException {
        SRContentNode item = getAverageGlandularDoseItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The entrance exposure at the reference point.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getEntranceExposureAtRP() throws InvalidDataException {
        SRContentNode item = getEntranceExposureAtRPItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The number of pulses.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getNumberOfPulses() throws InvalidDataException {
        // The pulse count is returned as text like every other numeric getter; callers must parse
        // it themselves.
        SRContentNode item = getNumberOfPulsesItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The pulse width.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getPulseWidth() throws InvalidDataException {
        SRContentNode item = getPulseWidthItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The exposure.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getExposure() throws InvalidDataException {
        SRContentNode item = getExposureItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The positioner primary angle.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getPositionerPrimaryAngle() throws InvalidDataException {
        SRContentNode item = getPositionerPrimaryAngleItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The positioner secondary angle.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getPositionerSecondaryAngle() throws InvalidDataException {
        SRContentNode item = getPositionerSecondaryAngleItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The KVP.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getKVP() throws InvalidDataException {
        // Same pattern as the other numeric getters. Only the numeric value text is returned.
        SRContentNode item = getKVPItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The average x-ray tube current.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getAverageXRayTubeCurrent() throws InvalidDataException {
        SRContentNode item = getAverageXRayTubeCurrentItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The x-ray tube current.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getXRayTubeCurrent() throws InvalidDataException {
        SRContentNode item = getXRayTubeCurrentItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The compression thickness.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getCompressionThickness() throws InvalidDataException {
        SRContentNode item = getCompressionThicknessItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable()
                .getNumericMeasurementMacro()
                .getNumericValue();
        }
        return null;
    }

    /**
     * Type: 1C
     * 
     * @return The comment text.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public String getComment() throws InvalidDataException {
        // Comment text comes from the TEXT item with the Comment code. It is null when no such
        // item or content table exists.
        SRContentNode item = getCommentItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable().getTextValue();
        }
        return null;
    }

    /**
     * Type: 1
     * 
     * @return The acquired image reference.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public ImageReferenceMacroTable getAcquiredImage() throws InvalidDataException {
        // Returns the image reference of the IMAGE item, or null when the item or its content
        // table is absent.
        SRContentNode item = getAcquiredImageItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            return item.getDocumentContentMacroTable().getImageReferenceMacroTable();
        }
        return null;
    }

    /**
     * Sets the acquired image reference.
     * 
     * @param image The image reference; {@code null} removes the content item.
     * @throws InvalidDataException If the stored information has been corrupted.
     */
    public void setAcquiredImage(ImageReferenceMacroTable image) throws InvalidDataException {
        // Fast delete
        if (image == null) {
            // A null image removes the AcquiredImage item by its concept code.
            removeContentItem(XRayRadiationDoseConstants.AcquiredImage);
        }
        // Find existing, daisy-chain otherwise
        SRContentNode item = getAcquiredImageItem();
        if (item != null && item.getDocumentContentMacroTable() != null) {
            item.getDocumentContentMacroTable().setImageReferenceMacroTable(image);
        }
    }

    // Getters for content items
    // ================================================================================================================

    public SRContentNode getAcquisitionPlaneItem() throws InvalidDataException {
        // Each item getter names the concept code, the value type and the relationship type
        // expected for that item. The acquisition plane is the only item here passed HAS CONCEPT
        // MOD instead of CONTAINS.
        return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionPlane, "CODE", "HAS CONCEPT MOD");
    }

    public SRContentNode getAcquisitionProtocolItem() throws InvalidDataException {
        // Acquisition protocol, reference point definition and comment are the TEXT items. All the
        // others except the plane, event type and image are NUM.
        return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquisitionProtocol, "TEXT", "CONTAINS");
    }

    public SRContentNode getIrradiationEventTypeItem() throws InvalidDataException {
        // Event type is a CODE item under CONTAINS, whereas the plane, also CODE, uses HAS CONCEPT
        // MOD.
        return getTemplateContentItem(this, XRayRadiationDoseConstants.IrradiationEventType, "CODE", "CONTAINS");
    }

    public SRContentNode getDoseAreaProductItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.DoseAreaProduct, "NUM", "CONTAINS");
    }

    public SRContentNode getDoseRPItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.DoseRP, "NUM", "CONTAINS");
    }

    public SRContentNode getExposureTimeItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.ExposureTime, "NUM", "CONTAINS");
    }

    public SRContentNode getIrradiationDurationItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.IrradiationDuration, "NUM", "CONTAINS");
    }

    public SRContentNode getAverageGlandularDoseItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.AverageGlandularDose, "NUM", "CONTAINS");
    }

    public SRContentNode getEntranceExposureAtRPItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.EntranceExposureAtRP, "NUM", "CONTAINS");
    }

    public SRContentNode getReferencePointDefinitionItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.ReferencePointDefinition, "TEXT", "CONTAINS");
    }

    public SRContentNode getNumberOfPulsesItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.NumberOfPulses, "NUM", "CONTAINS");
    }

    public SRContentNode getPulseWidthItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.PulseWidth, "NUM", "CONTAINS");
    }

    public SRContentNode getExposureItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.Exposure, "NUM", "CONTAINS");
    }

    public SRContentNode getCommentItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.Comment, "TEXT", "CONTAINS");
    }

    public SRContentNode getPositionerPrimaryAngleItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.PositionerPrimaryAngle, "NUM", "CONTAINS");
    }

    public SRContentNode getPositionerSecondaryAngleItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.PositionerSecondaryAngle, "NUM", "CONTAINS");
    }

    public SRContentNode getAverageXRayTubeCurrentItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.AverageXRayTubeCurrent, "NUM", "CONTAINS");
    }

    public SRContentNode getXRayTubeCurrentItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.XRayTubeCurrent, "NUM", "CONTAINS");
    }

    public SRContentNode getCompressionThicknessItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.CompressionThickness, "NUM", "CONTAINS");
    }

    public SRContentNode getKVPItem() throws InvalidDataException {
        return getTemplateContentItem(this, XRayRadiationDoseConstants.KVP, "NUM", "CONTAINS");
    }

    public SRContentNode getAcquiredImageItem() throws InvalidDataException {
        // The IMAGE item shared by getAcquiredImage and setAcquiredImage.
        return getTemplateContentItem(this, XRayRadiationDoseConstants.AcquiredImage, "IMAGE", "CONTAINS");
    }

}
