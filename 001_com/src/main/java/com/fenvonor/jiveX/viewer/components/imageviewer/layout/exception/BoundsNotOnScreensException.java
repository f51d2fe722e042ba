/*
 * Thrown when the viewer bounds do not overlap a given monitor.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception;

public class BoundsNotOnScreensException extends Exception {

}
