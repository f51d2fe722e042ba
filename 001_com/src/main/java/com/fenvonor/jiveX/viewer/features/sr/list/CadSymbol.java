package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * Enumeration of possible CAD Symbols to be visualized.
 */
public enum CadSymbol {
    HIDE, ORIGIN, RECTANGLE, TRIANGLE, ASTERISK, CROSS, POINT, CIRCLE, ELLIPSE;

    /**
     * Names gain a prefix, e.g. CROSS prints as CAD_SYMBOL_CROSS; name() is unchanged.
     */
    @Override
    public String toString() {
        return "CAD_SYMBOL_" + name();
    }
}
