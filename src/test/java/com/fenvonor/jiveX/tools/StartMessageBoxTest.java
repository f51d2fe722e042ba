/*
 * Starts StartMessageBox.main on a daemon thread with an application name and a user name. It then
 * polls the open windows until a showing JDialog holds a JOptionPane, and checks that pane's text,
 * message type and title. The daemon flag keeps a blocked starter from holding the JVM open.
 * Disposing the dialog lets the starter end, and join waits for it at most ten seconds.
 */
package com.fenvonor.jiveX.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StartMessageBoxTest {

	@Test
	void showsTheWarningWithApplicationAndUserFilledIn() throws Exception {
		Thread starter = new Thread(() -> StartMessageBox.main(new String[] { "JiveX", "alice" }));
		starter.setDaemon(true);
		starter.start();

		JDialog dialog = null;
		JOptionPane pane = null;
		long end = System.currentTimeMillis() + 30000;
		// Polls every 100 ms for up to 30 seconds; on timeout pane stays null and assertNotNull
		// fails with its message.
		while (pane == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					pane = find((JDialog) w);
					if (pane != null) {
						dialog = (JDialog) w;
						// The break only leaves the window loop; the while loop ends because pane
						// is now set.
						break;
					}
				}
			}
		}
		assertNotNull(pane, "no message dialog shown");
		assertEquals("JiveX is already running for the user alice.", pane.getMessage());
		assertEquals(JOptionPane.WARNING_MESSAGE, pane.getMessageType());
		assertEquals("Program already running", dialog.getTitle());

		SwingUtilities.invokeAndWait(dialog::dispose);
		starter.join(10000);
	}

	/**
	 * Returns the first JOptionPane found depth-first, or null if there is none.
	 */
	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof Container) {
				JOptionPane p = find((Container) child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
