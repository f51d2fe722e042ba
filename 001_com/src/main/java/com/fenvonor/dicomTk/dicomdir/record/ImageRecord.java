/*
 * Directory record of type IMAGE. When filled from a source object, it copies the instance number
 * with a preset of 1, then the character set, then the image type, referenced image sequence, rows
 * and columns, each only if it carries a value. The SOP class table then checks the record.
 * imageTags lists the same six tags for use by other code.
 */
package com.fenvonor.dicomTk.dicomdir.record;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;

import java.util.Vector;

public class ImageRecord extends DirectoryRecord {

    /**
     * The six tags an image record takes from its source, in the order listed in the static block.
     */
    public static final Vector<DicomTag> imageTags;

    /**
     * The record type is a fixed literal, so the InvalidDataException declared by setRecordType is
     * dropped.
     */
    public ImageRecord() {
        try {
            setRecordType("IMAGE");
        }
        catch (InvalidDataException invalidDataException) {
        }
    }

    public ImageRecord(DicomElementList dicomElements) throws InvalidDataException {
        super(dicomElements);
        // Set after the superclass has taken the element list, so this record's type is set to
        // IMAGE whenever that succeeds.
        try {
            setRecordType("IMAGE");
        }
        catch (InvalidDataException exception) {
        }
    }

    @Override
    protected void addAttributes(DicomObject sourceObject, SopClassTable sopClassTable) throws CommonDicomException {
        // A null source adds nothing and skips the SOP class check.
        if (sourceObject == null) return;
        addInstanceNumber(sourceObject);
        addSpecificCharacterSet(sourceObject);
        addImageReferences(sourceObject, sopClassTable);
        if (sopClassTable != null) sopClassTable.checkObject(this, sourceObject);
    }

    private void addImageReferences(DicomObject sourceObject, SopClassTable table) {
        // Capacity 4 matches the four tags added below; the table argument is not consulted here.
        Vector<DicomTag> additionalTags = new Vector<DicomTag>(4);
        additionalTags.add(BaseDicomTagNames.TAG_imageType);
        additionalTags.add(BaseDicomTagNames.TAG_referencedImageSequence);
        additionalTags.add(BaseDicomTagNames.TAG_rows);
        additionalTags.add(BaseDicomTagNames.TAG_columns);
        sourceObject.addSelectedDicomElementsIfTheyHaveAValue(getDicomElementList(), additionalTags);
    }

    private void addInstanceNumber(DicomObject sourceObject) {
        // The instance number element is built with 1 as its preset value before copyElement is
        // called.
        ValueRepIS instanceNumber = new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, 1);
        copyElement(this, sourceObject, instanceNumber);
    }

    private void addSpecificCharacterSet(DicomObject sourceObject) {
        Vector<DicomTag> additionalTags = new Vector<DicomTag>(1);
        additionalTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        sourceObject.addSelectedDicomElementsIfTheyHaveAValue(getDicomElementList(), additionalTags);
    }

    static {
        // Filled once at class load; each entry matches a tag copied by addAttributes.
        imageTags = new Vector<DicomTag>();
        imageTags.add(BaseDicomTagNames.TAG_specificCharacterSet);
        imageTags.add(BaseDicomTagNames.TAG_instanceNumber);
        imageTags.add(BaseDicomTagNames.TAG_imageType);
        imageTags.add(BaseDicomTagNames.TAG_referencedImageSequence);
        imageTags.add(BaseDicomTagNames.TAG_rows);
        imageTags.add(BaseDicomTagNames.TAG_columns);
    }
}
