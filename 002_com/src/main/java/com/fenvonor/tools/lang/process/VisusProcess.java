package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.lang.process.thread.OutputConsumer;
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
 * The VisusProcess is a specialized variant of a VProcess.
 * <ul>
 * <li>Works with Windows batch files, which necessitates also
 * the fact that the command issue and exit status logging is performed by the dispatcher.</li>
 * <li>Has more configurators (the argument line may be brought in as a single
 * line parameter, environment variables can be added additionally and the like).</li>
 * <li>Has event-driven producer-consumer behaviour for interactive processing.</li>
 * </ul>
 *
 * @see VProcessException
 *
 */
public class VisusProcess extends VProcess {
  private static Logger logger = LoggerFactory.getInstance("jx.util.process.visusprocess");
  /**
   * The cached Windows shell, looked up only when needed.
   */
  private static String shell = null;

  private String arguments; // params
  private String[] commandArray; // cmd + arguments
  private String command; // only program
  /**
   * The dispatchers command array may be used resp. called.
   */
  private boolean cmdArrayOk = false;
  /**
   * A separate thread to clear the standard output of the process after issuing.
   */
  private OutputConsumer out;
  /**
   * Same as the out thread, for the error output of the process.
   */
  private OutputConsumer err;

  /**
   * The environment of the process, or null to inherit the current one.
   */
  private String[] environment = null;

  /**
   * Runs the command through the Windows shell.
   */
  private boolean forceShell = false;

  /**
   * The event listeners for the process output.
   */
  private EventListenerList listenerList = null;

  /**
   * Set when a redirect or pipe character was found in the command line.
   */
  private boolean foundPipe = false;

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   */
  public VisusProcess(String cmd, String args) {
    this(cmd, args, (String[]) null, false);
  }

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   * @param workdir the actual working directory to used on process dispatching.
   */
  public VisusProcess(String cmd, String args, String workdir) {
    this(cmd, args, workdir, (String[]) null);
  }

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   * @param env the environment of the process in key=value form (for example "PATH=/usr/bin").
   */
  public VisusProcess(String cmd, String args, String[] env) {
    this(cmd, args, env, false);
  }

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   * @param env the environment of the process in key=value form (for example "PATH=/usr/bin").
   * @param forceShell sometimes it is needed to force the call of a frontend program for
   *                   taking the arbitrary calls. Possible e.g. for enabling the internal
   *                   commands of the operating system to be executed.
   */
  public VisusProcess(String cmd, String args, String[] env, boolean forceShell) {
    // The command line passed to super is built from the trimmed command and the trimmed
    // arguments. Both must be non-null. The command field itself is kept untrimmed.
    super(cmd.trim() + " " + args.trim());
    this.arguments = args.trim();
    this.command = cmd;
    this.forceShell = forceShell;
    // On failure, cmdArrayOk stays false and the run thread falls back to executing the single
    // command string. The same happens on every non-Windows system.
    if (OSVersion.isWindows()) {
      try {
        init();
        cmdArrayOk = true;
      } catch (Throwable ex) {
        // ThreadDeath is rethrown so that stopping the thread still works. Every other failure is
        // only logged.
        if (ex instanceof ThreadDeath) {
          throw (ThreadDeath) ex;
        }
        logger.error("init failed:" + ex, ex);
      }
    }

    // The environment is kept only when it holds a first entry. Otherwise it stays null, and with
    // a null environment Runtime.exec lets the child inherit the current one.
    if ((env != null) && (env.length > 0) && (env[0] != null)) {
      environment = env;
    }
  }

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   * @param workdir the actual working directory to used on process dispatching.
   * @param env the environment of the process in key=value form (for example "PATH=/usr/bin").
   */
  public VisusProcess(String cmd, String args, String workdir, String[] env) {
    this(cmd, args, workdir, env, false);
  }

