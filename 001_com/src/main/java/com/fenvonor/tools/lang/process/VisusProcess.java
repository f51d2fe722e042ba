package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.lang.process.output.OutputConsumer;
import com.fenvonor.tools.system.FilesystemProperties;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

/**
 * Simple process wrapper that executes commands in their own
 * thread while optionally collecting their output.
 */
public class VisusProcess extends VCommandProcess {

    private static Logger log = LoggerFactory.getInstance("jx.util.process.visusprocess");

    /**
     * Cached path of the command shell.
     */

    private static String shellPath = null;

    private String arguments;

    private String[] commandArray;

    private String command2;

    private boolean useArray = false;

    private OutputConsumer stdoutReader;

    private OutputConsumer stderrReader;

    private String[] environment = null;

    private boolean wrapInShell = false;

    private EventListenerList listeners = null;

    private boolean hasRedirection = false;

    /**
     * create a process wrapper for the specified commandlines.
     * 
     * @param cmd the command.
     * @param args the arguments for this command.
     */
    public VisusProcess(String cmd, String args) {
        this(cmd, args, (String[])null, false);
    }

    public VisusProcess(String cmd, String args, String dstFolder) {
        this(cmd, args, dstFolder, (String[])null, false);
    }

    /**
     * create a process wrapper for the specified commandlines.
     * 
     * @param cmd the command.
     * @param args the arguments for this command.
     * @param environment the environment under which this process
     *            will be executed. It has to be specified in the format
     *            [key]=[value].
     */
    public VisusProcess(String cmd, String args, String[] environment) {
        this(cmd, args, environment, false);
    }

    /**
     * create a process wrapper for the specified commandlines.
     * 
     * @param cmd the command.
     * @param args the arguments for this command.
     * @param environment the environment under which this process
     *            will be executed. It has to be specified in the format
     *            [key]=[value].
     * @param wrapShell set true, if the command will be
     *            executed in a shell even if not needed.
     */
    public VisusProcess(String cmd, String args, String[] environment, boolean wrapShell) {

        // cmd and args must not be null. Both are trimmed and joined with one space into the
        // command held by the superclass.
        super(cmd.trim() + " " + args.trim());

        arguments = args.trim();
        command2 = cmd;

        wrapInShell = wrapShell;

        if (OSVersion.isWindows()) {
            // The argument array is built only on Windows. If this fails, the error is just
            // logged, useArray stays false and run() falls back to exec of the single command
            // string.
            try {
                prepareCommand();
                useArray = true;
            } catch (Throwable ex) {
                if (ex instanceof ThreadDeath) {
                    throw (ThreadDeath)ex;
                }
                log.error("init failed:" + ex, ex);
            }
        }

        // An environment whose first entry is null is ignored. environment then stays null and
        // exec lets the child inherit this JVM's environment.
        if (environment != null && environment.length > 0) {
            if (environment[0] == null) {
                return;
            }
            this.environment = environment;
        }
    }

    /**
     * create a process wrapper for the specified commandlines.
     * 
     * @param cmd the command.
     * @param args the arguments for this command.
     * @param dstFolder the directory where the process
     *            should run in.
     * @param environment the environment under which this process
     *            will be executed. It has to be specified in the format
     *            [key]=[value].
     */
    public VisusProcess(String cmd, String args, String dstFolder, String[] environment) {
        this(cmd, args, dstFolder, environment, false);
    }

