package com.fenvonor.jiveX.installer.components.status;

import com.fenvonor.jiveX.installer.components.debugconsole.DebugConsole;
import com.fenvonor.tools.system.OSVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Custom status line, that displays error information
 * in conjunction with a button to browse a directory in Finder or Explorer
 * and a detail dialog to display the stack trace of an exception.
 */
public class ErrorLine extends JPanel {
	/**
	 * Holds the last error shown; all of these are reset together when the line is cleared.
	 */
	private JButton detailsButton;
	private JButton browseButton;
	private File browseDir;
	private JTextArea messageLabel;
	private Throwable t = null;
	private String msg;

	/**
	 * Create the error line.
	 */
	public ErrorLine() {
		super(new BorderLayout(11, 11));

		messageLabel = new JTextArea(1, 40);
		messageLabel.setEditable(false);
		messageLabel.setForeground(Color.RED);
		messageLabel.setOpaque(false);

		detailsButton = new JButton("more...");
		detailsButton.setForeground(Color.RED);
		detailsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				DebugConsole debugConsole = new DebugConsole();
				debugConsole.setDefaultCloseOperation(DebugConsole.DISPOSE_ON_CLOSE);
				// msg is null only after clearing, and then this button is hidden; otherwise the
				// title uses the message.
				debugConsole.setTitle(ErrorLine.this.msg != null ?   ErrorLine.this.msg : ErrorLine.this.t.toString());
				debugConsole.log(ErrorLine.this.msg, ErrorLine.this.t);
			}
		}
		);

		browseButton = new JButton("browse");
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// The directory is checked again at click time, in case it was removed after
					// display.
					if ((browseDir == null) || (!browseDir.isDirectory())) {
						return;
					}
					String cmd = null;
					if (OSVersion.isWindows()){
						cmd = "explorer.exe";
					} else if (OSVersion.isApple()) {
						cmd = "open";
					} else {
						System.out.println("Not supported.");
						return;
					}
					String[] cmdArray = { cmd, browseDir.getAbsolutePath() };
					// The directory is passed as an argument and also as the working directory.
					// Platforms other than Windows and macOS only print a note.
					Runtime.getRuntime().exec(cmdArray, null, browseDir);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
		);

		add(messageLabel, "Center");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 12 ));
		buttonPanel.add(browseButton);
		buttonPanel.add(detailsButton);
		add(buttonPanel, "South");
		// Starts hidden until an error is shown.
		displayError(null, null, null);
	}

	/**
	 * display the error.
	 * @param message message to be displayed. If null, message will be determined from the exception object
	 * @param error Exception thrown, that will allow to view the stackTrace.
	 * @param dir Directory that will allow to to be opened in Finder or Explorer
	 */
	public void displayError(final String message, final Throwable error, final File dir) {
		// Swing components must be changed on the event thread. From other threads the update is
		// queued and happens later.
		if (SwingUtilities.isEventDispatchThread()) {
			displayErrorBody(message, error, dir);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					displayErrorBody(message, error, dir);
				}
			});
		}
	}

	private void displayErrorBody(final String message, final Throwable error, final File dir){
		// Both null clears all state and hides the line; dir is ignored.
		if ((message == null) && (error == null)) {
			this.setVisible(false);
			this.t = null;
			this.msg = null;
			this.browseDir = null;
			return;
		}

		if (message == null) {
			// use the exception message followed by the simple class name
			String s = error.getMessage();
			if (s != null) {
				String className = error.getClass().getName();
				// A message "bad" from com.x.FooException gives "bad (FooException)".
				msg = s +" (" + className.substring(className.lastIndexOf('.')+1)+ ")";
			} else {
				msg = error.toString();
			}
		} else {
			msg = message;
		}
		t = error;
		browseDir = dir;
		this.browseButton.invalidate();
		if ((dir != null) && (dir.isDirectory())) {
			browseButton.setText("browse dir '" + dir.getName()+"'");
			browseButton.setVisible(true);
		} else {
			browseButton.setName("");
			browseButton.setVisible(false);
		}
		this.detailsButton.setVisible((t != null));
		this.setVisible(true);
		String messageLabelMsg = msg;
		// The one-row text area shows only the first line. The full text is still passed to the
		// details console.
		int n = messageLabelMsg.indexOf('\n');
		if (n != -1) {
			messageLabelMsg = messageLabelMsg.substring(0, n);
		}
		messageLabel.setText(messageLabelMsg);
		this.messageLabel.revalidate();
		this.browseButton.revalidate();
		this.detailsButton.revalidate();
		this.revalidate();
	}
}
