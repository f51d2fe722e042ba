/*
 * Mutable filter settings for SR items: a filter mode that starts as showing all, plus a search
 * text that starts empty.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Filter settings for the SR items.
 */
public class SrFilterState {

    public static final String FILTER_ALL = "SHOW_ALL";
    public static final String FILTER_CONFIRMED = "SHOW_CONFIRMED";
    public static final String FILTER_NOT_REJECTED = "SHOW_NOT_REJECTED";

    /**
     * The setters accept any string, including null, and nothing checks it against the three
     * constants.
     */
    private String filter = FILTER_ALL;
    private String text = "";

    public SrFilterState() {
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
