/*
 * Holds one tag read from a license payload: its type, its data and length, the bytes it occupies
 * (data length plus six header digits), which the parser adds to its read position.
 */
package com.fenvonor.tools.control.license.keys;

public class VisusLicenseTag implements VisusLicenseTagTypes {

    public int length = 0;
    private int tagType;
    private String data;

    public VisusLicenseTag(int tagType, String data) {
        this.tagType = tagType;
        this.data = data;
        this.length = data.length() + 6;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        this.length = data.length() + 6;
    }

    @Override
    public String toString() {
        // Data longer than 50 characters is shown only by its length, which keeps the output
        // short.
        return "VisusLicenseTag[length:" + this.length
                + ",type:" + (this.tagType < TAGS.length && tagType >= 0 ? TAG_NAMES[this.tagType] : "unknown")
                + ",data:" + (this.data.length() > 50 ? "byte[" + this.data.length() + "]" : this.data)
                + "]";
    }
}
