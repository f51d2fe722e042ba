/*
 * Wraps a summary-of-detections item, filling template identifier 4015, its concept name and value
 * type CODE when they are missing. Its two list methods walk two levels of children. First they
 * take the groups under this item with the successful or the failed detections concept. Then,
 * within each group, they take the items with the detection-performed concept. Every match is
 * wrapped again as a MammoCadDetectionPerformed over the same element list.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.mammocad.CadCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ProcedureReportedGroup;
import com.fenvonor.dicomTk.sr.content.ReferencedImageItem;

import java.util.Vector;

/**
 * Include Template ID 4015 Mammography CAD Detections Performed
 */

public class MammoCadDetectionsPerformed
    extends ContentItemBase
    implements ProcedureReportedGroup {

    /**
     * Values already in the list are kept, and only null fields are filled.
     */
    public MammoCadDetectionsPerformed(final DicomElementList dicomElementList) {
        super(dicomElementList);

        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the MammoCADDetections Performed template.", exc);
        }
    }

    public MammoCadDetectionsPerformed(final DicomModule module){
        super(module);

        try {
            initialize();
        } catch (InvalidDataException exc) {
            appLog.error("Could not initialize the MammoCADDetections Performed template.", exc);
        }
    }

    private void initialize() throws InvalidDataException {
        //Template Identifier
        try {
            if (getTemplateIdentifier() == null) setTextValue("4015");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Concept Name
        try {
            if (getConceptName() == null) setConceptNameCode(new CodedConcept(CadCodes.summaryOfDetections));
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
        //Value Type
        try {
            if (getValueType() == null) setValueType("CODE");
        } catch (InvalidDataException exc) {
            throw wrapException(exc);
        }
    }

    @Override
    public Vector<ReferencedImageItem> getDetectionsPerformed() throws InvalidDataException {
        Vector<ReferencedImageItem> referredItems = new Vector<>();
        Vector<ContentItem> successfulDetections = getItemsByConcept(this,CadCodes.successfulDetections);

        // An absent or empty group list returns an empty Vector rather than null.
        if ((successfulDetections == null) || (successfulDetections.isEmpty())) return referredItems;

        for (int i=0; i < successfulDetections.size(); i++){
            // Searches inside each group, not directly under this item, so detections are found
            // only one level below a successful-detections group.
            Vector<ContentItem> referredImages = getItemsByConcept(successfulDetections.get(i), CadCodes.detectionPerformed);

            for (int x=0; x < referredImages.size(); x++) {
                ContentItem referredImageContentItem = referredImages.get(x);
                // The new wrapper shares the child's element list, so its initialize may write
                // missing template fields into this report's tree while it is read.
                referredItems.add(new MammoCadDetectionPerformed(referredImageContentItem.getDicomElementList()));
            }
        }

        return referredItems;
    }

    @Override
    public Vector<ReferencedImageItem> getDetectionsPerformedAlt() throws InvalidDataException {
        Vector<ReferencedImageItem> referredItems = new Vector<>();
        // Same two-level walk as getDetectionsPerformed, starting from failed-detections groups.
        Vector<ContentItem> failedDetections = getItemsByConcept(this, CadCodes.failedDetections);

        if ((failedDetections == null) || (failedDetections.isEmpty())) return referredItems;

        for (int i=0; i < failedDetections.size(); i++){
            Vector<ContentItem> referredImages = getItemsByConcept(failedDetections.get(i), CadCodes.detectionPerformed);

            for (int x=0; x < referredImages.size(); x++) {
                ContentItem referredImageContentItem = referredImages.get(x);
                referredItems.add(new MammoCadDetectionPerformed(referredImageContentItem.getDicomElementList()));
            }
        }

        return referredItems;
    }

    @Override
    public DicomCode getDetectionCode() { return getConceptNameCode().toDicomCode(); }

    private static InvalidDataException wrapException(final InvalidDataException e) {
        return e;
    }
 }
