/*
 * Holds the text shown for an SR concept and its mode. SrStyleResolver builds a text annotation
 * only when the mode is ALWAYS, so NEVER and CONDITIONAL both suppress the text.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Definition of SR text properties.
 */
public class SrTextDefinition extends AbstractSrDefinition {

    private SrVisibilityMode mode = SrVisibilityMode.ALWAYS;
    /**
     * This is a pattern for SrTextResolver. When it is empty, the resolver shows the concept
     * code's meaning instead.
     */
    private String text = "";

    public SrTextDefinition() {

    }

    public SrTextDefinition(SrTextDefinition other) {
        mode = other.mode;
        text = other.text;
    }

    public SrVisibilityMode getMode() {
        return mode;
    }

    public void setMode(SrVisibilityMode mode) {
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            setChanged(true);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (!this.text.equals(text)) {
            this.text = text;
            setChanged(true);
        }
    }
}
