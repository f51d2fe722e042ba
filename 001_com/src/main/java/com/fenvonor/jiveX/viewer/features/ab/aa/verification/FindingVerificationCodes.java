/*
 * Holds the fixed coded concepts used to build and read finding-verification key object documents.
 * One names the document, one the per-finding container, two name the container's identifier and
 * result entries, and two are the result values a verification can carry. The private constructor
 * means the class is only used through these constants.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.codes.DicomCode;

public class FindingVerificationCodes {

    private FindingVerificationCodes() {
    }

    public static final DicomCode docCode =
            new DicomCode("SR-CAD-FVF-DOC", "Finding Verification Document", "99_VISUS"); //$NON-NLS-1$

    public static final DicomCode findingCode =
            new DicomCode("SR-CAD-FVF", "Finding Verification", "99_VISUS"); //$NON-NLS-1$

    public static final DicomCode identifierCode =
            new DicomCode("SR-CAD-FVFI", "Verified Finding Identifier", "99_VISUS"); //$NON-NLS-1$

    public static final DicomCode resultCode =
            new DicomCode("SR-CAD-FVFR", "Finding Verification Result", "99_VISUS"); //$NON-NLS-1$

    public static final DicomCode confirmedCode =
            new DicomCode("SR-CAD-FVFR-CF", "CONFIRMED", "99_VISUS"); //$NON-NLS-1$

    public static final DicomCode rejectedCode =
            new DicomCode("SR-CAD-FVFR-RJ", "REJECTED", "99_VISUS"); //$NON-NLS-1$

}
