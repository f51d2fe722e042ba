package com.fenvonor.jiveX.tools.swing.input.replacement;

/**
 * <p>
 * Wildcard-Zeichen fuer die Suche nach Namen in der JiveX-Datenbank und per DICOM.
 * </p>
 *
 */
public interface PatientNameSearchPlaceholder {

    /** Das Prozent-Zeichen */
    public final static char PLACEHOLDER_CHAR = '%';

    /** Das Stern-Zeichen für DICOM */
    public final static char PLACEHOLDER_CHAR_DICOM = '*';

    /** Das Prozent-Zeichen */
    public final static char APPEND_WILDCARD_CHAR = '%';

    /** Das Stern-Zeichen für DICOM */
    public final static char APPEND_WILDCARD_CHAR_DICOM = '*';
}
