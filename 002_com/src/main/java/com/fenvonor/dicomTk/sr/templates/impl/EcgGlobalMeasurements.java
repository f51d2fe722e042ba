/*
 * Reads the global measurements of an ECG report out of a structured-report container node. The
 * constructor wraps a non-null module and fills in the container's header fields only where they
 * are missing. Each public getter looks up one child item by its concept code through
 * getItemWithCode and turns it into an EcgMeasurement. That measurement's value and unit are
 * pulled from the item's numeric measurement macro by the two static helpers. Any step that finds
 * nothing yields null, so an absent measurement comes back as null rather than as an exception.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.ecgreport.ECGReportCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Objects;
import java.util.Optional;

public class EcgGlobalMeasurements extends DicomSRTemplate {

    /**
     * Pairs a numeric value, kept as the raw string from the macro, with its unit code; either
     * part may be null, and the class has no setters.
     */
    public static class EcgMeasurement {

        private String value;
        private DicomCode unit;

        public EcgMeasurement(String value, DicomCode unit) {
            this.value = value;
            this.unit = unit;
        }

        /**
         * Passing null, or a node without a content macro or numeric macro, gives a measurement
         * whose value and unit are both null instead of throwing.
         */
        public EcgMeasurement(SRContentNode item) {
            this(getNumericValue(item), getUnitValue(item));
        }

        public String getValue() {
            return value;
        }

        public DicomCode getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            // Value and unit meaning are joined with no separator, so value "72" with a unit
            // meaning "bpm" prints "72bpm". A null value prints as "null", and a null unit adds
            // nothing.
            return value + (unit != null ? unit.getMeaning() : "");
        }

    }

    public EcgGlobalMeasurements(DicomModule dicomModule) {
        // requireNonNull makes a null module fail here with a NullPointerException before the
        // superclass receives it.
        super(Objects.requireNonNull(dicomModule));

        // An InvalidDataException during setup is only logged, so the object is still returned and
        // some header fields may be left unset.
        try {
            initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the ECG Global Measurements", e);
        }
    }

    /**
     * Each field is filled only when absent, so values read from an existing module are kept,
     * the relationship type included.
     */
    private void initialize() throws InvalidDataException {
        // Values of Type 1C
        if (getTemplateIdentifier() == null) {
            setTemplateIdentifier("3713");
        }
        if (getValueType() == null) {
            setValueType("CONTAINER");
        }
        // Values of type 1
        // Continuum relationship type
        if (getContinuityOfContent() == null) {
            setContinuityOfContent("SEPARATE");
        }
        // Building the content item
        if (getConceptNameSequence() == null || getConceptNameSequence().getDicomCode() == null) {
            // The concept name is also replaced when a sequence exists but holds no code, so a
            // half-filled sequence ends up carrying the ECG global measurements code.
            setConceptNameSequence(new CodeSequenceMacroTable(ECGReportCodes.ECG_Global_Measurements));
        }
    }

    /**
     * Walks node, content macro, numeric macro and numeric value in turn; a null at any link ends
     * the chain with null.
     */
    static String getNumericValue(SRContentNode node) {
        return Optional.ofNullable(node)
                .map(SRContentNode::getDocumentContentMacroTable)
                .map(DocumentContentMacroTable::getNumericMeasurementMacro)
                .map(e -> e.getNumericValue())
                .orElse(null);
    }

    /**
     * Same chain as getNumericValue, but it ends at the measurement unit code instead of the
     * value.
     */
    static DicomCode getUnitValue(SRContentNode node) {
        return Optional.ofNullable(node)
                .map(SRContentNode::getDocumentContentMacroTable)
                .map(DocumentContentMacroTable::getNumericMeasurementMacro)
                .map(NumericMeasurementMacro::getMeasurementUnitCode)
                .orElse(null);
    }

    /**
     * Looks up one measurement child. If the content sequence has no item with the code, it
     * returns null before getTemplateContentItem is called. An item that is present is fetched as
     * NUM with a CONTAINS relationship. A corrupted item is logged and also returns null, so
     * callers cannot tell it apart from a missing one.
     */
    SRContentNode getItemWithCode(DicomCode code) {
        try {
            if (getContentSequenceItem(code) == null) {
                return null;
            }
            return getTemplateContentItem(this, code, "NUM", "CONTAINS");
        } catch (InvalidDataException e) {
            logger.error("Failed getting template content item for: " + code, e);
        }
        return null;
    }

    /**
     * Every getter below follows this pattern: a missing item maps to null, and a found item maps
     * to a new EcgMeasurement built from its numeric macro.
     */
    public EcgMeasurement getAtrialHeartRate() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.Atrial_Heart_Rate))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getVentricularHeartRate() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.Ventricular_Heart_Rate))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQTIntervalGlobal() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QT_Interval_Global))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQTcIntervalGlobal() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QTc_Interval_Global))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getPRIntervalGlobal() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.PR_Interval_Global))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQRSDurationGlobalRate() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QRS_Duration_Global))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getRRIntervalGlobal() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.RR_Interval_Global))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getCountOfAllBeats() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.Count_Of_All_Beats))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getNumberOfEctopicBeats() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.Number_Of_Ectopic_Beats))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQRSWaveOnset() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QRS_Wave_Onset))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQRSWaveOffset() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QRS_Wave_Offset))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getTWaveOffset() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.T_Wave_Offset))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getPWaveOnset() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.P_Wave_Onset))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getPWaveOffset() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.P_Wave_Offset))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getPAxis() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.P_Axis))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    public EcgMeasurement getQRSAxis() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.QRS_Axis))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

    /**
     * As with the other getters, a new EcgMeasurement is built on every call rather than cached.
     */
    public EcgMeasurement getTAxis() {
        return Optional.ofNullable(getItemWithCode(ECGReportCodes.T_Axis))
                .map(EcgMeasurement::new)
                .orElse(null);
    }

}