    /**
     * create a process wrapper for the specified commandlines.
     * 
     * @param cmd the command.
     * @param args the arguments for this command.
     * @param workDir the directory where the process
     *            should run in.
     * @param environment the environment under which this process
     *            will be executed. It has to be specified in the format
     *            [key]=[value].
     * @param wrapShell set true, if the command will be
     *            executed in a shell even if not needed.
     */
    public VisusProcess(String cmd, String args, String workDir, String[] environment, boolean wrapShell) {

        super(cmd.trim() + " " + args.trim(), workDir);

        arguments = args.trim();
        command2 = cmd;

        wrapInShell = wrapShell;

        if (OSVersion.isWindows()) {
            try {
                prepareCommand();
                useArray = true;
            } catch (Throwable ex) {
                if (ex instanceof ThreadDeath) {
                    throw (ThreadDeath)ex;
                }
                log.error("init failed:" + ex, ex);
            }
        }
        if (environment != null && environment.length > 0) {
            if (environment[0] == null) {
                return;
            }
            this.environment = environment;
        }
    }

    /**
     * Detects whether the command contains shell redirection
     * 
     */
    private void detectRedirection(String arg) {
        if (hasRedirection == false) {
            // indexOf returns -1 for each missing character, so the sum is -3 only when none of
            // '>', '<' or '|' occurs. In "a > b", '>' is at 2, so the sum is 0. Once the flag is
            // true, later calls leave it true.
            hasRedirection = (arg.indexOf('>') + arg.indexOf('<') + arg.indexOf('|')) != -3;
        }
    }

    /**
     * Prepares the command array that is passed to exec().
     * 
     * @throws Exception
     */
    private void prepareCommand() throws Exception {

        if (!StringTool.isDefined(command2)) {
            throw new IOException("No filename defined.");
        }

        // A given working directory must already exist.
        if (StringTool.isDefined(workDir)) {
            if (!FileAccess.folderExists(workDir)) {
                throw new IOException("Workdir " + workDir + " is not a valid directory.");
            }
        }

        String theCommand = command2;

        File aFile = new File(command2);
        if (!aFile.isAbsolute()) {
            // With a null workDir this is the same as new File(command2).
            aFile = new File(workDir, command2);
        }

        // With a working directory, the command has to exist there.
        if (StringTool.isDefined(workDir)) {
            if (aFile.exists()) {
                theCommand = aFile.getAbsolutePath();
            } else {
                throw new IOException("File " + aFile + " not found.");
            }
        }

        if (!StringTool.isDefined(arguments)) {
            arguments = "";
        }

        detectRedirection(command2);
        detectRedirection(arguments);

        theCommand = FileAccess.makeWindowsPath(theCommand);

        List top = CommandLine.split(arguments);

        int off = 1;
        boolean useShell = false;
        if (OSVersion.isWindows()) {
            // ".bat " only matches with a trailing space and not at index 0. wrapInShell or any
            // redirection character also forces the shell.
            if (wrapInShell || theCommand.indexOf(".bat ") > 0 || hasRedirection) {
                // A shell command takes five leading slots: shell, "/q/c", shell, "/q/c", command.
                // With command "x.bat" and two arguments the array holds 7 entries; without a
                // shell it holds 3.
                off = 5;
                useShell = true;
            }
        }
        commandArray = new String[off + top.size()];
        if (useShell) {
            commandArray[0] = findShell();
            commandArray[1] = "/q/c";
            commandArray[2] = findShell();
            commandArray[3] = "/q/c";
            commandArray[4] = theCommand;
        } else {
            commandArray[0] = theCommand;
        }

        for (int i = 0; i < top.size(); i++) {
            commandArray[off + i] = (String)top.get(i);
        }
    }

    /**
     * Attempts to find the local device shell.
     * It first checks the java.library.path.
     * 
     */
    public static String findShell() {

        // The result is cached in a static field for the life of the JVM. Concurrent first calls
        // may both search, but they store the same value.
        if (shellPath == null) {
            String shellName = "cmd.exe";
            if (OSVersion.isWindows9x()) {
                shellName = "command.com";
            }

            String lPath = System.getProperty("java.library.path");
            if (lPath != null) {
                // Entries are split on ';', the Windows path separator. If no entry holds the
                // shell, the bare shell name is left for exec to resolve.
                StringTokenizer st = new StringTokenizer(lPath, ";");
                while (st.hasMoreTokens() && shellPath == null) {
                    String tryPath = st.nextToken() + File.separator + shellName;
                    if (new File(tryPath).isFile()) {
                        shellPath = tryPath;
                    }
                }
            }
            if (shellPath == null) {
                shellPath = shellName;
            }
        }
        return shellPath;
    }

