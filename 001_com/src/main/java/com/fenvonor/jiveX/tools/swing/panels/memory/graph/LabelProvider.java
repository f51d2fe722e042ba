/*
 * Turns a sample into the text the graph shows for it.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.graph;

public interface LabelProvider {
	
	String format(Sample s);

}
