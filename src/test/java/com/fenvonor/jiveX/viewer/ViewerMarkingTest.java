package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's highlighting: Ctrl+F1 pressed on the viewer's frame (its key events reach the keyboard handler, where
 * the highlight manager listens) reads the highlights of the shipped highlights.xml, lays the highlight panel over
 * the frame as its glass pane and opens the highlight's dialog; Escape takes them away and gives the frame back its
 * glass pane.
 */
class ViewerMarkingTest {

	@TempDir
	Path dir;

	private static void key(Component source, int code, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> KeyboardHandler.processKeyEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	void highlightsAreShownOverTheFrameAndHiddenAgain() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.78.9", 1, 1));
		// the product version, as the start sets it from its PROP_PRODUCT_VERSION setting
		ViewerVersion.setVersion(new VisusVersionString("1.0.0"));
		Component glass = viewer.frame.getGlassPane();

		key(viewer.frame, KeyEvent.VK_F1, InputEvent.CTRL_DOWN_MASK);
		ViewerHarness.waitFor(() -> viewer.frame.getGlassPane() != glass && viewer.frame.getGlassPane().isVisible(), 5000);
		assertNotSame(glass, viewer.frame.getGlassPane());
		assertTrue(viewer.frame.getGlassPane().isVisible());
		ViewerHarness.waitFor(() -> dialogs() == 1, 5000);
		assertEquals(1, dialogs());

		Thread.sleep(400); // the key listener's repeat delay
		key(viewer.frame, KeyEvent.VK_ESCAPE, 0);
		ViewerHarness.waitFor(() -> viewer.frame.getGlassPane() == glass, 5000);
		assertSame(glass, viewer.frame.getGlassPane());
		assertEquals(0, dialogs());
		ViewerVersion.setVersion(null);
	}

	private static int dialogs() {
		int n = 0;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				n++;
		return n;
	}
}
