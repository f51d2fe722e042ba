package com.fenvonor.dicomTk.dimse.queryretrieve;

import com.fenvonor.dicomTk.DicomTag;

/** This data holder class stores response information from a query request.
 * The values are represented by Strings!
 */

public class QRInformation {

    private DicomTag tag;

    private String tagName;

    private String vr;

    private String value;

    /**
     * vr comes before tagName in the argument list. All values are stored as given.
     */
    public QRInformation(DicomTag tag, String vr, String tagName, String value) {
        this.tag = tag;
        this.tagName = tagName;
        this.vr = vr;
        this.value = value;
    }

    /**
     * @return The tag.
     */
    public final DicomTag getTag() {
        return tag;
    }

    /**
     * @return The vr.
     */
    public final String getVR() {
        return vr;
    }

    /**
     * @return Returns the tagName.
     */
    public final String getTagName() {
        return tagName;
    }

    /**
     * @return The value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * @param value
     *            The value.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // tag must be non-null here, or toString throws a NullPointerException.
        return "QRInformation.toString() : (" + tag.toString() + ") " + getVR() + " " + getTagName() + " =  ["
                + getValue() + "]";
    }
}
