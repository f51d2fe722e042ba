/*
 * Runs an external command on a background RunThread, copies its standard output and error to the
 * given streams, and publishes a state string through a ValueWaiter that callers block on. The
 * state is "INITIALIZED" from construction or start() until the run ends, then "FINISHED" or
 * "ABORTED". RunThread launches the child with Runtime.exec, using either the command string or
 * the argument array and an optional working directory. awaitProcess then optionally starts a
 * TimeoutThread, waits for the child and records the exit code. Setters such as setTimeout must
 * run before start() to affect that run, and waitFor only returns a meaningful result after
 * start().
 */
package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.ValueWaiter;
import com.fenvonor.tools.lang.process.output.OutputRedirector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

public class VCommandProcess implements ProcessState {
    /**
     * The two terminal states waitForTimeout waits for; RunThread publishes exactly one of them
     * when it ends.
     */
    private final static Object[] completionStates = new Object[] {"FINISHED",
                                                                              "ABORTED"};

    private static Logger logger =
        LoggerFactory.getInstance("jx.util.process.vprocess");

    /**
     * When null, RunThread sends output to System.out and System.err instead; the three-argument
     * constructors pass one stream for both, so the child's output and error interleave there.
     */
    protected OutputStream outStream, errStream;

    /**
     * Zero (the default) or negative means no TimeoutThread is started; startTimeoutWatcher polls
     * in 80 ms steps, so the value is read as milliseconds.
     */
    private long timeout;

    /**
     * When true, checkNotEventThread is skipped, so waitFor may be called on the Swing event
     * thread.
     */
    private boolean ignoreEdtCheck;

    final ValueWaiter stateWaiter;

    /**
     * The running child, written by RunThread and cleared by awaitProcess and destroyProcess;
     * while it or runThread is set, start() refuses a second run.
     */
    Process process;

    /**
     * Either null, meaning the child inherits the JVM's working directory, or a path ending in a
     * separator, as setWorkingDir enforces.
     */
    String workingDir;

    /**
     * When both command and args are set, RunThread and getCommand use command.
     */
    protected String command;

    private String[] args;

    Thread runThread;

    /**
     * Stays -1 unless the run ends as FINISHED, so a destroyed, aborted or failed run reports -1.
     */
    int exitCode;

    /**
     * Set by destroyProcess and reset by start(); once set, awaitProcess does not mark the run
     * FINISHED even though waitFor returns normally.
     */
    protected boolean destroyRequested;

    protected boolean aborted;

    public VCommandProcess(String command) {
        this(command, null, null);
    }

    public VCommandProcess(String command, String workingDir) {
        this(command, workingDir, null);
    }

    public VCommandProcess(String command, String workingDir,
                           OutputStream outStream) {
        this(command, workingDir, outStream, outStream);
    }

    /**
     * Rejects a null or blank command; the working directory is validated only when one is given.
     */
    public VCommandProcess(String command, String workingDir, OutputStream outStream,
                           OutputStream errStream) {
        setCommand(command);
        this.outStream = outStream;
        this.errStream = errStream;
        ignoreEdtCheck = false;
        exitCode = -1;
        timeout = 0L;
        aborted = false;
        destroyRequested = false;
        if (workingDir != null) {
            setWorkingDir(workingDir);
        }
        stateWaiter = new ValueWaiter("INITIALIZED");
    }

    public VCommandProcess(String[] args, String workingDir, OutputStream outStream) {
        this(args, workingDir, outStream, outStream);
    }

    /**
     * The array must be non-empty and free of null entries, or setArgs throws.
     */
    public VCommandProcess(String[] args, String workingDir, OutputStream outStream,
                           OutputStream errStream) {
        setArgs(args);
        this.outStream = outStream;
        this.errStream = errStream;
        ignoreEdtCheck = false;
        exitCode = -1;
        timeout = 0L;
        aborted = false;
        destroyRequested = false;
        if (workingDir != null) {
            setWorkingDir(workingDir);
        }
        stateWaiter = new ValueWaiter("INITIALIZED");
    }

    public VCommandProcess(String[] args) {
        this(args, null, null);
    }

    public VCommandProcess(String command, OutputStream outStream) {
        this(command, null, outStream, outStream);
    }

    /**
     * Builds a display string only, because exec receives the array itself. Each argument is
     * trimmed, and one containing a space is wrapped in quotes unless it already starts and ends
     * with one. For example, {"ls", " my dir "} gives: ls "my dir".
     */
    private static String joinArguments(final String[] args) {
        StringBuffer argBuffer = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i].trim();
            if (argBuffer.length() > 0) {
                argBuffer.append(" ");
            }

            // arguments containing spaces are quoted unless already enclosed in quotes
            boolean isQuoted = arg.indexOf(' ') > -1 &&
                               (!arg.startsWith("\"") || !arg.endsWith("\""));

            if (isQuoted) {
                argBuffer.append('"');
            }

            argBuffer.append(arg);