  /**
   * Prepares the process call by setting the internal variables for the arguments and
   * the command line to check the pipe chars, call the init method, set the environment.
   * Uses the OSVersion's static method to obtain if running under the Windows operating
   * system.
   *
   * @param cmd the program.
   * @param args the arguments brought in a single line.
   * @param workdir the actual working directory to used on process dispatching.
   * @param env the environment of the process in key=value form (for example "PATH=/usr/bin").
   * @param forceShell sometimes it is needed to force the call of a frontend program for
   *                   taking the arbitrary calls. Possible e.g. for enabling the internal
   *                   commands of the operating system to be executed.
   */
  public VisusProcess(String cmd, String args, String workdir, String[] env, boolean forceShell) {
    super(cmd.trim() + " " + args.trim(), workdir);
    this.arguments = args.trim();
    this.command = cmd;
    this.forceShell = forceShell;
    if (OSVersion.isWindows()) {
      try {
        init();
        cmdArrayOk = true;
      } catch (Throwable ex) {
        if (ex instanceof ThreadDeath) {
          throw (ThreadDeath) ex;
        }
        logger.error("init failed:" + ex, ex);
      }
    }

    if ((env != null) && (env.length > 0) && (env[0] != null)) {
      environment = env;
    }
  }

  /**
   * Sets the pipe flag if the parameter contains a redirect or pipe character.
   *
   * @param param a part of the command line to be checked for redirect or pipe.
   */
  private void checkForPipe(String param) {
    if (!foundPipe) {
      // indexOf yields -1 for each absent character, so the sum is -3 only when none of '>', '<'
      // and '|' occurs. Any hit is at least 0, which keeps the sum at -2 or more. For "a > b" it
      // is 2 - 1 - 1 = 0, which sets the flag. Once set, the flag is never cleared by later
      // checks.
      foundPipe = ((param.indexOf('>') + param.indexOf('<') + param.indexOf('|')) != -3);
    }
  }

  private void init() throws Exception {
    if (!StringTool.isDefined(command)) {
      throw new IOException("No filename defined.");
    }
    // A workdir that is given must name an existing folder.
    if (StringTool.isDefined(dir) && !FileAccess.folderExists(dir)) {
      throw new IOException("Workdir " + dir + " is not a valid directory.");
    }

    String filename = command;
    File file = new File(command);
    if (!file.isAbsolute()) {
      // A null dir makes this the same as new File(command).
      file = new File(dir, command);
    }
    // The file must exist, and its absolute path is used, only when a workdir is given. Without
    // one the command stays as given.
    if (StringTool.isDefined(dir)) {
      // command must be in the working directory
      if (!file.exists()) {
        throw new IOException("File " + file + " not found.");
      }
      filename = file.getAbsolutePath();
    }

    if (!StringTool.isDefined(arguments)) {
      arguments = "";
    }

    // Both parts are checked before the command line is split, so a pipe in either one forces the
    // shell.
    checkForPipe(command);
    checkForPipe(arguments);

    filename = FileAccess.makeWindowsPath(filename);
    List paramArray = CommandLine.split(arguments);

    int basicCmdArraySize = 1;
    boolean isDosBatch = false;
    // first parameter is the file to be executed
    // additional entries because cmd (DOS shell) run is proceeded
    if (OSVersion.isWindows() && (forceShell || filename.indexOf(".bat ") > 0 || foundPipe)) {
      basicCmdArraySize = 5;
      isDosBatch = true;
    }
    // The size is 1 or 5, plus one slot per parsed parameter. The copy loop below fills exactly
    // the remaining slots.
    commandArray = new String[basicCmdArraySize + paramArray.size()];
    if (isDosBatch) {
      // The resulting array with two parameters reads: [shell, "/q/c", shell, "/q/c", filename,
      // p1, p2], which is 5 + 2 = 7 entries.
      commandArray[0] = getWindowsShellCmd();
      commandArray[1] = "/q/c";
      commandArray[2] = getWindowsShellCmd();
      commandArray[3] = "/q/c";
      commandArray[4] = filename;
    } else {
      commandArray[0] = filename;
    }

    // copy parameters
    for (int f = 0; f < paramArray.size(); f++) {
      // the parameters of the call and the values to them resp.
      commandArray[basicCmdArraySize + f] = (String) paramArray.get(f);
    }

  }


