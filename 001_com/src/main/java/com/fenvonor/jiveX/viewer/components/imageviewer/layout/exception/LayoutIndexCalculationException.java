/*
 * Checked exception type with no state; only its type is meaningful.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception;

@SuppressWarnings("serial")
public class LayoutIndexCalculationException extends Exception {

}
