/*
 * Holds one SeriesFilter per saved-view XML builder, each keyed by that builder's output for a
 * reference image state. A filter is disabled once a later image state yields different output.
 */
package com.fenvonor.jiveX.viewer.model.capture;

public class SeriesFilterSet {

    /**
     * These constants index the filters array, so the array order must match them.
     */
    public static final int OVERLAY = 0;

    public static final int CURVE = 1;

    public static final int LUT = 2;

    public static final int CURVE_DATA = 3;

    public static final int POLYLINE = 4;

    public static final int TEXT = 5;

    public static final int VIEW = 6;

    public static final int WAVEFORM = 7;

    public static final int TOMOSYNTHESIS = 8;

    private SeriesFilter[] filters = {
        new SeriesFilter(SavedViewXmlWriter::buildOverlayXml), // OVERLAY
        new SeriesFilter(SavedViewXmlWriter::buildCurveXml), // CURVE
        new SeriesFilter(SavedViewXmlWriter::buildLutXml), // LUT
        new SeriesFilter(SavedViewXmlWriter::buildCurveDataXml), // CURVE_DATA
        new SeriesFilter(SavedViewXmlWriter::buildPolylineXml), // POLYLINE
        new SeriesFilter(SavedViewXmlWriter::buildTextXml), // TEXT
        new SeriesFilter(SavedViewXmlWriter::buildViewXml), // VIEW
        new SeriesFilter(SavedViewXmlWriter::buildWaveformXml), // WAVEFORM
        new SeriesFilter(SavedViewXmlWriter::buildTomosynthesisXml) // TOMOSYNTHESIS
    };

    public SeriesFilterSet() {
    }

    /**
     * Records each builder's output for this state as the reference key; the no-argument
     * constructor keeps the initial keys instead.
     */
    public SeriesFilterSet(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState) {
        for (final SeriesFilter filter : filters) {
            filter.updateKey(imageState);
        }
    }

    /**
     * Keys are not changed here. An enabled filter whose builder output differs from its key is
     * disabled, and a disabled one stays so until toggleAll. For example, built from A, a later
     * state B with different overlay XML switches OVERLAY off.
     */
    public void updateKeys(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState) {
        for (final SeriesFilter filter : filters) {
            updateFilter(imageState, filter);
        }
    }

    private void updateFilter(final com.fenvonor.dicomTk.model.imagestate.ImageState imageState, final SeriesFilter filter) {
        if (filter.isEnabled()) {
            if (!filter.matches(imageState)) {
                filter.setEnabled(false);
            }
        }
    }

    /**
     * Codes outside 0 to 8 throw ArrayIndexOutOfBoundsException.
     */
    public boolean isFilterEnabled(int filterCode) {
        return filters[filterCode].isEnabled();
    }

    /**
     * Flips each filter separately, so a mix of enabled and disabled filters stays mixed, only
     * inverted.
     */
    public void toggleAll() {
        for (SeriesFilter filter : filters) {
            filter.setEnabled(!filter.isEnabled());
        }
    }

}
