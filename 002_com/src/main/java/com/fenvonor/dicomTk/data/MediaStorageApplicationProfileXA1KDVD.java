package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Implements the <em>X-Ray Angiographic Studies on DVD-R</em> profile.
 * <p/>
 * This profile has some small differences to the {@link com.fenvonor.dicomTk.data.MediaStorageApplicationProfileXABC} profile.
 * <ul>
 * <li>More SOP classes are allowed.
 * <li>More transfer syntaxes are allowed.
 * <li>The lossy image compression ratio is copied.
 * </ul>
 *
 * @see MediaStorageApplicationProfileXABC
 */
public class MediaStorageApplicationProfileXA1KDVD extends MediaStorageApplicationProfile {
    /* the allowed sop classes and their transfer syntaxes */
    private static HashSet<String> sopClasses = new HashSet<String>();
    /**
     * Keyed by SOP class UID, with one entry per class holding all of its allowed syntaxes.
     */
    private static Hashtable<String, HashSet<String>> sopXferMapping = new Hashtable<String, HashSet<String>>();

    static {
        /* the dicom directory */
        addXferSyntax("1.2.840.10008.1.3.10",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);

        /* the x-ray angiographic image with three transfer syntaxes */
        addXferSyntax("1.2.840.10008.5.1.4.1.1.12.1",
                sopClasses,
                "1.2.840.10008.1.2.4.70",
                sopXferMapping);
        // Compared with the CD variant, the angiographic image class also accepts this syntax and
        // the next one.
        addXferSyntax("1.2.840.10008.5.1.4.1.1.12.1",
                sopClasses,
                "1.2.840.10008.1.2.4.50",
                sopXferMapping);
        addXferSyntax("1.2.840.10008.5.1.4.1.1.12.1",
                sopClasses,
                "1.2.840.10008.1.2.4.51",
                sopXferMapping);

        // The two extra SOP classes match those in the CD variant.
        addXferSyntax("1.2.840.10008.5.1.4.1.1.7",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);

        addXferSyntax("1.2.840.10008.5.1.4.1.1.11.1",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);


    }


    /**
     * Create a media storage profile instance for the profile name "STD-XA1K-DVD".
     */
    public MediaStorageApplicationProfileXA1KDVD() {
        // The name is fixed, since there is no constructor that takes one.
        super(MediaStorageApplicationProfileNamesConst.STD_XA1K_DVD);
    }

    @Override
    public Set<String> getValidSOPClasses() {
        return sopClasses;
    }

    @Override
    public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) {
        // A null UID throws NullPointerException from Hashtable, and an unlisted UID returns null.
        return sopXferMapping.get(sopClassUID);
    }

    /**
     * Applies additional conditions to the given record and object.
     *
     * @param record The record that should be further processed.
     * @param object The matching DICOM object that provides the data for the processed record.
     */
    @Override
    public void applyProfileConditions(DirectoryRecordSequenceItem record, DicomObject object) throws CommonDicomException {
        // Passing true adds the lossy image compression ratio to image records, as in the CD
        // variant.
        MediaStorageApplicationProfileXABC.applyAngioConditions(record, object, true);
    }
}