  /**
   * Static and instance independent resort method to find a shell.
   * @return the name of the shell to be used.
   */
  public static String getWindowsShellCmd() {
    // The result is cached in a static field, so the search runs at most once unless the field is
    // still null.
    if (shell == null) {
      // use best-guess algorithm to identify command shell
      String shellPrgName = OSVersion.isWindows9x() ? "command.com" : "cmd.exe";
      String javaLibraryPath = System.getProperty("java.library.path");
      if (javaLibraryPath != null) {
        StringTokenizer tok = new StringTokenizer(javaLibraryPath, ";");
        // The first library path entry holding the shell program wins. Entries are split at ';',
        // the Windows path separator.
        while (tok.hasMoreTokens() && (shell == null)) {
          String candidate = tok.nextToken() + File.separator + shellPrgName;
          File candidateFile = new File(candidate);
          // check if the file exists.
          if (candidateFile.isFile()) {
            shell = candidate;
          }
        }
      }
      // With no entry matching, the bare program name is used, which leaves the lookup to the
      // system search path.
      if (shell == null) {
        shell = shellPrgName;
      }
    }
    return shell;
  }

  /**
   * Kills the process uncooperative, that means without gentle encouraging to do so.
   * The killing involved is done by killing the short and long file name of the
   * process's name and aborting the process with a Java call just after.
   * If an exception occurs, it is rethrown.
   *
   * @throws Exception as thrown by the kill calls or by {@link #abortProcess()}
   */
  public void killProcess() throws Exception {
    killProcess(false);
  }

  /**
   * Kills the process uncooperative, that means without gentle encouraging to do so.
   * The killing involved is done by killing the short and long file name of the
   * process's name - also towards the hidden process name - and aborting the process
   * with a Java call just after. If an exception occurs, it is rethrown.
   *
   * @param lookForHiddenProc when set, also kills a process whose name is derived from the
   * original process name by prefixing it with "_", if such a file exists.
   *
   * @throws Exception as thrown by the kill calls or by {@link #abortProcess()}
   *
   * @see #killProcess(boolean lookForHiddenProc, int turn)
   */
  public void killProcess(boolean lookForHiddenProc) throws Exception {
    killProcess(lookForHiddenProc, 1);
  }

