package com.fenvonor.jiveX.installer.util;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.lang.process.VProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * helper class to run an process with exception handling and logging
 */
public class Exec {

	/**
	 * @param cmd
	 *            to execute
	 * @throws either
	 *             an IOException with the exit code in message pattern
	 *             <x>exitcode=<value>for '<process>'</y> or any other exception
	 *             that happen during process start.
	 * @return the exit code of the process after it terminates
	 */
	public static int exec(String cmd, final VisusWizardPanel visusWizardPanel)
			throws Exception {
		// No directory, timeout 0 and no exception on a non-zero exit, so the caller must check
		// the returned code itself.
		return exec(cmd, null, 0, false, visusWizardPanel);
	}

	/**
	 * @param args
	 *            process name and the arguments to execute
	 * @throws either
	 *             an IOException with the exit code in message pattern
	 *             <x>exitcode=<value>for '<process>'</y> or any other exception
	 *             that happen during process start.
	 * @return the exit code of the process after it terminates
	 */
	public static int exec(String[] args, final VisusWizardPanel visusWizardPanel)
			throws Exception {
		return exec(args, null, 0, false, visusWizardPanel);
	}

	/**
	 * @param cmd
	 *            the command to execute
	 * @param dir
	 *            the executing directory
	 * @param timeout
	 *            the process timeout
	 * @param throwExceptionOnExitCode
	 *            whether to throw an exception with the exit code of the
	 *            process in its message or simply return the exit code
	 * @throws either
	 *             an IOException with the exit code in message pattern
	 *             <x>exitcode=<value>for '<process>'</y> or any other exception
	 *             that happen during process start.
	 * @return the exit code of the process after it terminates
	 */
	public static int exec(String cmd, File dir, long timeout,
			boolean throwExceptionOnExitCode, final VisusWizardPanel visusWizardPanel) throws Exception {
		// Passing null args makes the private overload build the process from the command string.
		return exec(cmd, null, dir, timeout, throwExceptionOnExitCode, visusWizardPanel);
	}

	/**
	 * @param args
	 *            process name and the arguments to execute
	 * @param dir
	 *            the executing directory
	 * @param timeout
	 *            the process timeout
	 * @param throwExceptionOnExitCode
	 *            whether to throw an exception with the exit code of the
	 *            process in its message or simply return the exit code
	 * @throws either
	 *             an IOException with the exit code in message pattern
	 *             <x>exitcode=<value>for '<process>'</y> or any other exception
	 *             that happen during process start.
	 * @return the exit code of the process after it terminates
	 */
	public static int exec(String[] args, File dir, long timeout,
			boolean throwExceptionOnExitCode, final VisusWizardPanel visusWizardPanel) throws Exception {
		return exec(null, args, dir, timeout, throwExceptionOnExitCode, visusWizardPanel);
	}

	/**
	 * @param cmd
	 *            the command
	 * @param args
	 *            the arguments
	 * @param dir
	 *            the executing directory
	 * @param timeout
	 *            the process timeout
	 * @param throwExceptionOnExitCode
	 *            whether to throw an exception with the exit code of the
	 *            process in its message or simply return the exit code
	 * @throws either
	 *             an IOException with the exit code in message pattern
	 *             <x>exitcode=<value>for '<process>'</y> or any other exception
	 *             that happen during process start.
	 * @return the exit code of the process after it terminates
	 */
	private static int exec(String cmd, String[] args, File dir, long timeout,
			boolean throwExceptionOnExitCode, final VisusWizardPanel visusWizardPanel) throws Exception {
		// A null directory falls back to the JVM working directory taken from user.dir.
		if (dir == null) {
			dir = new File(System.getProperty("user.dir", ""));
		}
		// Process output is kept in memory so it can be logged in debug mode and put into the
		// exception message.
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		VProcess vp;
		// cmd wins when both are set; args are used only when cmd is null.
		if (cmd != null) {
            vp = new VProcess(cmd, dir.getAbsolutePath(), bas) {
				@Override
				public void processFinished(Throwable t) {
					if (getState() != "FINISHED" && t != null) {
						// invokeLater runs displayError on the Swing event thread, whichever
						// thread calls processFinished.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The command is appended only when the throwable has no message,
								// because + binds tighter than ?:.
								String s = t.getMessage();
								visusWizardPanel.displayError(s != null ? s : String.valueOf(t) + " " + getCommand(),
										t, null);
							}
						});
					}
				}
			};
		} else {
            vp = new VProcess(args, dir.getAbsolutePath(), bas) {
				@Override
				public void processFinished(Throwable t) {
					if (getState() != "FINISHED" && t != null) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								String s = t.getMessage();
								visusWizardPanel.displayError(s != null ? s : String.valueOf(t) + " " + getCommand(),
										t, null);
							}
						});
					}
				}
			};
		}

		vp.setTimeout(timeout);

		visusWizardPanel.debug("starting process \n\tcmd='" + vp.getCommand() + "'\n\ttimeout=" + timeout + "\n\tdir="
				+ dir.getAbsolutePath());
		vp.start();
		visusWizardPanel.debug("process '" + vp.getCommand() + "' started");
		// Exit code and captured output are read only after joinProcess returns.
		vp.joinProcess();
		int exitCode = vp.getExitCode();
		// The captured output is turned into a string only when debug is enabled.
		if (visusWizardPanel.isDebugEnabled()) {
			visusWizardPanel.debug(bas.toString());
			visusWizardPanel.debug("\nfinished process '" + vp.getCommand() + "' exitCode=" + exitCode);
		}
		// Exit code 2 for command x gives a message starting exitcode=2 for 'x', followed by the
		// output and the directory.
		if (throwExceptionOnExitCode && exitCode != 0) {
			throw new IOException("exitcode=" + exitCode + " for '" + vp.getCommand() + "'\n" + bas.toString()
					+ "\n\tdir=" + dir);
		}

		return exitCode;
	}


}
