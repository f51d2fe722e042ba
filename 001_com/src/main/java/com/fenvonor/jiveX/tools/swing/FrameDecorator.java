package com.fenvonor.jiveX.tools.swing;

/**
 * A <i>FrameDecorator</i> is able to add additional panels to a main frame.
 */
public interface FrameDecorator
{
	/**
	 * Adds additional panels to the given main frame
	 * @param mainFrame the main frame to place new decorating panels around
	 */
	void decorate(EventAwareFrame mainFrame);
}
