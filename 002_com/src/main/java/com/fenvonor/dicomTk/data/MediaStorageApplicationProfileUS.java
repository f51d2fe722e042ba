package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Implements one of the Ultrasound profiles. Which profile is applied depends on the used model.
 * The profile must be set using one of the known media profile names (e.g. <code>MediaStorageApplicationProfileNamesConst.STD_US_ID_MF_CDR</code>).
 *
 * @see MediaStorageApplicationProfileNamesConst
 */
public class MediaStorageApplicationProfileUS extends MediaStorageApplicationProfile {
    /* the ultrasound image sop classes and their transfer syntaxes */
    private static HashSet<String> sopClasses = new HashSet<String>();
    /**
     * Keyed by SOP class UID. These tables are static and ignore the profile name, so every
     * ultrasound variant (ID/SC/CC, SF/MF, any medium) allows the same classes and syntaxes.
     */
    private static Hashtable<String, HashSet<String>> sopXferMapping = new Hashtable<String, HashSet<String>>();

    static {
        /* the dicomdir */
        addXferSyntax("1.2.840.10008.1.3.10",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);

        /* for the ultrasound image */
        addXferSyntax("1.2.840.10008.5.1.4.1.1.6.1",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);
        // Called once for each allowed syntax of the same SOP class; repeating the class UID is
        // intended.
        addXferSyntax("1.2.840.10008.5.1.4.1.1.6.1",
                sopClasses,
                "1.2.840.10008.1.2.5",
                sopXferMapping);
        addXferSyntax("1.2.840.10008.5.1.4.1.1.6.1",
                sopClasses,
                "1.2.840.10008.1.2.4.50",
                sopXferMapping);

        /* and the multiframe ultrasound image */
        addXferSyntax("1.2.840.10008.5.1.4.1.1.3.1",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);
        // The multiframe class gets the same three syntaxes as the single-frame class.
        addXferSyntax("1.2.840.10008.5.1.4.1.1.3.1",
                sopClasses,
                "1.2.840.10008.1.2.5",
                sopXferMapping);
        addXferSyntax("1.2.840.10008.5.1.4.1.1.3.1",
                sopClasses,
                "1.2.840.10008.1.2.4.50",
                sopXferMapping);

    }

    /**
     * Creates a profile instance for the default ultrasound version "STD-US-ID-MF-CDR"
     */
    public MediaStorageApplicationProfileUS() {
        // This is the same profile the UI-free default in MediaStorageApplicationProfileNamesConst
        // points to.
        super(MediaStorageApplicationProfileNamesConst.STD_US_ID_MF_CDR);
    }

    /**
     * Creates a profile instance for the given profile name instance.
     *
     * @param profileIdentifier The name of the used profile (e.g. <code>MediaStorageApplicationProfileNamesConst.STD_US_ID_MF_CDR</code>).
     * @throws IllegalArgumentException If the given profileIdentifier is invalid.
     */
    public MediaStorageApplicationProfileUS(String profileIdentifier) {
        // The base constructor runs before either name check, so it also sees names that are
        // rejected below.
        super(profileIdentifier);
        if (!MediaStorageApplicationProfiles.isValidProfileName(profileIdentifier)) {
            throw new IllegalArgumentException("Illegal profile: " + profileIdentifier);
        }

        // The substring may appear anywhere in the name. Only the family is checked, since the
        // tables do not depend on which variant is chosen.
        if (profileIdentifier.indexOf("STD-US") == -1) {
            throw new IllegalArgumentException("Illegal profile! No STD-US profile: " + profileIdentifier);
        }

    }

    @Override
    public Set<String> getValidSOPClasses() {
        // The static set is returned and shared by every instance.
        return sopClasses;
    }

    @Override
    public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) {
        // Hashtable throws NullPointerException for a null key, unlike the GEN-JPEG profile, which
        // returns null. An unlisted UID returns null.
        return sopXferMapping.get(sopClassUID);
    }

    /**
     * Applies additional conditions to the given record and object.
     *
     * @param record The record that should be further processed.
     * @param object The matching DICOM object that provides the data for the processed record.
     */
    @Override
    public void applyProfileConditions(DirectoryRecordSequenceItem record, DicomObject object) {
        /* this profile defines no further conditions */
    }


}
