/*
 * Holds a value and the wall-clock milliseconds when it was last set.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart;

class VisusJProgressMonitorChartValue {

	long value;

	long time;

	VisusJProgressMonitorChartValue(long value) {
		set(value);
	}

	void set(long value) {
		this.value = value;
		time =   System.currentTimeMillis();
	}

}