    /**
     * Terminates this process immediately.
     */
    public void kill() throws Exception {
        killTree(false);
    }

    /**
     * Terminates this process immediately. Optionally also kills a
     * process whose executable carries the same name with a leading "_".
     * 
     * @param lookForUnderscore set true if the process with the
     *            underscore-prefixed name should be killed too.
     */
    public void killTree(boolean lookForUnderscore) throws Exception {
        killByName(lookForUnderscore, 1);
    }

    /**
     * Terminates this process immediately. Kills using given names as process parameters.
     * 
     * @param lookForUnderscore set true if the process with the
     *            underscore-prefixed name should be killed too.
     * @param phases specifies how often this method will try
     *            to kill processes that match names (short name, exe name, short name with underscore)
     */
    public void killByName(boolean lookForUnderscore, int phases) throws Exception {
        String cmdName = getCommand();

        // Strip the command from arguments
        if (cmdName.startsWith("\"") && cmdName.indexOf("\"", 1) > 0) {
            cmdName = cmdName.substring(1, cmdName.indexOf("\"", 1));
        } else if (cmdName.indexOf(" ") > 0) {
            cmdName = cmdName.substring(0, cmdName.indexOf(" "));
        }

        String exeName = cmdName;
        if (exeName.lastIndexOf(File.separatorChar) >= 0) {
            exeName = exeName.substring(exeName.lastIndexOf(File.separatorChar) + 1);
        }

        // Now get a name for the secundary process that should also be deleted.
        // The name to delete is the command name with leading underscore.
        String underscoreName = null;
        String underscorePath = null;
        String winUnderscoreName = null;
        String winName = null;
        String winPath = null;
        if (lookForUnderscore) {
            // The underscore variant sits in the same folder: C:\dir\x.exe becomes C:\dir\_x.exe.
            // It is only targeted when that file exists.
            underscorePath = cmdName;
            if (underscorePath.lastIndexOf(File.separatorChar) >= 0) {
                underscorePath =
                    underscorePath.substring(0, underscorePath.lastIndexOf(File.separatorChar) + 1) + "_"
                        + underscorePath.substring(underscorePath.lastIndexOf(File.separatorChar) + 1);
                if (!FileAccess.fileExists(underscorePath)) {
                    lookForUnderscore = false;
                } else {
                    underscoreName = underscorePath;
                    if (underscoreName.lastIndexOf(File.separatorChar) >= 0) {
                        underscoreName = underscoreName.substring(underscoreName.lastIndexOf(File.separatorChar) + 1);
                    }
                }
            } else {
                underscorePath = "_" + underscorePath;
                if (!FileAccess.fileExists(underscorePath)) {
                    lookForUnderscore = false;
                } else {
                    underscoreName = underscorePath;
                }
            }
        }

        if (OSVersion.isWindows()) {
            winPath = FilesystemProperties.winOS_getShortPath(cmdName);

            winName = winPath;
            if (winName.lastIndexOf(File.separatorChar) >= 0) {
                winName = winName.substring(winName.lastIndexOf(File.separatorChar) + 1);
            }

            // Names are killed without extension: "x.exe", "x.ex" and "x.e" all become "x", and a
            // trailing dot is dropped as well.
            if (exeName.toLowerCase().endsWith(".exe")) {
                exeName = exeName.substring(0, exeName.length() - 4);
            } else if (exeName.toLowerCase().endsWith(".ex")) {
                exeName = exeName.substring(0, exeName.length() - 3);
            } else if (exeName.toLowerCase().endsWith(".e")) {
                exeName = exeName.substring(0, exeName.length() - 2);
            }

            if (exeName.toLowerCase().endsWith(".")) {
                exeName = exeName.substring(0, exeName.length() - 1);
            }

            if (winName.toLowerCase().endsWith(".exe")) {
                winName = winName.substring(0, winName.length() - 4);
            } else if (winName.toLowerCase().endsWith(".ex")) {
                winName = winName.substring(0, winName.length() - 3);
            } else if (winName.toLowerCase().endsWith(".e")) {
                winName = winName.substring(0, winName.length() - 2);
            }

            if (winName.toLowerCase().endsWith(".")) {
                winName = winName.substring(0, winName.length() - 1);
            }

            if (lookForUnderscore) {
                winUnderscoreName = FilesystemProperties.winOS_getShortPath(underscorePath);
                if (winUnderscoreName.lastIndexOf(File.separatorChar) >= 0) {
                    winUnderscoreName = winUnderscoreName.substring(winUnderscoreName.lastIndexOf(File.separatorChar) + 1);
                }
                if (winUnderscoreName.toLowerCase().endsWith(".exe")) {
                    winUnderscoreName = winUnderscoreName.substring(0, winUnderscoreName.length() - 4);
                } else if (winUnderscoreName.toLowerCase().endsWith(".ex")) {
                    winUnderscoreName = winUnderscoreName.substring(0, winUnderscoreName.length() - 3);
                } else if (winUnderscoreName.toLowerCase().endsWith(".e")) {
                    winUnderscoreName = winUnderscoreName.substring(0, winUnderscoreName.length() - 2);
                }

                if (winUnderscoreName.toLowerCase().endsWith(".")) {
                    winUnderscoreName = winUnderscoreName.substring(0, winUnderscoreName.length() - 1);
                }
            }
        }

        // Kill the processes the given number of times.
        for (int i = 0; i < phases; i++) {
            if (winName != null) {
                SystemProperties.killProcess(winName);
                if (lookForUnderscore) {
                    SystemProperties.killProcess(winUnderscoreName);
                }
            }
            SystemProperties.killProcess(exeName);
            if (lookForUnderscore) {
                SystemProperties.killProcess(underscoreName);
            }

        }

        destroyProcess();
    }

