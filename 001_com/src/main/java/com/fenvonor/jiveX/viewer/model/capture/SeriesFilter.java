/*
 * Stores the text a LabelFormatter produces for one image state and reports whether another image
 * state formats to the same text; an enabled flag, initially true, travels with it.
 */
package com.fenvonor.jiveX.viewer.model.capture;

public class SeriesFilter {

    private boolean enabled = true;

    private String key = "";

    private LabelFormatter keyResolver;

    public SeriesFilter(final LabelFormatter keyResolver) {
        this.keyResolver = keyResolver;
    }

    public void updateKey(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState) {
        key = keyFor(imageState);
    }

    public String keyFor(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState) {
        return keyResolver.format(imageState);
    }

    /**
     * Formats the given state anew on each call and compares the result with the key stored by the
     * last updateKey.
     */
    public boolean matches(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState) {
        return key.equals(keyFor(imageState));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
