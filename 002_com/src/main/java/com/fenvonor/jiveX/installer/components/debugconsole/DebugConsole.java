/*
 * Shows log messages and stack traces in a frame with a read-only, word-wrapped text area. Each
 * log call queues its work on the Swing event thread: it appends the text and then makes the
 * window visible. The scroll pane and window listener are added to the frame only on its first
 * display. Closing the window hides it, and the listener does not dispose it.
 */
package com.fenvonor.jiveX.installer.components.debugconsole;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DebugConsole extends JFrame {

	private JTextArea textArea = null;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * A stack trace is printed through pw into this in-memory buffer, and then copied into the
	 * text area as one string.
	 */
	private PrintWriter pw = new PrintWriter(out);

	private boolean constructed = false;

	public DebugConsole() {
		textArea = new JTextArea(20, 80);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
	}

	public JComponent getConsolePanel() {
		final JPanel jp = new JPanel(new CezanneBorderLayout());
		final JScrollPane cp = new JScrollPane(textArea);
		jp.add(cp, "Center");

		return jp;
	}

	public void log(final String msg) {
		log(msg, null);
	}

	public void log(final String msg, final Throwable t) {

		// Because of invokeLater, the appends and the showing of the window happen on the event
		// thread, whatever thread called log.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				if (msg != null) {
					textArea.append(msg + '\n');
				}

				if (t != null) {
					t.printStackTrace(pw);
					pw.flush();
					textArea.append(out.toString());
					// Clearing the buffer after copying it stops the next trace from repeating the
					// earlier ones.
					out.reset();
					textArea.append("\n");
				}

				makeVisible();
			}
		});

	}

	private void makeVisible() {
		// The constructed flag adds the panel and listener once only, so later log calls just call
		// setVisible again.
		if (!constructed) {
			getContentPane().add(getConsolePanel());

			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					e.getWindow().setVisible(false);
				};
			});

			pack();
			constructed = true;
		}

		setVisible(true);
	}
}
