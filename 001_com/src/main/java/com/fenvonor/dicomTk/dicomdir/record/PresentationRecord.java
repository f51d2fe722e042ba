/*
 * Directory record of type PRESENTATION. When filled from a source object, it first sets creation
 * date and time presets from the current instant. Next it copies the character set, referenced
 * series and blending sequences when they carry a value. Then it copies the content description
 * group: instance number, content label, description, creator name and two optional sequences. The
 * SOP class table checks the record last. presentationTags lists the eleven tags involved.
 */
package com.fenvonor.dicomTk.dicomdir.record;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;

import java.util.Date;
import java.util.Vector;

public class PresentationRecord extends DirectoryRecord {
    /**
     * The eleven tags a presentation record covers, filled in the static block.
     */
    public static final Vector<DicomTag> presentationTags;

    /**
     * The record type is a fixed literal, so the InvalidDataException from setRecordType is
     * dropped.
     */
    public PresentationRecord() {
        try {
            setRecordType("PRESENTATION");
        }
        catch (InvalidDataException invalidDataException) {
        }
    }

    public PresentationRecord(DicomElementList dicomElements) throws InvalidDataException {
        // The record type is set after the superclass has taken the element list; an invalid type
        // is dropped silently.
        super(dicomElements);
        try {
            setRecordType("PRESENTATION");
        }
        catch (InvalidDataException invalidDataException) {
        }
    }

    @Override
    protected void addAttributes(DicomObject sourceObject, SopClassTable sopClassTable) throws CommonDicomException {
        // A null source adds nothing and skips the SOP class check.
        if (sourceObject == null) return;
        // The steps run in a fixed order: creation date and time, then referenced series, then
        // content description.
        addCreationDateTime(sourceObject);
        addReferencedSeries(sourceObject);
        addContentDescription(sourceObject);
        if (sopClassTable != null) sopClassTable.checkObject(this, sourceObject);
    }

    /**
     * Each copyElement call gets an element with a preset: instance number 1, label
     * "PRESENTATION", empty description and empty creator name.
     */
    private void addContentDescription(DicomObject sourceObject) throws InvalidDataException {
        ValueRepIS instanceNumber = new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, 1);
        copyElement(this, sourceObject, instanceNumber);
        ValueRepCS contentLabel = new ValueRepCS(BaseDicomTagNames.TAG_contentLabel, "PRESENTATION");
        copyElement(this, sourceObject, contentLabel);
        ValueRepLO contentDescription = new ValueRepLO(BaseDicomTagNames.TAG_contentDescription, "");
        copyElement(this, sourceObject, contentDescription);
        // The alternate description sequence is cloned into this record's element list only when
        // the source has it; no placeholder is added otherwise.
        if (sourceObject.existsDicomElement(BaseDicomTagNames.TAG_alternateContentDescriptionSequence)) {
            insertDicomElement(sourceObject.getDicomElement(BaseDicomTagNames.TAG_alternateContentDescriptionSequence)
                    .cloneAndSetDicomElementList(getDicomElementList()));
        }
        ValueRepLO contentCreatorName = new ValueRepLO(BaseDicomTagNames.TAG_contentCreatorName, "");
        copyElement(this, sourceObject, contentCreatorName);
        // As with the alternate description, the creator identification sequence is copied only
        // when present.
        if (sourceObject.existsDicomElement(BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence)) {
            insertDicomElement(sourceObject.getDicomElement(BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence)
                    .cloneAndSetDicomElementList(getDicomElementList()));
        }
    }

    private void addReferencedSeries(DicomObject sourceObject) {
        // Each of these three tags is copied only if it has a value in the source.
        Vector<DicomTag> additionalTags = new Vector<DicomTag>(3);
        additionalTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        additionalTags.add(BaseDicomTagNames.TAG_referencedSeriesSequence);
        additionalTags.add(BaseDicomTagNames.TAG_blendingSequence);
        sourceObject.addSelectedDicomElementsIfTheyHaveAValue(getDicomElementList(), additionalTags);
    }

    private void addCreationDateTime(DicomObject sourceObject) {
        // One Date supplies both presets, so the creation date and time describe the same instant.
        Date creationDate = new Date();
        ValueRepDA date = new ValueRepDA(BaseDicomTagNames.TAG_presentationCreationDate, creationDate);
        copyElement(this, sourceObject, date);
        ValueRepTM time = new ValueRepTM(BaseDicomTagNames.TAG_presentationCreationTime, creationDate);
        copyElement(this, sourceObject, time);
    }

    static {
        // Filled once at class load; each entry matches a tag that addAttributes can put into the
        // record.
        presentationTags = new Vector<DicomTag>();
        presentationTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        presentationTags.add(BaseDicomTagNames.TAG_instanceNumber);
        presentationTags.add(BaseDicomTagNames.TAG_contentLabel);
        presentationTags.add(BaseDicomTagNames.TAG_contentDescription);
        presentationTags.add(BaseDicomTagNames.TAG_referencedSeriesSequence);
        presentationTags.add(BaseDicomTagNames.TAG_blendingSequence);
        presentationTags.add(BaseDicomTagNames.TAG_alternateContentDescriptionSequence);
        presentationTags.add(BaseDicomTagNames.TAG_contentCreatorIdentificationCodeSequence);
        presentationTags.add(BaseDicomTagNames.TAG_presentationCreationDate);
        presentationTags.add(BaseDicomTagNames.TAG_presentationCreationTime);
        presentationTags.add(BaseDicomTagNames.TAG_contentCreatorName);
    }
}