  /**
   * Kills the process uncooperative, that means without gentle encouraging to do so.
   * The killing involved is done by killing the short and long file name of the
   * process's name - also towards the hidden process name - and aborting the process
   * with a Java call just after. If an exception occurs, it is rethrown.
   *
   * @param lookForHiddenProc when set, also kills a process whose name is derived from the
   * original process name by prefixing it with "_", if such a file exists.
   * @param turns the amount of kill turns to be accomplished. Sometime a process
   * is supposed to survive the first shot.
   *
   * @throws Exception as thrown by the kill calls or by {@link #abortProcess()}
   *
   * @see #killProcess(boolean lookForHiddenProc)
   * @see #abortProcess()
   */
  public void killProcess(boolean lookForHiddenProc, int turns) throws Exception {
    // get the name of the executable file out of the command line
    String command = getCommand();
    // A quoted command is cut at its closing quote; an unquoted one at its first space. "\"C:\\a
    // b\\x.exe\" -q" gives C:\a b\x.exe.
    if (command.startsWith("\"") && (command.indexOf("\"", 1) > 0)) {
      command = command.substring(1, command.indexOf("\"", 1));
    } else if (command.indexOf(" ") > 0) {
      command = command.substring(0, command.indexOf(" "));
    }

    String longName = command;
    if (longName.lastIndexOf(File.separatorChar) >= 0) {
      longName = longName.substring(longName.lastIndexOf(File.separatorChar) + 1);
    }

    String commandHidden = null;
    String longNameHidden = null;
    String shortNameHidden = null;
    if (lookForHiddenProc) {
      commandHidden = command;
      if (commandHidden.lastIndexOf(File.separatorChar) >= 0) {
        // The hidden name prefixes the file name with "_", for example C:\tools\run.exe becomes
        // C:\tools\_run.exe. The hidden process is dropped when that file does not exist.
        commandHidden = commandHidden.substring(0, commandHidden.lastIndexOf(File.separatorChar) + 1)
            + "_"
            + commandHidden.substring(commandHidden.lastIndexOf(File.separatorChar) + 1);
        if (!FileAccess.fileExists(commandHidden)) {
          lookForHiddenProc = false;
        } else {
          longNameHidden = commandHidden;
          if (longNameHidden.lastIndexOf(File.separatorChar) >= 0) {
            longNameHidden = longNameHidden.substring(longNameHidden.lastIndexOf(File.separatorChar) + 1);
          }
        }
      } else {
        commandHidden = "_" + commandHidden;
        if (!FileAccess.fileExists(commandHidden)) {
          lookForHiddenProc = false;
        } else {
          longNameHidden = commandHidden;
        }
      }
    }

    String shortName = null;
    if (OSVersion.isWindows()) {

      // get the short-name of the executable file out of the command line
      shortName = FilesystemProperties.winOS_getShortPath(command);
      if (shortName.lastIndexOf(File.separatorChar) >= 0) {
        shortName = shortName.substring(shortName.lastIndexOf(File.separatorChar) + 1);
      }

      // The ".exe", ".ex" or ".e" ending is stripped in any case, then a trailing dot. RUN.EXE
      // becomes RUN, run.ex becomes run, run. becomes run.
      if (longName.toLowerCase().endsWith(".exe")) {
        longName = longName.substring(0, longName.length() - 4);
      } else if (longName.toLowerCase().endsWith(".ex")) {
        longName = longName.substring(0, longName.length() - 3);
      } else if (longName.toLowerCase().endsWith(".e")) {
        longName = longName.substring(0, longName.length() - 2);
      }
      if (longName.toLowerCase().endsWith(".")) {
        longName = longName.substring(0, longName.length() - 1);
      }

      if (shortName.toLowerCase().endsWith(".exe")) {
        shortName = shortName.substring(0, shortName.length() - 4);
      } else if (shortName.toLowerCase().endsWith(".ex")) {
        shortName = shortName.substring(0, shortName.length() - 3);
      } else if (shortName.toLowerCase().endsWith(".e")) {
        shortName = shortName.substring(0, shortName.length() - 2);
      }
      if (shortName.toLowerCase().endsWith(".")) {
        shortName = shortName.substring(0, shortName.length() - 1);
      }

      if (lookForHiddenProc) {
        // get the short-name of the hidden executable file out of the command line
        shortNameHidden = FilesystemProperties.winOS_getShortPath(commandHidden);
        if (shortNameHidden.lastIndexOf(File.separatorChar) >= 0) {
          shortNameHidden = shortNameHidden.substring(shortNameHidden.lastIndexOf(File.separatorChar) + 1);
        }

        if (shortNameHidden.toLowerCase().endsWith(".exe")) {
          shortNameHidden = shortNameHidden.substring(0, shortNameHidden.length() - 4);
        } else if (shortNameHidden.toLowerCase().endsWith(".ex")) {
          shortNameHidden = shortNameHidden.substring(0, shortNameHidden.length() - 3);
        } else if (shortNameHidden.toLowerCase().endsWith(".e")) {
          shortNameHidden = shortNameHidden.substring(0, shortNameHidden.length() - 2);
        }
        if (shortNameHidden.toLowerCase().endsWith(".")) {
          shortNameHidden = shortNameHidden.substring(0, shortNameHidden.length() - 1);
        }
      }
    }

    // In each turn the short names are killed before the long names. abortProcess runs after all
    // turns.
    for (int i = 0; i < turns; i++) {
      if (shortName != null) {
        SystemProperties.killProcess(shortName);
        if (lookForHiddenProc) {
          SystemProperties.killProcess(shortNameHidden);
        }
      }
      SystemProperties.killProcess(longName);
      if (lookForHiddenProc) {
        SystemProperties.killProcess(longNameHidden);
      }
    }

    // end of process
    abortProcess();
  }

