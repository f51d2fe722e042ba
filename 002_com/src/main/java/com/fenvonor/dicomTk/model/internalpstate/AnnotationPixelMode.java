package com.fenvonor.dicomTk.model.internalpstate;

public enum AnnotationPixelMode {
    /**  The annotations are displayed in relation to the actual pixels */
    PIXEL_RELATIVE("PIXEL"),
    /** The annotations are displayed in relation to the output display device (screen, printer etc.) */
    DISPLAY_RELATIVE("DISPLAY");

    /** Associated String representation for the enumeration set. */
    private String stringRepresentation;

    /**
     * The string is the DICOM token returned by getDICOMNameRepresentation and compared in
     * equalsType.
     */
    AnnotationPixelMode(String stringRepresentation) { this.stringRepresentation = stringRepresentation; }

    /**
     * returns representation as String value in order to meet the DICOM definition.
     *
     * @return returns representation as String value in order to meet the DICOM definition.
     */
    public String getDICOMNameRepresentation() {
        return stringRepresentation;
    }

    /**
     * returns if a provided DICOM token representation is equal to the contained token value of the instance.
     *
     * @param type Token with DICOM representation
     * @return true, if equal, false otherwise.
     */
    public boolean equalsType(String type) {
        if (type == null)
            return false;
        // Exact, case-sensitive match, so "pixel" does not equal PIXEL_RELATIVE.
        return stringRepresentation.equals(type);
    }

}
