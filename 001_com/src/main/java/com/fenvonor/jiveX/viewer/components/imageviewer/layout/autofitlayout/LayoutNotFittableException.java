/*
 * Thrown when a layout is not a column layout with several columns.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout;

public class LayoutNotFittableException extends Exception {

}
