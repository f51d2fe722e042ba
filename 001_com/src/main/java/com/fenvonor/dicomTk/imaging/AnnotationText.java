/*
 * Value object that holds a display string, an integer location, an order that can be changed, and
 * the tags that produced it. Equality and hashing use only the text and the location, through the
 * "text@location" form, so two annotations with the same text and location compare equal even when
 * their tags or orders differ.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnotationText implements Serializable {

    static final long serialVersionUID = 8285481913233332720L;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFY = 3;


    private String text;

    private int location;

    /**
     * Stays -1 until setOrder is called.
     */
    private int order = -1;

    private List<DicomTag> tags = new ArrayList<DicomTag> ();

    /**
     * A null text becomes "" and the id is dropped. Otherwise a non-null id is prefixed with one
     * space, so id "WL" and text "40" give "WL 40". The tags argument replaces the default list
     * exactly as passed, so it can be null.
     */
    public AnnotationText(String id, String text, int location, List<DicomTag> tags) {
        if (text == null) {
            this.text = "";
        } else if (id != null) {
            this.text = id + ' ' + text;
        } else {
            this.text = text;
        }
        this.location = location;
        this.tags = tags;
    }

    public int getLocation() {
        return location;
    }


    public String getText() {
        return text;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String toString() {
        return text + '@' + location;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof AnnotationText)) {
            return false;
        }

        return location == ((AnnotationText) o).location && text.equals(((AnnotationText) o).text);
    }

    public List<DicomTag> getTags() {
        return tags;
    }
}