    @Override
    public void destroyProcess() throws Exception {
        // Readers and the run thread are interrupted and cleared even when the superclass fails.
        // That failure is rethrown afterwards.
        Exception caughtEx = null;

        try {
            super.destroyProcess();
        } catch (Exception ex) {
            caughtEx = ex;
        }

        if (stderrReader != null) {
            stderrReader.interrupt();
            stderrReader = null;
        }
        if (stdoutReader != null) {
            stdoutReader.interrupt();
            stdoutReader = null;
        }
        if (runThread != null) {
            runThread.interrupt();
            runThread = null;
        }

        if (caughtEx != null) {
            throw caughtEx;
        }
    }

    /**
     * This method starts the thread that executes the process.
     */
    @Override
    public synchronized void start() throws Exception {
        // A second start is refused while a process or run thread exists. waitForExit clears both,
        // so a finished wrapper can be started again.
        if (process != null || runThread != null) {
            throw new VProcessException("process " + command + " already running");
        }
        timedOut = false;
        stateWaiter.setValue(ProcessState.INITIALIZED_STATE);
        runThread = new RunThread();
        runThread.start();
    }

    /**
     * Creates the internal thread for reading the process's
     * output.
     * 
     */
    protected OutputConsumer createReader(InputStream anInputStream) throws Exception {
        return new OutputConsumer(this, anInputStream);
    }

    /**
     * Null until the run thread has started the process, and null again after it exits.
     */
    public OutputStream getOutputStream() {
        OutputStream theOutputStream = null;
        if (process != null) {
            theOutputStream = process.getOutputStream();
        }
        return theOutputStream;
    }

