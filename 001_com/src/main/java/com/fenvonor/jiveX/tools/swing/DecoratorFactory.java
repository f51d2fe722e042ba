package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.jar.ManifestAnalyzer;

/**
 * Factory for {@link FrameDecorator} objects.
 */
public class DecoratorFactory
{
	private static FrameDecorator createDecorator()
	{
		FrameDecorator decorator;
		
		// Released builds get no decoration; all other builds get the trial warning panel.
		if (ManifestAnalyzer.isReleasedVersion())
		{
			decorator = new NoOpDecorator();
		}
		else
		{
			decorator = new TrialWarningPanel();
		}		
		return decorator;
	}
	
	/**
	 * Decorates the main frame.
	 * @param mainFrame the main frame to be decorated.
	 * @param withWarningPanel if true the trial warning panel is always used, otherwise
	 * the decorator depends on whether this is a released version
	 */
	public static void decorate(EventAwareFrame mainFrame, boolean withWarningPanel)
	{
		// true forces the trial panel whatever the release state.
		if (withWarningPanel) {
			FrameDecorator decorator = new TrialWarningPanel();
			decorator.decorate(mainFrame);			
		}
		else {
			DecoratorFactory.createDecorator().decorate(mainFrame);
		}
	}	
	
	/**
	 * Decorates the main frame with the non medicine product warning.
	 * @param mainFrame the main frame to be decorated.
	 */
	public static void decorate(EventAwareFrame mainFrame)
	{
		// This overload always uses the NMP warning; whether it appears depends on
		// DecoratorExclusions.
		NmpWarningDecorator decorator = new NmpWarningDecorator();
		decorator.decorate(mainFrame);
	}	
}
