/*
 * Runs an external process, waits for it to end and returns its exit code, reporting each stage to
 * a wizard panel's debug output. The four public overloads all end in one private method, which
 * receives either a single command string or an argument array, with the other left null. Process
 * output is collected in memory, written to debug when debugging is enabled, and included in the
 * exception raised when a zero exit code is asserted. If the process finishes with a Throwable,
 * the error is shown on the panel through the Swing event thread.
 */
package com.fenvonor.jiveX.installer.util;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.lang.process.VProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

public class Exec {
    /**
     * Convenience method to call {@link #exec(String, File, long, boolean, VisusWizardPanel)}
     * with dir=null and timeout=0
     */
    public static int exec(String cmd, VisusWizardPanel visusWizardPanel) throws Exception {
        // Passes assertExit0 as false, so a nonzero exit code is returned to the caller, not
        // thrown.
        return exec(cmd, null, 0, false, visusWizardPanel);
    }

    /**
     * Convenience method to call {@link #exec(String[], File, long, boolean, VisusWizardPanel)}
     * with dir=null and timeout=0
     */
    public static int exec(String [] cmd, VisusWizardPanel visusWizardPanel) throws Exception {
        return exec(cmd, null, 0, false, visusWizardPanel);
    }

    /**
     * Runs a single command line string.
     */
    public static int exec(String cmd, File dir, long timeout, boolean assertExit0, VisusWizardPanel visusWizardPanel)
            throws Exception {
        return exec(cmd, null, dir, timeout, assertExit0, visusWizardPanel);
    }

    /**
     * Runs a command given as an argument array.
     */
    public static int exec(String [] cmd, File dir, long timeout, boolean assertExit0, VisusWizardPanel visusWizardPanel)
            throws Exception {
        return exec(null, cmd, dir, timeout, assertExit0, visusWizardPanel);
    }

    /**
     * @param dir
     *            Working directory (if null the current directory user.dir)
     * @param timeout
     *            Timeout in milliseconds
     * @param assertExit0
     *            Throw exception if exit code is != 0
     * @return process exit code
     */
    private static int exec(String cmd, String[] argArray, File dir, long timeout, boolean assertExit0,
            final VisusWizardPanel visusWizardPanel) throws Exception {
        VProcess vp;
        if (dir == null) {
            // A null dir falls back to the user.dir system property, which is the JVM's working
            // directory.
            dir = new File(System.getProperty("user.dir", ""));
        }

        // Receives the process output, which is read only after joinProcess, both for the debug
        // log and for the exception text.
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        if (cmd != null) {
            vp = new VProcess(cmd, dir.getAbsolutePath(), bas) {

                @Override
                public void processFinished(final Throwable t) {
                    if (getState() != "FINISHED" && t != null) {
                        // Queues the error display on the Swing event thread, where panel UI calls
                        // belong, instead of making it from the callback's thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                String s = t.getMessage();
                                // Prefers the Throwable's message; when it has none, the Throwable
                                // itself and the command are shown.
                                visusWizardPanel.displayError(s != null ? s : t + " " + getCommand(), t, null);
                            }
                        });
                    }
                }
            };
        } else {
            vp = new VProcess(argArray, dir.getAbsolutePath(), bas) {

                @Override
                public void processFinished(final Throwable t) {
                    if (getState() != "FINISHED" && t != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                String s = t.getMessage();
                                visusWizardPanel.displayError(s != null ? s : t + " " + getCommand(), t, null);
                            }
                        });
                    }
                }
            };
        }
        vp.setTimeout(timeout);
        visusWizardPanel.debug("starting process " + "\n\tcmd='" + vp.getCommand() + "'" + "\n\ttimeout=" + timeout
                + "\n\tdir=" + dir.getAbsolutePath());
        vp.start();
        visusWizardPanel.debug("process '" + vp.getCommand() + "' started");
        // Blocks the caller until the process ends, so getExitCode below reads the final code.
        vp.joinProcess();
        int exitCode = vp.getExitCode();
        if (visusWizardPanel.isDebugEnabled()) {
            visusWizardPanel.debug(bas.toString());
            visusWizardPanel.debug("\nfinished process '" + vp.getCommand() + "' exitCode=" + exitCode);
        }
        // For example, exit code 1 with assertExit0 true throws "exitcode=1 for '<command>'",
        // followed by the captured output and the directory.
        if (assertExit0 && exitCode != 0) {
            throw new IOException("exitcode=" + exitCode + " for '" + vp.getCommand() + "'" + "\n" + bas.toString()
                    + "\n\tdir=" + dir);
        }
        return exitCode;
    }
}
