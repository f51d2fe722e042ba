/*
 * Raised when the viewer bounds do not overlap a monitor; LayoutFitter then keeps the original
 * layout.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

public class BoundsNotOnScreensException extends Exception {
}
