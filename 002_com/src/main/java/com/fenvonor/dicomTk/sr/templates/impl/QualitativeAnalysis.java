/*
 * Wraps an SR module as an ECG qualitative analysis CONTAINER (template 3717, CONTAINS, SEPARATE)
 * and reads its ECG finding text. The constructor passes the module through
 * ObjectUtils.requireNonNull before handing it to the base class, then fills only unset header
 * values; an InvalidDataException there is logged, not thrown. getECGFinding finds the finding
 * item and turns a lookup failure into an unchecked NoECGFindingItemException.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.ecgreport.ECGReportCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.tools.lang.ObjectUtils;

public class QualitativeAnalysis extends DicomSRTemplate {

    //- CONSTRUCTORS...

    public QualitativeAnalysis(DicomModule dicomModule) {
        super(ObjectUtils.requireNonNull(dicomModule));

        try {
            this.initialize();
        } catch (InvalidDataException e) {
            logger.error("Could not initialize the ECG Qualitative Analysis", e);
        }
    }

    private void initialize() throws InvalidDataException {
        if (getTemplateIdentifier() == null)
            setTemplateIdentifier("3717");
        if (getValueType() == null)
            setValueType("CONTAINER");
        if (getRelationshipType() == null)
            setRelationshipType("CONTAINS");
        if (getContinuityOfContent() == null)
            setContinuityOfContent("SEPARATE");
        if ((getConceptNameSequence() == null) || (getConceptNameSequence().getDicomCode() == null))
            setConceptNameSequence(new CodeSequenceMacroTable(ECGReportCodes.Qualitative_Analysis));
    }


    SRContentNode getECGFindingItem() throws InvalidDataException {
        // An item under the older finding code takes precedence; otherwise the ECG_Finding code is
        // used, so content written with either code is read.
        if (getContentSequenceItem(ECGReportCodes.ECG_Finding_Old) != null) {
            return getTemplateContentItem(this, ECGReportCodes.ECG_Finding_Old, "TEXT", "CONTAINS");
        }
        return getTemplateContentItem(this, ECGReportCodes.ECG_Finding, "TEXT", "CONTAINS");
    }

    public String getECGFinding() {
        try {
            SRContentNode item = getECGFindingItem();
            // The result is null when the item or its document content table is missing.
            if (item != null && item.getDocumentContentMacroTable() != null)
                return item.getDocumentContentMacroTable().getTextValue();
            return null;
        } catch (InvalidDataException e) {
            throw new NoECGFindingItemException(e);
        }
    }

    /**
     * This exception is unchecked, so getECGFinding declares no throws clause; the original
     * InvalidDataException is kept as the cause.
     */
    private class NoECGFindingItemException extends RuntimeException {

        public NoECGFindingItemException(InvalidDataException e) {
            super("Failed getting ECG Finding.", e);
        }
    }
}
