package com.fenvonor.tools.awt.screen;

import java.awt.Rectangle;

/**
 * Helper class to attach a label to a region.
 */
class NamedRectangle extends Rectangle {

    private static final long serialVersionUID = -3814806002278605091L;
    /**
     * Not part of Rectangle's equals or hashCode.
     */
    public String label;

}
