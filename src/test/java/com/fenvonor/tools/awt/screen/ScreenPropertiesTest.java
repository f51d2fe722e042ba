/*
 * Captures what ScreenProperties.main prints and checks that the output names the default screen's
 * resolution, and that getMonitors returns one entry per screen device.
 */
package com.fenvonor.tools.awt.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ScreenPropertiesTest
{
	@Test
	void listsTheMonitorOfTheDisplayWithItsResolution()
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is redirected here and restored in finally, so a failure in main still gives the
		// real System.out back.
		System.setOut(new PrintStream(out, true));
		try
		{
			ScreenProperties.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
		String text = out.toString();
		// The text must hold "resolution" followed by the default screen's width, an x and its
		// height.
		assertTrue(text.contains("resolution " + mode.getWidth() + "x" + mode.getHeight()), text);
		assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length, ScreenProperties.getMonitors().length);
	}

}
