package com.fenvonor.tools.awt.screen;

import java.awt.Rectangle;

/**
 * A <code>NamedRectangle</code> is a {@link java.awt.Rectangle}-object which also has a label.
 */
class NamedRectangle extends Rectangle {
    /** for serialization */
    private static final long serialVersionUID = -3814806002278605091L;
    /** label of the rectangle */
    public String label;
} // end of class NamedRectangle
