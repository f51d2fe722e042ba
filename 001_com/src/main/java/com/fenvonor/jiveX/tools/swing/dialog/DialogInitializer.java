package com.fenvonor.jiveX.tools.swing.dialog;

import java.awt.Window;

import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;

/**
 * Sets up the Swing environment of the product's windows: the look and feel for a program
 * started on its own, the product's icons for each frame and dialog.
 */
public final class DialogInitializer
{
	private DialogInitializer()
	{
	}

	/**
	 * Installs the product's look and feel; called by stand-alone programs before their first
	 * window is created.
	 */
	public static void initialize()
	{
		CezanneLookAndFeelManager.initLookAndFeel();
	}

	/**
	 * Gives the window the product's icon images (title bar, task bar).
	 *
	 * @param window the new frame or dialog
	 */
	public static void initialize(Window window)
	{
		CezanneLookAndFeelManager.setIconImages(window);
	}
}
