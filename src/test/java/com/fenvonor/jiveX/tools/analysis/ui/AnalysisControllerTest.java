/*
 * Starts an AnalysisController and polls the AWT frame list until a showing frame titled "RVEvent
 * Quantification" turns up, then checks the controller's loaded flag and that the window has a
 * nonzero size.
 */
package com.fenvonor.jiveX.tools.analysis.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/**
 * Opens the RV event quantification window the way the event inspector does (on the virtual display).
 */
class AnalysisControllerTest
{
	private static Frame findShownWindow()
	{
		for (Frame frame : Frame.getFrames())
		{
			if ("RVEvent Quantification".equals(frame.getTitle()) && frame.isShowing())
			{
				return frame;
			}
		}
		return null;
	}

	@Test
	void startShowsTheQuantificationWindow() throws Exception
	{
		AnalysisController controller = new AnalysisController();
		controller.start();

		Frame window = null;
		// Up to 100 polls 100 ms apart give the window about ten seconds to appear, and the loop
		// stops at the first poll that finds it.
		for (int i = 0; i < 100 && window == null; i++)
		{
			Thread.sleep(100);
			window = findShownWindow();
		}
		try
		{
			assertNotNull(window, "the quantification window was not shown");
			assertTrue(controller.loaded);
			assertTrue(window.getWidth() > 0 && window.getHeight() > 0);
		}
		finally
		{
			// The window is disposed even when an assertion fails, and only if one was found.
			if (window != null)
			{
				window.dispose();
			}
		}
	}
}