            if (isQuoted) {
                argBuffer.append('"');
            }
        }

        return argBuffer.toString();
    }

    /**
     * A blank or null value resets to no working directory. A separator is appended when missing,
     * so "/tmp" becomes "/tmp/" on Unix. A path that is not an existing directory throws
     * IllegalArgumentException.
     */
    public void setWorkingDir(final String workingDir) {
        if (workingDir == null || workingDir.trim().length() == 0) {
            this.workingDir = null;
            return;
        }
        String dir = workingDir;
        if (!(dir.endsWith("\\") || dir.endsWith("/"))) {
            dir += File.separator;
        }
        File f = new File(dir);
        if (!f.isDirectory()) {
            throw new IllegalArgumentException("file not a dir: " + dir);
        }
        if (!f.exists()) {
            throw new IllegalArgumentException("directory not found:" + dir);
        }
        this.workingDir = dir;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setCommand(final String command) {
        if (command == null || command.trim().length() == 0) {
            throw new IllegalArgumentException("cmd not defined");
        }
        this.command = command;
    }

    /**
     * A null entry throws NullPointerException listing every entry, e.g. {"ls", null} gives
     * "illegal null argument: [ls] [null]".
     */
    public void setArgs(final String[] args) {
        if (args == null || args.length == 0) {
            throw new IllegalArgumentException("args not defined");
        }
        this.args = args;
        for (int i = 0; i != args.length; i++) {
            if (args[i] == null) {
                String message = "illegal null argument:";
                for (int j = 0; j != args.length; j++) {
                    message = message + " [" + args[j] + "]";
                }
                throw new NullPointerException(message);
            }
        }
    }

    public String getCommand() {
        if (command != null) {
            return command;
        }
        if (args != null) {
            return joinArguments(args);
        }
        return null;
    }

    /**
     * After a finished run both process and runThread are null again, so the same object can be
     * restarted. Resetting the state to INITIALIZED before the thread starts keeps waiters from
     * seeing the previous run's terminal state.
     */
    public synchronized void start() throws Exception {
        if (process != null || runThread != null) {
            throw new VProcessException("process " + getCommand() + " already running");
        }

        aborted = false;
        destroyRequested = false;
        stateWaiter.setValue("INITIALIZED");
        runThread = new RunThread();
        runThread.start();
    }

    public String getState() {
        return stateWaiter.getValue().toString();
    }

    public int getExitCode() {
        return exitCode;
    }


    public boolean waitFor() throws InterruptedException, Exception {
        return waitForTimeout(0L);
    }

    /**
     * ABORTED throws VProcessAbortedException, FINISHED returns true, and any other state returns
     * false. When waitForValues returns null, the current value decides. ABORTED also covers a
     * child that failed to launch or was destroyed, because RunThread's status is only switched to
     * FINISHED after a normal wait.
     */
    public boolean waitForTimeout(final long timeout) throws InterruptedException, Exception {
        checkNotEventThread();
        Object state = stateWaiter.waitForValues(completionStates, timeout);
        if (state == null) {
            state = stateWaiter.getValue();
        }
        if ("ABORTED".equals(state)) {
            throw new VProcessAbortedException("aborted '" + getCommand() + "'");
        } else {
            return "FINISHED".equals(state);
        }
    }

    /**
     * Hook called last by RunThread with the Throwable caught while launching or waiting, or null
     * when the run raised none; it does nothing here.
     */
    public void handleError(Throwable t) {
    }

    /**
     * If AWT cannot be loaded or queried, the resulting InternalError or NoClassDefFoundError is
     * only logged, and the call proceeds as if off the event thread.
     */
    private void checkNotEventThread() {
        if (ignoreEdtCheck) {
            return;
        }
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                throw new IllegalStateException(
                    "Method can not be called from AWTEventDispatchThread.");
            }
        } catch (InternalError ie) {
            logEdtCheckFailure(ie);
        } catch (NoClassDefFoundError cdfe) {
            logEdtCheckFailure(cdfe);
        }
    }

    private void logEdtCheckFailure(Error error) {
        if (logger.debugIsEnabled()) {
            logger.debug("checking for AWT EDT thread failed! ", error);
        }
    }


    /**
     * The flag is set before the kill so that awaitProcess, woken by the destroyed child, leaves
     * the status ABORTED. Reading the field into a local keeps a concurrent null from RunThread
     * from reaching releaseProcess. Called before the child is launched, it only sets the flag.
     */
    public void destroyProcess() throws Exception {
        destroyRequested = true;
        Process cmdProcess = process;
        if (cmdProcess != null) {
            releaseProcess(cmdProcess);
            cmdProcess = null;
            process = null;
        }
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(final long timeout) {
        this.timeout = timeout;
    }

    public boolean isIgnoreEdtCheck() {
        return ignoreEdtCheck;
    }

    public void setIgnoreEdtCheck(boolean ignoreEdtCheck) {
        this.ignoreEdtCheck = ignoreEdtCheck;
    }

    public boolean isAborted() {
        return aborted;
    }

    void abort() throws Exception {
        aborted = true;
        destroyProcess();
    }

    /**
     * Destroys the child first, then closes its three streams; a null process only gets the log
     * line.
     */
    protected static void releaseProcess(final Process process) {
        if (logger.debugIsEnabled()) {
            logger.debug("free process resources... - " + process);
        }
        if (process != null) {
            process.destroy();
            Closeables.close(process.getOutputStream());
            Closeables.close(process.getInputStream());
            Closeables.close(process.getErrorStream());
        }
    }

    /**
     * Returns null when no timeout is set. Otherwise it polls every 80 ms until the watcher is
     * alive, allowing timeout/80 extra checks. For example, a timeout of 1000 gives maxCount 12,
     * so the RuntimeException is thrown on the check after the 13th sleep.
     */
    static TimeoutThread startTimeoutWatcher(final VCommandProcess process) throws
        InterruptedException {
        TimeoutThread primaryThread = null;
        if (process.timeout > 0L) {
            final long maxCount = process.timeout / 80L;
            int count = 0;

            primaryThread = new TimeoutThread(process, logger);
            primaryThread.start();

            // wait until the watcher thread is running
            while (true) {
                if (primaryThread.isAlive()) {
                    return primaryThread;
                }
                if (count > maxCount) {
                    throw new RuntimeException("Timeout " + process.timeout +
                                               " reached");
                }
                Thread.sleep(80L);
                count++;
            }
        }
        return primaryThread;
    }


    void logExecution() {
        if (logger.debugIsEnabled()) {
            logger.debug("Execute command: " + command + "; arguments: " + StringTool.toString(args, " "));
        }
    }

    void logExitCode() {
        if (logger.debugIsEnabled()) {
            logger.debug("Executed command: " + command + "; exitCode: " + Integer.toString(getExitCode()));
        }
    }


    /**
     * status starts as ABORTED and only awaitProcess switches it to FINISHED, so every exception
     * path publishes ABORTED.
     */
    class RunThread extends Thread {
        String status = "ABORTED";
        public RunThread() {
            super("VProcess RunThread");
        }

        @Override
        public void run() {
            OutputRedirector errRedirector = null, outRedirector = null,
                inRedirector = null;
            Throwable error = null;
            logExecution();
            try {
                // A null environment makes the child inherit the JVM's environment variables.
                if (workingDir != null && command != null) {
                    process = Runtime.getRuntime().exec(command, null,
                        new File(workingDir));
                } else if (workingDir != null) {
                    process = Runtime.getRuntime().exec(args, null,
                        new File(workingDir));
                } else if (command != null) {
                    process = Runtime.getRuntime().exec(command, null);
                } else {
                    process = Runtime.getRuntime().exec(args, null);
                }

                InputStream errorInput = process.getErrorStream();
                errRedirector = new OutputRedirector("err",
                    errorInput,
                    errStream != null ? errStream : System.err, false);
                InputStream standardInput = process.getInputStream();
                outRedirector = new OutputRedirector("out",
                    standardInput,
                    outStream != null ? outStream : System.out, false);
                try {
                    // The call probes whether standard input can be read; an IOException means no
                    // input is forwarded to the child.
                    System.in.available();
                    inRedirector = new OutputRedirector("in", System.in,
                        process.getOutputStream(), true);
                } catch (IOException ignore) {
                }
                awaitProcess();
            } catch (Throwable t) {
                // ThreadDeath is rethrown so that stopping the thread still ends it. Other errors
                // are kept for handleError, and the return still runs the finally chain below.
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                } else {
                    logger.error("RunThread failed:" + t, t);
                    error = t;
                    return;
                }
            } finally {
                // The nested finally blocks make each passThrough call run even if an earlier one
                // throws. The state is published only after them, and handleError runs last.
                try {
                    if (errRedirector != null) {
                        errRedirector.passThrough();
                        errRedirector = null;
                    }
                } finally {
                    try {
                        if (outRedirector != null) {
                            outRedirector.passThrough();
                            outRedirector = null;
                        }
                    } finally {
                        try {
                            if (inRedirector != null) {
                                inRedirector.passThrough();
                                inRedirector = null;
                            }
                        } finally {
                            try {
                                runThread = null;
                                stateWaiter.setValue(status);
                                logExitCode();
                            } finally {
                                handleError(error);
                            }
                        }
                    }
                }
            }
        }


        /**
         * Blocks until the child exits. The finally block always interrupts the watcher and clears
         * runThread, so start() can be called again after any outcome.
         */
        public void awaitProcess() throws Exception {
            exitCode = -1;
            TimeoutThread primaryThread = null;
            try {
                primaryThread = startTimeoutWatcher(VCommandProcess.this);

                process.waitFor();

                if (!destroyRequested) {
                    status = "FINISHED";
                }
            } finally {
                // destroyProcess may null the field at any moment, and then no exit value is read.
                final Process processCopy = process;
                if (processCopy != null && status.equals("FINISHED")) {
                    exitCode = processCopy.exitValue();
                }
                process = null;

                if (primaryThread != null) {
                    primaryThread.interrupt();
                }
                runThread = null;
            }
        }
    }
}