  /**
   * Kills the process by calling super aborting as well as interrupting the output consumers
   * and the run thread. If an exception occurs in the super call, it is caught and rethrown
   * only after the threads have been interrupted.
   *
   * @throws Exception as caught from the super call
   */
  @Override
  public void abortProcess() throws Exception {
    Exception error = null;
    try {
      // An exception from super.abortProcess is held back until the consumers and the run thread
      // are interrupted, so they are stopped even when the super call fails. Nulling the fields
      // lets start() accept a new run.
      super.abortProcess();

    } catch (Exception ex) {
      error = ex;
    }
    if (err != null) {
      err.interrupt();
      err = null;
    }
    if (out != null) {
      out.interrupt();
      out = null;
    }
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
    if (error != null) {
      throw error;
    }
  }

  /**
   * Starts the process in a new RunThread.
   *
   * @throws Exception a VProcessException if the process is already running
   */
  @Override
  public synchronized void start() throws Exception {
    // A run is refused while either the process or the thread is set. Both are cleared when a
    // run ends, and the thread also in abortProcess.
    if ((process != null) || (thread != null)) {
      throw new VProcessException("process " + cmd + " already running");
    }
    timedout = false;
    aborted = false;
    // The event is reset before the thread starts, so waiters do not pick up the exit state of a
    // previous run.
    join_waiter.setValue("INITIALIZED"); // reset event
    thread = new RunThread();
    thread.start();
  }

  /**
   * Creates a new OutputConsumer reading the given stream.
   *
   * @param in the input stream for the thread acting as constructor parameter.
   *
   * @return the new OutputConsumer.
   *
   * @throws Exception As thrown from the OutputConsumer constructor.
   *
   * @see com.fenvonor.tools.lang.process.thread.OutputConsumer
   */
  protected OutputConsumer createOutputConsumerThread(InputStream in) throws Exception {
    return new OutputConsumer(this, in);
  }

  /**
   * Passes on the handling of arbitrary output from the OutputConsumers.
   * @param consumer the consumer that yielded the output; its output is reported as
   *                 stream 0 if it is the standard output consumer, otherwise as stream 1.
   * @param line the new output as yielded from the OutputConsumer.
   *
   * @see #fireProcessOutputListenerProcessProcessOutputEvent(ProcessOutputEvent event)
   * @see com.fenvonor.tools.lang.process.thread.OutputConsumer
   */
  public synchronized void handleNewOutput(OutputConsumer consumer, String line) {
    // Any consumer other than out is reported as stream 1. That includes err, and any consumer
    // after out was cleared by abortProcess.
    int caller = (consumer == out) ? 0 : 1;
    ProcessOutputEvent event = new ProcessOutputEvent(this);
    event.setOutputStream(caller);
    event.setLine(line);
    fireProcessOutputListenerProcessProcessOutputEvent(event);
  }

  /**
   * @return the process's stream for input of data, or null if no process is running.
   */
  public OutputStream getProcessInputStream() {
    OutputStream result = null;
    if (process != null) {
      result = process.getOutputStream();
    }
    return result;
  }

