/*
 * Checked signal that a layout is not a multi-column column layout, so it cannot be fitted.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

public class LayoutNotFittableException extends Exception {
}
