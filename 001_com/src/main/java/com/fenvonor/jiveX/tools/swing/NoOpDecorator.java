package com.fenvonor.jiveX.tools.swing;

/**
 * A 'Do Nothing' implementation of decorator for the main frame.
 */
public class NoOpDecorator implements FrameDecorator
{
	/** {@inheritDoc}*/
	public void decorate(EventAwareFrame mainFrame)
	{
	}
}
