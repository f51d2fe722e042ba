package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;
import com.fenvonor.dicomTk.dicomdir.records.ImageDirectoryRecordType;
import com.fenvonor.dicomTk.util.IconImageSequenceUtils;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Implements the <em>X-Ray Angiographic Studies on CD-R</em> profile. Image records get default values for missing
 * calibration image and image type attributes and an angiography icon image sequence; patient and series records get
 * default values for some missing attributes.
 */
public class MediaStorageApplicationProfileXABC extends MediaStorageApplicationProfile {
    /* the allowed sop classes and their transfer syntaxes */
    private static HashSet<String> sopClasses = new HashSet<String>();
    /**
     * Only the directory class and the angiographic image class are listed, each with one syntax.
     */
    private static Hashtable<String, HashSet<String>> sopXferMapping = new Hashtable<String, HashSet<String>>();

    static {
        // The directory SOP class is registered so the directory file itself is valid under this
        // profile.
        addXferSyntax("1.2.840.10008.1.3.10",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);
        addXferSyntax("1.2.840.10008.5.1.4.1.1.12.1",
                sopClasses,
                "1.2.840.10008.1.2.4.70",
                sopXferMapping);
    }

    /**
     * Creates a profile for "STD-XABC-CD".
     */
    public MediaStorageApplicationProfileXABC() {
        // The name is fixed, since there is no constructor that takes one.
        super(MediaStorageApplicationProfileNamesConst.STD_XABC_CD);
    }


    @Override
    public Set<String> getValidSOPClasses() {
        return sopClasses;
    }

    @Override
    public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) {
        return sopXferMapping.get(sopClassUID);
    }

    /**
     * Applies the angio conditions to the given record and object, without copying the compression ratio.
     *
     * @param record The record that should be further processed.
     * @param object The matching DICOM object that provides the data for the processed record.
     */
    @Override
    public void applyProfileConditions(DirectoryRecordSequenceItem record, DicomObject object) throws CommonDicomException {
        // Passing false means this profile never copies the compression ratio. Only the XA1K
        // variants pass true.
        applyAngioConditions(record, object, false);
    }

    /**
     * Apply the additional conditions for the angio profile.
     *
     * @param record               The record that should be updated, based on the given object.
     * @param object               The object that contains the data for the given record.
     * @param copyCompressionRatio Whether the lossy image compression ratio is copied to image records.
     */
    protected static void applyAngioConditions(DirectoryRecordSequenceItem record, DicomObject object, boolean copyCompressionRatio)
            throws InvalidDataException, CommonDicomException {
        // Image records are detected by type, while patient and series records are matched by
        // record type string. A null or other record type matches no branch and leaves the record
        // unchanged.
        if (record instanceof ImageDirectoryRecordType) {
            /* insert default values if they do not exist */
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepCS(BaseDicomTagNames.TAG_calibrationImage, "NO"));
            // Image type gets two values, ORIGINAL then PRIMARY, when the object lacks it.
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepCS(BaseDicomTagNames.TAG_imageType, new String[]{"ORIGINAL", "PRIMARY"}));

            /* always add an angiography icon image sequence */
            ValueRepSQ iconSequence = IconImageSequenceUtils.createAngiographyIconImageSequence(object);
            // The icon sequence is inserted for every image record, whatever the value of
            // copyCompressionRatio.
            record.insertDicomElement(iconSequence);

            if (copyCompressionRatio) {
                /* copy over the lossy compression ratio, if one exists */
                Vector<DicomTag> tags = new Vector<DicomTag>(1);
                // This is the only tag copied, and it goes straight into the record's element
                // list.
                tags.add(BaseDicomTagNames.TAG_lossyImageCompressionRatio);
                // This adds nothing when the object has no value for the tag. The calibration
                // image default is applied again after this step, so the order must be kept.
                object.addSelectedDicomElementsIfTheyHaveAValue(record.getDicomElementList(), tags);
            }

            /* patch the calibration image once again after copying */
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepCS(BaseDicomTagNames.TAG_calibrationImage, "NO"));
        } else if ("PATIENT".equals(record.getDirectoryRecordType())) {
            // Patient records get a placeholder birth date in DA form and sex "O" when the object
            // lacks them.
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepDA(BaseDicomTagNames.TAG_patientsBirthDate, "19000101"));
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepCS(BaseDicomTagNames.TAG_patientsSex, "O"));
        } else if ("SERIES".equals(record.getDirectoryRecordType())) {
            /* add empty values if these are missing */
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepLO(BaseDicomTagNames.TAG_institutionName, ""));
            // Series records handle the institution address the same way as the institution name.
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepST(BaseDicomTagNames.TAG_institutionAddress, ""));
            // Series records handle the performing physician name the same way as the institution
            // name.
            DirectoryRecordSequenceItem.copyOrUseDefault(record, object,
                    new ValueRepPN(BaseDicomTagNames.TAG_performingPhysicianName, ""));
        }
    }
}