  /**
   * @param whichStream 0 for the standard output, 1 for the error output.
   * @return the lines of the chosen output stream, or null.
   */
  public String[] getProcessOutput(int whichStream) {
    switch (whichStream) {

    case 0 :
      if (out != null) {
        return out.getOutputLines();
      }
      break;
    case 1 :
      if (err != null) {
        return err.getOutputLines();
      }
      break;
    }
    return null;
  }

  /**
   * @param whichStream 0 for the standard output, 1 for the error output.
   * @param key the string to look for.
   * @return whether the chosen output stream contains the string.
   *
   * @see com.fenvonor.tools.lang.process.thread.OutputConsumer
   */
  public boolean processOutputContainsString(int whichStream, String key) {
    switch (whichStream) {

    case 0 :
      if (out != null) {
        return out.containsString(key);
      }
      break;
    case 1 :
      if (err != null) {
        return err.containsString(key);
      }
      break;
    }
    return false;
  }

  /**
   * @param whichStream 0 for the standard output, 1 for the error output.
   * @param key the string to look for.
   * @return the last value of the key found in the chosen output stream, or null.
   *
   * @see com.fenvonor.tools.lang.process.thread.OutputConsumer
   */
  public String getProcessOutputLastValueOf(int whichStream, String key) {
    switch (whichStream) {

    case 0 :
      if (out != null) {
        return out.getLastValueOf(key);
      }
      break;
    case 1 :
      if (err != null) {
        return err.getLastValueOf(key);
      }
      break;
    }
    return null;
  }

  /**
   * @param listener to add to the listener chain of this VisusProcess.
   *
   * @see ProcessOutputListener
   */
  public synchronized void addProcessOutputListener(ProcessOutputListener listener) {
    // The list is created on the first registration. Until then the fire method returns at once.
    if (listenerList == null) {
      listenerList = new EventListenerList();
    }
    listenerList.add(ProcessOutputListener.class, listener);
  }

  /**
   * The method {@link #addProcessOutputListener(ProcessOutputListener listener)} is complemented
   * by this method.
   *
   * @param listener to remove off of the listener chain of this VisusProcess.
   */
  public synchronized void removeProcessOutputListener(ProcessOutputListener listener) {
    if (listenerList != null) {
      listenerList.remove(ProcessOutputListener.class, listener);
    }
  }

