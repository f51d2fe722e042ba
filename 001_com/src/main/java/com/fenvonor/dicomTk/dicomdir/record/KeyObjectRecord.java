/*
 * Directory record of type "KEY OBJECT DOC". When filled from a source object, it copies the
 * instance number and the content date and time, each built with a preset. It then copies the
 * concept name code sequence, or writes a fixed concept code when the source has none. After that
 * it copies the character set and content sequence when they carry a value. The SOP class table
 * checks the record last. keyObjectTags lists the six tags involved.
 */
package com.fenvonor.dicomTk.dicomdir.record;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.keyobject.ImageReportCodes;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Date;
import java.util.Vector;

public class KeyObjectRecord extends DirectoryRecord {
    /**
     * The six tags a key object record covers, filled in the static block.
     */
    public static final Vector<DicomTag> keyObjectTags;

    /**
     * The record type is a fixed literal, so the InvalidDataException from setRecordType is
     * dropped.
     */
    public KeyObjectRecord() {
        try {
            setRecordType("KEY OBJECT DOC");
        }
        catch (InvalidDataException invalidDataException) {
        }
    }

    public KeyObjectRecord(DicomElementList dicomElements) throws InvalidDataException {
        super(dicomElements);
        try {
            setRecordType("KEY OBJECT DOC");
        }
        catch (InvalidDataException invalidDataException) {
        }
    }

    @Override
    protected void addAttributes(DicomObject sourceObject, SopClassTable sopClassTable) throws CommonDicomException {
        // A null source adds nothing and skips the SOP class check.
        if (sourceObject == null) return;
        addDocumentAttributes(sourceObject);
        addContentElements(sourceObject);
        if (sopClassTable != null) sopClassTable.checkObject(this, sourceObject);
    }

    /**
     * Copies the instance number with a preset of 1 and the content date and time, then makes sure
     * a concept name is present.
     */
    private void addDocumentAttributes(DicomObject sourceObject) {
        ValueRepIS instanceNumber = new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, 1);
        copyElement(this, sourceObject, instanceNumber);
        // One Date supplies both the date and time presets, so they describe the same instant.
        Date creationDate = new Date();
        ValueRepDA contentCreationDate = new ValueRepDA(BaseDicomTagNames.TAG_contentDate, creationDate);
        copyElement(this, sourceObject, contentCreationDate);
        ValueRepTM contentCreationTime = new ValueRepTM(BaseDicomTagNames.TAG_contentTime, creationDate);
        copyElement(this, sourceObject, contentCreationTime);
        // A concept name in the source is cloned into this record's element list; without one, a
        // fixed code from ImageReportCodes is set through an SRContentNode built over the same
        // list.
        if (sourceObject.getDicomElement(BaseDicomTagNames.TAG_conceptNameCodeSequence) != null) {
            insertDicomElement(sourceObject.getDicomElement(BaseDicomTagNames.TAG_conceptNameCodeSequence)
                    .cloneAndSetDicomElementList(getDicomElementList()));
        }
        else {
            try {
                SRContentNode conceptName = new SRContentNode(getDicomElementList());
                conceptName
                        .setConceptNameSequence(new CodeSequenceMacroTable(ImageReportCodes.dcmCode113000));
            }
            catch (InvalidDataException exception) {
                // On failure the error is printed and the record keeps no concept name; the
                // exception is not passed on.
                exception.printStackTrace();
                System.err.println("ERROR: " + exception);
            }
        }
    }

    private void addContentElements(DicomObject sourceObject) {
        // The Vector grows past its initial capacity of 1 to hold both tags; only tags with a
        // value in the source are copied.
        Vector<DicomTag> additionalTags = new Vector<DicomTag>(1);
        additionalTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        additionalTags.add(BaseDicomTagNames.TAG_contentSequence);
        sourceObject.addSelectedDicomElementsIfTheyHaveAValue(getDicomElementList(), additionalTags);
    }

    static {
        // Filled once at class load; covers every tag that addAttributes can put into the record.
        keyObjectTags = new Vector<DicomTag>();
        keyObjectTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        keyObjectTags.add(BaseDicomTagNames.TAG_instanceNumber);
        keyObjectTags.add(BaseDicomTagNames.TAG_contentDate);
        keyObjectTags.add(BaseDicomTagNames.TAG_contentTime);
        keyObjectTags.add(BaseDicomTagNames.TAG_contentSequence);
        keyObjectTags.add(BaseDicomTagNames.TAG_conceptNameCodeSequence);
    }
}