    /**
     * Returns all lines that have been read from the specified output
     * option as an array of Strings.
     * 
     * @param theOutput One of the values STDOUT or STDERR, defined
     *            in ProcessState.
     */
    public String[] getOutputLines(int theOutput) {
        // Null for an unknown channel or while no reader exists.
        String[] theRet = null;
        switch (theOutput) {
            case ProcessState.STDOUT: {
                if (stdoutReader != null) {
                    theRet = stdoutReader.getLines();
                }
                break;
            }
            case ProcessState.STDERR: {
                if (stderrReader != null) {
                    theRet = stderrReader.getLines();
                }
                break;
            }
        }
        return theRet;
    }

    /**
     * Returns true when the specified regular expression is found
     * in the specified stream.
     * 
     * @param theOutput One of the values STDOUT or STDERR, defined
     *            in ProcessState.
     */
    public boolean matchesOutput(int theOutput, String theRegex) {
        boolean theRet = false;
        switch (theOutput) {
            case ProcessState.STDOUT: {
                if (stdoutReader != null) {
                    theRet = stdoutReader.containsLine(theRegex);
                }
                break;
            }
            case ProcessState.STDERR: {
                if (stderrReader != null) {
                    theRet = stderrReader.containsLine(theRegex);
                }
                break;
            }
        }
        return theRet;
    }

    /**
     * Searches for the regular expression in the specified output
     * stream and returns the complete line that matches
     * the expression. Groups are not yet supported.
     * 
     * @param theOutput One of the values STDOUT or STDERR, defined
     *            in ProcessState.
     */
    public String findOutputLine(int theOutput, String theRegex) {
        String theRet = null;
        switch (theOutput) {
            case ProcessState.STDOUT: {
                if (stdoutReader != null) {
                    theRet = stdoutReader.getValueExact(theRegex);
                }
                break;
            }
            case ProcessState.STDERR: {
                if (stderrReader != null) {
                    theRet = stderrReader.getValueExact(theRegex);
                }
                break;
            }
        }
        return theRet;
    }

    protected class RunThread extends Thread {
        /**
         * Stays ABORTED unless waitForExit sees an exit without a destroy request. This is the
         * state published when run() ends.
         */
        String state = ProcessState.ABORTED_STATE;

        public RunThread() {
            super("VisusProcess RunThread");
            // Priority 4 is one below Thread.NORM_PRIORITY.
            setPriority(4);
        }

        /**
         * Stores the recently started process with the shared
         * process object in our superclass.
         */
        @Override
        public void run() {
            try {
                // Readers from an earlier run are dropped, so the output queries return null until
                // the new streams are attached.
                stderrReader = null;
                stdoutReader = null;
                try {
                    try {
                        logExecution();
                        if (useArray) {
                            if (workDir != null) {
                                process = Runtime.getRuntime().exec(commandArray, environment, new File(workDir));
                            } else {
                                process = Runtime.getRuntime().exec(commandArray, environment);
                            }
                        } else {
                            String c = command.toLowerCase();
                            String runCommand = command;
                            // On Windows, batch files and "start" commands are run inside two
                            // nested shells. c is lowercased only for this test; command keeps its
                            // case.
                            if (OSVersion.isWindows() && (c.indexOf(".bat ") > 0 || c.startsWith("start "))) {
                                if (OSVersion.isWindowsNTOrLater()) {
                                    runCommand = "cmd.exe /q/c cmd.exe /q/c " + command;
                                } else {
                                    runCommand = "command.com /q/c command.com /q/c " + command;
                                }
                            }
                            if (workDir != null) {
                                process = Runtime.getRuntime().exec(runCommand, environment, new File(workDir));
                            } else {
                                process = Runtime.getRuntime().exec(runCommand, environment);
                            }
                        }

                        // Both streams get a reader so the child's output is consumed while it
                        // runs.
                        stderrReader = createReader(process.getErrorStream());
                        stdoutReader = createReader(process.getInputStream());

                        waitForExit();
                    } catch (Throwable e) {
                        if (e instanceof ThreadDeath) {
                            throw (ThreadDeath)e;
                        }
                        log.error("RunThread failed:" + e, e);
                    }
                } finally {
                    // The readers must finish before the final state is published, so anyone
                    // waiting on the state sees every output line.
                    // Local copies, because destroyProcess may clear the fields meanwhile.
                    OutputConsumer theStdoutReader = stdoutReader;
                    OutputConsumer theStderrReader = stderrReader;
                    if (theStdoutReader != null) {
                        theStdoutReader.awaitFinished();
                    }
                    if (theStderrReader != null) {
                        theStderrReader.awaitFinished();
                    }
                    if (runThread == RunThread.this) {
                        runThread = null;
                    }
                    stateWaiter.setValue(state);
                    logExitCode();
                }
            } catch (Throwable e) {
                if (e instanceof ThreadDeath) {
                    throw (ThreadDeath)e;
                }
                log.error("RunThread failed:" + e, e);
            }
        }