  /**
   * As known from the methods {@link #addProcessOutputListener(ProcessOutputListener listener)}
   * and {@link #removeProcessOutputListener(ProcessOutputListener)}.
   *
   * @param event to patch through to the listeners.
   */
  private void fireProcessOutputListenerProcessProcessOutputEvent(ProcessOutputEvent event) {
    // With no listener ever added, no event is delivered.
    if (listenerList == null) {
      return;
    }

    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores (class, listener) pairs in one array. Walking backwards from the
    // last pair notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ProcessOutputListener.class) {
        ((ProcessOutputListener) listeners[i + 1]).processProcessOutputEvent(event);
      }
    }
  }

  public String getArguments() {
    return arguments;
  }

  /**
   * @return the program without its arguments.
   */
  @Override
  public String getCommand() {
    return command;
  }

  /**
   * @return a description of command, arguments, state and, when ended, exit code.
   */
  @Override
  public String toString() {
    // The exit code is shown only once the state is FINISHED or ABORTED.
    return "VisusProcess[" + ((getState().equals("FINISHED")
        || getState().equals("ABORTED")) ? ("exitCode:" + getExitCode() + ";") : "") + "command:"
        + getCommand() + ";" + "arguments:" + getArguments() + ";" + "state:" + getState()
        + "]";
  }

  /**
   * The thread executing the process.
   */
  protected class RunThread extends Thread {

    // normaler zustand nach ende des prozesses: "FINISHED"
    String exit_state = "ABORTED";

    public RunThread() {
      super("VisusProcess RunThread");
      // The run thread gets one step below normal priority.
      setPriority(Thread.NORM_PRIORITY - 1);
    }

    @Override
    public void run() {
      try {
        runBody1();
      } catch (Throwable ex) {
        if (ex instanceof ThreadDeath) {
          throw (ThreadDeath) ex;
        }
        logger.error("RunThread failed:" + ex, ex);
      }
    }

    /**
     * Starts the process via the runtime call, creates the OutputConsumers for its
     * output and error streams and waits for its end; finally flushes the consumers,
     * sets the exit state and logs the exit code.
     */
    private void runBody1() {
      // Consumers from a previous run are cleared, so queries made before the new ones exist
      // return null or false.
      err = null;
      out = null;
      try {
        logCommand();
        if (cmdArrayOk) {
          if (dir != null) {
            process = Runtime.getRuntime().exec(commandArray, environment, new File(dir));
          } else {
            process = Runtime.getRuntime().exec(commandArray, environment);
          }
        } else {
          // batch files and "start" commands are run through the shell
          String cmdTemp = cmd.toLowerCase();
          String runCmd = cmd;

          // This fallback matches ".bat " anywhere after the start, or a leading "start ",
          // compared in lower case. It prefixes the shell twice, the same as the array form.
          if (OSVersion.isWindows() && ((cmdTemp.indexOf(".bat ") > 0) || cmdTemp.startsWith("start "))) {
            if (OSVersion.isWindowsNTOrLater()) {
              // try NT's shell name under Windows
              runCmd = "cmd.exe /q/c cmd.exe /q/c " + cmd;
            } else {
              runCmd = "command.com /q/c command.com /q/c " + cmd;
            }
          }
          if (dir != null) {
            process = Runtime.getRuntime().exec(runCmd, environment, new File(dir));
          } else {
            process = Runtime.getRuntime().exec(runCmd, environment);
          }
        }
        // create consumer threads, so process stdout/stderr channel buffers are cleared
        err = createOutputConsumerThread(process.getErrorStream());
        out = createOutputConsumerThread(process.getInputStream());
        runBody2();
      } catch (Throwable ex) {
        if (ex instanceof ThreadDeath) {
          throw (ThreadDeath) ex;
        }
        logger.error("RunThread failed:" + ex, ex);
      } finally {
        // The consumers are flushed before join_waiter is set, so the flush has taken place by the
        // time waiting threads resume. The exit code is logged last.
        if (out != null) {
          out.flush();
        }
        if (err != null) {
          err.flush();
        }
        if (thread == RunThread.this) {
          thread = null;
        }
        join_waiter.setValue(exit_state); // set wakeup event for all outstanding waiters
        logExitCode();
      }
    }

    public void runBody2() throws Exception {
      // -1 remains the exit value unless the process ends normally.
      exit_value = -1;
      TimeoutThread timeout_thread = null;
      try {
        timeout_thread = createAndStartTimeoutThread(VisusProcess.this);
        try {
          // Interruption, as sent by abortProcess, ends the wait early. The aborted flag below
          // then decides whether the run counts as FINISHED.
          process.waitFor(); // wait for subprocess termination
        } catch (InterruptedException ex) {
          // the thread was interrupted, e.g. by abortProcess
        }
        // exit_state starts as "ABORTED" and becomes "FINISHED" only here.
        if (!aborted) { // if not aborted from outside...
          exit_state = "FINISHED"; // than we should have a normal death:
        }
      } finally {
        Process p = process;
        // exitValue is only read after a normal end. In every other case exit_value stays -1.
        if ((p != null) && exit_state.equals("FINISHED")) {
          // only if process completed normally
          exit_value = p.exitValue();
        }
        // Clearing process and thread here is what allows start() to be called again.
        process = null;
        p = null;
        // The timeout thread is stopped whether the wait ended normally or not.
        if (timeout_thread != null) {
          timeout_thread.interrupt();
        }
        thread = null;
      }
    }
  }
}
