/*
 * Shows one error as a red single-line message with two buttons: "more..." and a browse button.
 * "more..." opens a new DebugConsole with the full message and stack trace, and the browse button
 * opens a directory in the platform file manager. displayError can be called from any thread, and
 * it runs displayErrorBody on the event thread. displayErrorBody stores msg, t and browseDir, and
 * the button listeners read these later when clicked. Passing a null message and a null throwable
 * hides the panel and clears that state. The constructor does this, so the panel starts hidden.
 */
package com.fenvonor.jiveX.installer.components.status;

import com.fenvonor.jiveX.installer.components.debugconsole.DebugConsole;
import com.fenvonor.tools.system.OSVersion;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ErrorLine extends JPanel {
	public ErrorLine() {
		super(new CezanneBorderLayout(11, 11));

		messageLabel = new JTextArea(1, 40);
		messageLabel.setEditable(false);
		messageLabel.setForeground(Color.RED);
		messageLabel.setOpaque(false);

		detailsButton = new JButton("more...");
		detailsButton.setForeground(Color.RED);
		detailsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final DebugConsole debugConsole = new DebugConsole();
				// Each click creates its own console window, and DISPOSE_ON_CLOSE releases that
				// window when the user closes it.
				debugConsole.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				// While the panel is visible, msg is always set: either from the caller or derived
				// from the throwable. So the t.toString() branch only acts as a fallback.
				debugConsole.setTitle(msg != null ? msg : t.toString());
				debugConsole.log(msg, t);
			}
		});

		browseButton = new JButton("browse");
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				try {
					// The directory is checked again at click time, because it may have been
					// removed since the error was shown.
					if (browseDir != null && browseDir.isDirectory()) {
						final String cmd;
						// Windows uses explorer.exe and macOS uses open. On any other system the
						// click only prints a notice and returns.
						if (OSVersion.isWindows()) {
							cmd = "explorer.exe";
						}
						else if (OSVersion.isApple()) {
							cmd = "open";
						}
						else {
							System.out.println("Not supported.");
							return;
						}

						// Passing the path as a separate array element keeps a path that contains
						// spaces as one argument. The process also starts inside browseDir itself.
						final String[] cmdArray = { cmd, browseDir.getAbsolutePath() };
						Runtime.getRuntime().exec(cmdArray, null, browseDir);
					}
				}
				catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});

		add(messageLabel, "Center");
		final JPanel buttonPanel = new JPanel(new CezanneFlowLayout(2, 12, 12));
		buttonPanel.add(browseButton);
		buttonPanel.add(detailsButton);
		add(buttonPanel, "South");

		// Both values are null, so the panel starts hidden with its state cleared.
		displayError(null, null, null);
	}

	private JButton detailsButton;
	private JButton browseButton;
	private File browseDir;

	private JTextArea messageLabel;
	private Throwable t = null;
	private String msg;

	public void displayError(final String msgp, final Throwable tp, final File browseDir) {
		if (SwingUtilities.isEventDispatchThread()) {
			displayErrorBody(msgp, tp, browseDir);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					displayErrorBody(msgp, tp, browseDir);
				}
			});
		}
	}


	private void displayErrorBody(final String msgParam, final Throwable tParam, final File browseDirParam) {
		{
			// Both values being null is the signal to clear: the panel is hidden and the stored
			// state is reset, so the buttons have nothing left to act on.
			if (msgParam == null && tParam == null) {
				setVisible(false);
				t = null;
				msg = null;
				browseDir = null;

				return;
			}

			if (msgParam == null) {
				// Without a caller message, the text comes from the throwable. For example, new
				// java.io.IOException("disk full") gives "disk full (IOException)", and an
				// exception with no message gives its toString, such as
				// "java.lang.NullPointerException".
				final String s = tParam.getMessage();
				if (s != null) {
					final String className = tParam.getClass().getName();
					msg = s + " (" + className.substring(className.lastIndexOf('.') + 1) + ")";
				}
				else {
					msg = tParam.toString();
				}
			}
			else {
				msg = msgParam;
			}

			t = tParam;
			browseDir = browseDirParam;

			browseButton.invalidate();

			// The browse button is shown only for an existing directory, and its label names just
			// the last path segment.
			if (browseDirParam != null && browseDirParam.isDirectory()) {
				browseButton.setText("browse dir '" + browseDirParam.getName() + "'");
				browseButton.setVisible(true);
			}
			else {
				browseButton.setName("");
				browseButton.setVisible(false);
			}

			// The details button appears only when there is a throwable, and its stack trace is
			// shown in the console.
			detailsButton.setVisible(t != null);

			setVisible(true);

			{
				// only the first line of the message is shown
				String messageLabelMsg = msg;
				// For example, "Copy failed\nsee log" is shown as "Copy failed", while the full
				// text stays in msg for the details console.
				final int n = messageLabelMsg.indexOf('\n');
				if (n != -1) {
					messageLabelMsg = messageLabelMsg.substring(0, n);
				}
				messageLabel.setText(messageLabelMsg);
			}

			messageLabel.revalidate();
			browseButton.revalidate();
			detailsButton.revalidate();
			// need to inform parent container about new layout.
			revalidate();
		}
	}



}
