package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements the <em>General Media Storage Application</em> profile in the variant with a compressed DVD with JPEG
 * encoding. All known SOP classes are allowed.
 *
 * @see MediaStorageApplicationProfileGEN
 */
public class MediaStorageApplicationProfileGENJPEG extends MediaStorageApplicationProfile {
    /* valid transfer syntaxes */
    private static HashSet<String> validTransferSyntaxes = new HashSet<String>();
    /**
     * Holds a single syntax that is also in validTransferSyntaxes, so the directory SOP class gets
     * a subset of what every other SOP class may use.
     */
    private static HashSet<String> directoryOnlyTransferSyntax = new HashSet<String>();

    static {
        // This same syntax is added to both sets; removing it from validTransferSyntaxes would
        // leave the directory allowing a syntax that the other SOP classes do not.
        directoryOnlyTransferSyntax.add("1.2.840.10008.1.2.1");
        validTransferSyntaxes.add("1.2.840.10008.1.2.1");
        validTransferSyntaxes.add("1.2.840.10008.1.2.4.70");
        validTransferSyntaxes.add("1.2.840.10008.1.2.4.50");
        validTransferSyntaxes.add("1.2.840.10008.1.2.4.51");
    }

    /**
     * Creates an instance for the default profile "STD-GEN-DVD-JPEG".
     */
    public MediaStorageApplicationProfileGENJPEG() {
        super(MediaStorageApplicationProfileNamesConst.STD_GEN_DVD_JPEG);
    }

    /**
     * Creates an instance for a specific profile.
     *
     * @param profileIdentifier The profile Identifier of the created profile instance.
     * @throws IllegalArgumentException If the given profileIdentifier is invalid.
     */
    public MediaStorageApplicationProfileGENJPEG(String profileIdentifier) {
        // The base constructor runs before either name check, so it also sees names that are
        // rejected below.
        super(profileIdentifier);

        if (!MediaStorageApplicationProfiles.isValidProfileName(profileIdentifier)) {
            throw new IllegalArgumentException("Illegal profile: " + profileIdentifier);
        }

        // This is a substring test. Among the declared names only STD-GEN-DVD-JPEG and
        // STD-GEN-SEC-DVD-JPEG contain it, so both pass here.
        if (profileIdentifier.indexOf("DVD-JPEG") == -1) {
            throw new IllegalArgumentException("Illegal profile! No GEN-DVD-JPEG profile: " + profileIdentifier);
        }
    }

    @Override
    public Set<String> getValidSOPClasses() {
        // Every UID known to AbstractSyntaxNames is allowed, with no per-profile filtering.
        return AbstractSyntaxNames.instance().getAllUIDs();
    }

    @Override
    public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) {
        // A null UID yields null rather than an exception, so callers must handle a null result.
        if (sopClassUID == null) {
            return null;
        }
        /* the directory storage sop class */
        if (sopClassUID.equals("1.2.840.10008.1.3.10")) {
            // The static set itself is returned and shared by every instance, so changing it
            // changes the result for all of them.
            return directoryOnlyTransferSyntax;
        } else {
            // Any other non-null UID, even one that getValidSOPClasses does not list, gets the
            // full set.
            return validTransferSyntaxes;
        }
    }

    @Override
    public void applyProfileConditions(DirectoryRecordSequenceItem record, DicomObject object) {
        MediaStorageApplicationProfileGEN.copyImageTypeIfPresent(record, object);
    }

}
