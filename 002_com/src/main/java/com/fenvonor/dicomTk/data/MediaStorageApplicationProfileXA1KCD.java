package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Implements the <em>X-Ray Angiographic Studies on CD-R</em> profile.
 * <p/>
 * This profile is quite similar to the {@link com.fenvonor.dicomTk.data.MediaStorageApplicationProfileXABC} variant. It
 * differs in the list of allowed SOP classes and additionally copies the lossy image compression ratio.
 *
 * @see MediaStorageApplicationProfileXABC
 */
public class MediaStorageApplicationProfileXA1KCD extends MediaStorageApplicationProfile {
    /* the allowed sop classes and their transfer syntaxes */
    private static HashSet<String> sopClasses = new HashSet<String>();
    private static Hashtable<String, HashSet<String>> sopXferMapping = new Hashtable<String, HashSet<String>>();

    static {
        // Each SOP class here has exactly one syntax.
        addXferSyntax("1.2.840.10008.1.3.10",
                sopClasses,
                "1.2.840.10008.1.2.1",
                sopXferMapping);
        // The angiographic image class gets only this syntax on CD, while the DVD variant adds two
        // more.
        addXferSyntax("1.2.840.10008.5.1.4.1.1.12.1",
                sopClasses,
                "1.2.840.10008.1.2.4.70",
                sopXferMapping);
        // This class and the next are the ones added compared with
        // MediaStorageApplicationProfileXABC.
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
     * Creates a new profile for the named profile "STD-XA1K-CD".
     */
    public MediaStorageApplicationProfileXA1KCD() {
        // The name is fixed, since there is no constructor that takes one.
        super(MediaStorageApplicationProfileNamesConst.STD_XA1K_CD);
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
        // Passing true adds the lossy image compression ratio to image records when the object has
        // a value for it.
        MediaStorageApplicationProfileXABC.applyAngioConditions(record, object, true);
    }
}