        /**
         * Waits for the process to exit. If it finished without a
         * destroy request, its exit code is stored; otherwise the
         * exit code stays -1.
         * 
         * @see Process
         */
        public void waitForExit() throws Exception {
            exitCode = -1;

            TimeoutThread local = null;
            try {
                local = startTimeoutWatcher(VisusProcess.this);

                try {
                    // An interrupt ends the wait early and is swallowed. Whether the run then
                    // counts as finished depends only on destroyRequested.
                    process.waitFor();
                } catch (InterruptedException ex) {
                }

                if (!destroyRequested) {
                    state = ProcessState.FINISHED_STATE;
                }
            } finally {
                Process theLocalProcess = process;
                // The exit code is read only in FINISHED state; after a destroy request it stays
                // -1.
                if (theLocalProcess != null && state.equals(ProcessState.FINISHED_STATE)) {
                    exitCode = theLocalProcess.exitValue();
                }
                process = null;
                theLocalProcess = null;
                if (local != null) {
                    local.interrupt();
                }
                // Clearing runThread here is what lets start() run again.
                runThread = null;
            }
        }
    }

    public synchronized void addProcessListener(ProcessListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(ProcessListener.class, l);
    }

    public synchronized void removeProcessListener(ProcessListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(ProcessListener.class, l);
    }

    /**
     * Synchronized, so events are delivered one at a time and never while listeners are being
     * added or removed.
     */
    public synchronized void fireOutput(OutputConsumer caller, String pLine) {
        // Only the stdout reader maps to STDOUT; any other caller is reported as STDERR.
        int channel = caller == stdoutReader ? ProcessState.STDOUT : ProcessState.STDERR;
        ProcessOutputEvent event = new ProcessOutputEvent(this);
        event.setOutputStream(channel);
        event.setLine(pLine);
        fireEvent(event);
    }

    private void fireEvent(ProcessOutputEvent event) {
        Object[] armis;
        if (listeners == null) {
            return;
        }
        armis = listeners.getListenerList();
        // EventListenerList stores class and listener in alternating slots. Walking backwards by
        // two notifies the most recently added listener first.
        for (int i = armis.length - 2; i >= 0; i -= 2) {
            if (armis[i] == ProcessListener.class) {
                ((ProcessListener)armis[i + 1]).onEvent(event);
            }
        }
    }

    public String getArguments() {
        return arguments;
    }

    /**
     * Returns the bare command rather than the joined command line given to the superclass, so
     * killByName works on the command alone.
     */
    @Override
    public String getCommand() {
        return command2;
    }

    @Override
    public String toString() {
        // The exit code is shown only once the state is FINISHED or ABORTED.
        return "VisusProcess["
            + ((getState().equals(ProcessState.FINISHED_STATE) || getState().equals(ProcessState.ABORTED_STATE)) ? "exitCode:"
                + getExitCode() + ";" : "") + "command:" + getCommand() + ";arguments:" + getArguments() + ";state:"
            + getState() + "]";
    }
}
