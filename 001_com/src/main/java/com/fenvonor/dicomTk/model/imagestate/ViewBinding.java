/*
 * Holds a uid, a label and an image state behind plain getters and setters with no checks; all
 * three start as null and can be replaced at any time.
 */
package com.fenvonor.dicomTk.model.imagestate;

/**
 * Associates a uid and a label with an image state.
 *
 *
 */
public class ViewBinding {
    private String uid;
    private String label;
    private ImageState viewport;


    public String getUid() {
        return uid;
    }

    public void setUid( final String uid ) {
        this.uid = uid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel( final String label ) {
        this.label = label;
    }

    public ImageState getViewport() {
        return viewport;
    }

    public void setViewport( final ImageState viewport ) {
        this.viewport = viewport;
    }


}
