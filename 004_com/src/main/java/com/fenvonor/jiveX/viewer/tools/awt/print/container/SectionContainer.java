package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint.paint.context.PrintContext;

/**
 * Base interface for all container that have a print context and have sections
 * that are also printable
 */
public interface SectionContainer {
	/**
	 * Returns all child sections of the current implementation
	 */
	PrintableViewingSection[] getSections();

	/**
	 * Assigns the PrintContext to this object (and all its child elements)
	 * 
	 * @param ctxt
	 */
	void setPrintContext(PrintContext ctxt);
}
