/*
 * Represents a numeric measurement item. Its value and unit sit in a NumericMeasurementModule on
 * this item. Its geometry and image reference hang off a child path container found by concept
 * code 121055 with value type SCOORD. The three fields cache the measurement module, the
 * container's content view and the referenced-instance module of an IMAGE child, and each is
 * filled on first use. Constructors run initialize, which sets a missing value type and
 * relationship and makes sure a measurement module exists for the value getters and setters.
 * Initialization errors are logged and do not stop construction.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;

/**
 * Linear measurement template.
 */
public class LinearMeasurement extends com.fenvonor.dicomTk.sr.content.ContentItemBase implements com.fenvonor.dicomTk.sr.content.NumericContentItem {
    /**
     * Set by initialize and read back through findMeasurement. Every value and unit accessor works
     * on this one object.
     */
    private NumericMeasurementModule measurementValue = null;
    /**
     * Content view of the path container, cached by findSpatialItem.
     */
    private ContentView spatialCoordinates = null;
    /**
     * Referenced instance list of the IMAGE item created by findPathItem. It is non-null once any
     * path getter or setter has run.
     */
    private ReferencedInstanceModule pathSelection = null;

    /**
     * The no-argument form runs initialize on the default ContentItemBase state.
     */
    public LinearMeasurement() {
        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the LinearMeasurementImpl.", exc);
        }
    }

    /**
     * Runs initialize, so value type, relationship type and the measurement module are filled
     * in for the wrapped list when missing.
     */
    public LinearMeasurement(DicomElementList dicomElementList) {
        super(dicomElementList);
        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the LinearMeasurementImpl.", exc);
        }
    }

    private void initialize() throws com.fenvonor.dicomTk.InvalidDataException {
        //Template Identifier is not set here
        if (getTemplateIdentifier() == null) {
        }
        //Value Type
        try {
            if (getValueType() == null) setValueType("NUM");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Relationship Type
        try {
            if (getRelationshipType() == null) setRelationshipType("HAS PROPERTIES");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Numeric measurement module, created if missing
        this.measurementValue = getModule().getMeasuredValueList();
        // When the module has no measured value list, a new one is created and attached to the
        // module. The field holds that same object.
        if (this.measurementValue == null) {
            this.measurementValue = new NumericMeasurementModule();
            getModule().setMeasuredValueList(this.measurementValue);
        }
    }

    @Override
    public void addModifier(final DicomCode diagnosisCode) throws InvalidDataException {
        // The code passed in replaces this item's concept name, and getUnits returns that same
        // concept name.
        setConceptNameCode(new CodedConcept(diagnosisCode));
    }

    //Getters
    @Override
    public DicomCode getUnits() {
        return getConceptName();
    }

    @Override
    public String getValueText() {
        return findMeasurement().getNumericValueString();
    }

    //Setters
    @Override
    public void setValue(double measuredValue) throws InvalidDataException {
        // Formats with String.valueOf, so 2.5 is stored as "2.5" and 12000000.0 as "1.2E7".
        setValueText(String.valueOf(measuredValue));
    }

    @Override
    public void setValueText(final String decimalString) throws InvalidDataException {
        findMeasurement().setNumericValue(decimalString);
    }

    @Override
    public DicomCode getMeasurementCode() {
        return findMeasurement().getMeasurementUnitCode();
    }

    @Override
    public void setMeasurementCode(final DicomCode code) throws InvalidDataException {
        findMeasurement().setMeasurementUnitCode(code);
    }

    //Spatial Coordinates
    @Override
    public void setSpatialCoordinates(final float[] coordinates) throws InvalidDataException {
        findSpatialItem().setCoordinates(coordinates);
    }

    @Override
    public float[] getSpatialCoordinates() throws InvalidDataException {
        return findSpatialItem().getCoordinates();
    }

    @Override
    public String getSpatialCoordinatesText() throws InvalidDataException {
        return findSpatialItem().getText();
    }

    @Override
    public void setSpatialCoordinatesText(final String millimetersText) throws InvalidDataException {
        findSpatialItem().setText(millimetersText);
    }

    //Path
    @Override
    public String getPathText() throws InvalidDataException {
        // The path accessors map onto the referenced instance module. Text maps to the referenced
        // SOP class UID, code to the SOP instance UID, and meaning to the referenced frame number.
        return findPathItem().getReferencedSOPClassUID();
    }

    @Override
    public void setPathText(final String localPath) throws InvalidDataException {
        findPathItem().setReferencedSOPClassUID(localPath);
    }

    @Override
    public String getPathCode() throws InvalidDataException {
        return findPathItem().getReferencedSOPInstanceUID();
    }

    @Override
    public void setPathCode(final String instanceUid) throws InvalidDataException {
        findPathItem().setReferencedSOPInstanceUID(instanceUid);
    }

    @Override
    public String getPathMeaning() throws InvalidDataException {
        return findPathItem().getReferencedFrameNumber();
    }

    @Override
    public void setPathMeaning(final String referencedFrames) throws InvalidDataException {
        findPathItem().setReferencedFrameNumber(referencedFrames);
    }

    //Helpers
    private NumericMeasurementModule findMeasurement() {
        // Falls back to the module's measured value list when the field is still null, and keeps
        // what it finds.
        if (measurementValue == null) measurementValue = getModule().getMeasuredValueList();
        return measurementValue;
    }

    /**
     * The first call builds a new IMAGE item with relationship SELECTED FROM, keeps its referenced
     * SOP list and appends the item to the path container. Later calls on the same instance reuse
     * the cached list, so one instance adds one such child. A fresh instance wrapping the same
     * list creates another child on its first path call.
     */
    private ReferencedInstanceModule findPathItem() throws InvalidDataException {
        if (pathSelection == null) {
            com.fenvonor.dicomTk.sr.content.ContentItem pathItem = new com.fenvonor.dicomTk.sr.content.ContentItem();
            pathItem.setRelationshipType("SELECTED FROM");
            pathItem.getModule().setValueType("IMAGE");
            pathSelection = pathItem.getModule().getReferencedSopList();
            findPathContainer().addChild(pathItem);
        }
        return pathSelection;
    }

    /**
     * @return the spatial coordinates of the path item
     */
    public com.fenvonor.dicomTk.modules.ContentView findSpatialItem() throws com.fenvonor.dicomTk.InvalidDataException {
        try {
            // The view is taken from the container's module, not from the IMAGE child made by
            // findPathItem, and is cached after the first call.
            if (this.spatialCoordinates == null) this.spatialCoordinates = findPathContainer().getModule().asContentView();
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        return this.spatialCoordinates;
    }

    private com.fenvonor.dicomTk.sr.content.ContentItem findPathContainer() throws com.fenvonor.dicomTk.InvalidDataException {
        // Builds the concept code anew on each call. The container is requested under this item
        // with value type SCOORD and relationship INFERRED FROM.
        return findOrAddItem(this, new DicomCode("121055", "Path", "DCM"), "SCOORD", "INFERRED FROM");
    }

    /**
     * Returns the exception unchanged, so each rethrow in initialize and findSpatialItem keeps the
     * original exception.
     */
    private static InvalidDataException wrapException(final InvalidDataException e) {
        return e;
    }
}
