/*
 * Produces the text shown for highlighted history entries and peak and base labels.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart;

public interface VisusJProgressMonitorChartValueFormaterInterface {

	String formatValue(VisusJProgressMonitorChartValue value);

}
