/*
 * Holds one graphed value and the time in milliseconds it was last set.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.graph;

class Sample {
	
	long value;
	long timestamp;
	Sample(long mem) {
		setValue(mem);
	}
	void setValue(long m) {
		value = m;
		timestamp = System.currentTimeMillis();
	}
	

}
