/*
 * Directory record for the PATIENT, STUDY and SERIES levels. When filled from a source object, it
 * first copies the caller-chosen tags that carry a value. Next it calls copyElement for the fixed
 * elements of its level, each built with a preset value. Last, it lets the SOP class table check
 * the result.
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
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.SopClassTable;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;

import java.util.Date;
import java.util.Vector;

public class DirectoryLevelRecord extends DirectoryRecord {
    /**
     * Extra tags to copy from the source; stays null for records built from an element list, which
     * then receive only the level elements.
     */
    private Vector<DicomTag> selectedTags;

    /**
     * The record type chosen here selects which level elements addLevelAttributes copies.
     */
    public DirectoryLevelRecord(String recordType, Vector<DicomTag> selectedTags) throws InvalidDataException {
        setRecordType(recordType);
        this.selectedTags = selectedTags;
    }

    public DirectoryLevelRecord(DicomElementList dicomElements) throws InvalidDataException {
        super(dicomElements);
    }

    @Override
    protected void addAttributes(DicomObject sourceObject, SopClassTable sopClassTable) throws CommonDicomException {
        if (sourceObject == null) return;
        if (selectedTags != null) {
            // Only selected elements that have a value in the source are added to this record's
            // element list.
            sourceObject.addSelectedDicomElementsIfTheyHaveAValue(getDicomElementList(), selectedTags);
        }
        addLevelAttributes(sourceObject);
        if (sopClassTable != null) sopClassTable.checkObject(this, sourceObject);
    }

    /**
     * Record types other than the three named levels get no level elements.
     */
    private void addLevelAttributes(DicomObject sourceObject) throws CommonDicomException {
        String recordType = getRecordType();
        if ("PATIENT".equals(recordType)) {
            // Each element passed to copyElement carries its tag and a preset value, such as
            // "UNKNOWN" for the patient ID.
            copyElement(this, sourceObject, new ValueRepPN(BaseDicomTagNames.TAG_patientsName, ""));
            copyElement(this, sourceObject, new ValueRepLO(BaseDicomTagNames.TAG_patientsID, "UNKNOWN"));
        }
        else if ("STUDY".equals(recordType)) {
            copyElement(this, sourceObject, new ValueRepLO(BaseDicomTagNames.TAG_studyDescription, ""));
            copyElement(this, sourceObject, new ValueRepSH(BaseDicomTagNames.TAG_accessionNumber, ""));
            // Time "000000" is midnight and the date preset is new Date(0L), the start of the Java
            // epoch.
            copyElement(this, sourceObject, new ValueRepTM(BaseDicomTagNames.TAG_studyTime, "000000"));
            copyElement(this, sourceObject, new ValueRepDA(BaseDicomTagNames.TAG_studyDate, new Date(0L)));
        }
        else if ("SERIES".equals(recordType)) {
            // The series number preset is 1.
            copyElement(this, sourceObject, new ValueRepIS(BaseDicomTagNames.TAG_seriesNumber, 1));
        }
    }
}
