/*
 * Runs an external command on a background RunThread. The command is either a single string or an
 * argument array, with an optional working directory. The process's stderr and stdout are copied
 * to the given streams, or to System.err and System.out, and System.in is forwarded when it can be
 * read. Progress is shared through join_waiter: start sets it to INITIALIZED, and the RunThread
 * sets FINISHED or ABORTED when it ends, which is what joinProcess waits on. An optional timeout
 * and abortProcess both destroy the process, and the aborted flag keeps a run that ends this way
 * from counting as FINISHED.
 */
package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.output.OutputRedirector;
import com.fenvonor.tools.util.ValueWaiter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

public class VProcess implements VProcessConstants
{
	private static Logger logger = LoggerFactory.getInstance("jx.util.process.vprocess");
	/**
	 * The final states joinProcess waits for. INITIALIZED is the only other value ever set.
	 */
	private static final Object[] PROCESS_END_STATES = new Object[] { "FINISHED", "ABORTED" };

	protected String cmd;
	String dir;
	Process process;
	protected OutputStream out;
	protected OutputStream err;
	private boolean suppressAWTEDTCheck;
	final ValueWaiter join_waiter;
	/**
	 * Stays -1 unless the run ends in FINISHED. runBody resets it at the start of every run.
	 */
	int exit_value;
	Thread thread;
	long timeout;
	/**
	 * Exactly one of cmd or args is set by each constructor, and RunThread chooses the exec
	 * overload from whichever is non-null.
	 */
	private String[] args;
	protected boolean timedout;
	protected boolean aborted;

	public VProcess(String cmd)
	{
		this(cmd, (String)null, (OutputStream)null);
	}

	public VProcess(String cmd, String dir)
	{
		this(cmd, dir, (OutputStream)null);
	}

	public VProcess(String cmd, String dir, OutputStream out)
	{
		this(cmd, dir, out, out);
	}

	public VProcess(String cmd, String dir, OutputStream out, OutputStream err)
	{
		super();
		this.setCommand(cmd);
		this.out = out;
		this.err = err;
		this.suppressAWTEDTCheck = false;
		exit_value = -1;
		timeout = 0;
		timedout = false;
		aborted = false;
		if (dir != null)
			this.setDir(dir);
		join_waiter = new ValueWaiter("INITIALIZED");
	}

	public VProcess(String[] cmdArray, String dir, OutputStream out)
	{
		this(cmdArray, dir, out, out);
	}

	public VProcess(String[] cmdArray, String dir, OutputStream out, OutputStream err)
	{
		super();
		this.setArgs(cmdArray);
		this.out = out;
		this.err = err;
		this.suppressAWTEDTCheck = false;
		exit_value = -1;
		timeout = 0;
		timedout = false;
		aborted = false;
		if (dir != null)
			this.setDir(dir);
		join_waiter = new ValueWaiter("INITIALIZED");
	}

	public VProcess(String[] cmdArray)
	{
		this(cmdArray, null, null);
	}

	public VProcess(String cmd, OutputStream out)
	{
		this(cmd, null, out, out);
	}

	private static String getCmdLine(String[] args)
	{
		// Trims each argument and wraps it in double quotes only if it contains a space and is not
		// already quoted. For example, ["my dir/a.exe", "x"] becomes "my dir/a.exe" x, with the
		// first argument quoted.
		StringBuffer sb = new StringBuffer();
		int n;
		for (n = 0; n < args.length; n++)
		{
			String s = args[n].trim();
			if (sb.length() > 0)
				sb.append(" ");
			boolean needsQuotes = s.indexOf(' ') > -1 && !(s.startsWith("\"") && s.endsWith("\""));
			if (needsQuotes)
				sb.append('"');
			sb.append(s);
			if (needsQuotes)
				sb.append('"');
		}
		return sb.toString();
	}

	public void setDir(String dir_)
	{
		// A null or blank directory clears dir, so the process uses the current working directory.
		if (dir_ == null || dir_.trim().length() == 0)
		{
			this.dir = null;
			return;
		}

		// Appends the platform separator when the path has no trailing slash or backslash. For
		// example, "tmp" becomes "tmp" plus File.separator.
		if (!dir_.endsWith("\\") && !dir_.endsWith("/"))
		{
			dir_ = dir_ + File.separator;
		}

		File test = new File(dir_);

		if (!test.isDirectory())
		{
			throw new IllegalArgumentException("file not a dir: " + dir_);
		}

		if (!test.exists())
		{
			throw new IllegalArgumentException("directory not found:" + dir_);
		}

		this.dir = dir_;
	}

	public String getDir()
	{
		return dir;
	}

	public void setCommand(String cmd_)
	{
		if (cmd_ == null || cmd_.trim().length() == 0)
			throw new IllegalArgumentException("cmd not defined");
		this.cmd = cmd_;
	}

	public void setArgs(String[] args_)
	{
		if (args_ == null || args_.length == 0)
		{
			throw new IllegalArgumentException("args not defined");
		}

		this.args = args_;
		for (int n = 0; n != args_.length; n++)
		{
			if (args_[n] == null)
			{
				String msg = "illegal null argument:";
				// The message lists every argument in brackets, so it is clear which position was
				// null.
				for (int m = 0; m != args_.length; m++)
					msg += (" [" + args_[m] + "]");
				throw new NullPointerException(msg);
			}
		}

	}

	public String getCommand()
	{
		if (cmd != null)
			return cmd;
		if (args != null)
			return getCmdLine(args);
		return null;
	}

	/**
	 * Start process task. The execution time may
	 * be limited by <code>setTimeout()</code>.
	 */
	public synchronized void start() throws Exception
	{
		// Only one run may be active at a time. Both fields are cleared when a run ends, which
		// allows the same object to be started again.
		if (process != null || thread != null)
			throw new VProcessException("process " + getCommand() + " already running");
		timedout = false;
		aborted = false;
		// Resets the state so that a joinProcess from an earlier run does not see that run's
		// FINISHED or ABORTED.
		join_waiter.setValue("INITIALIZED");
		thread = new RunThread();
		thread.start();
	}

	/**
	 * Possible values for process state are:
	 * <ul>
	 * <li>"INITIALIZED" - setValue initialized</li>
	 * <li>"FINISHED"</li>
	 * <li>"ABORTED"</li>
	 * </ul>
	 * @return the actual process state
	 */
	public String getState()
	{
		return join_waiter.getValue().toString();
	}

	public int getExitCode()
	{
		return exit_value;
	}

	/**
	 * Wait for process termination without timeout.
	 * @throws InterruptedException in case of any InterruptedException
	 * @throws Exception in case of any other Exception
	 * @see VProcess#joinProcess(long)
	 */
	public boolean joinProcess() throws InterruptedException, Exception
	{
		return joinProcess(0);
	}

	/**
	 * Wait for process termination.
	 * @param timeout_milli timeout in milliseconds
	 * @return true if process has been formally terminated,
	 * false otherwise.
	 */
	public boolean joinProcess(long timeout_milli) throws InterruptedException, Exception
	{
		assertNotAWTThread();
		// A null result means no end state was reached in time. The current value, normally
		// INITIALIZED, is then read, which makes the method return false.
		Object state = join_waiter.waitForValues(PROCESS_END_STATES, timeout_milli);
		if (state == null)
			state = join_waiter.getValue();
		// An aborted run, including one stopped by the timeout, is reported as an exception rather
		// than as false.
		if ("ABORTED".equals(state))
			throw new VProcessAbortedException("aborted '" + getCommand() + "'");
		return "FINISHED".equals(state);
	}

	/**
	 * Empty hook, called on the RunThread after the final state is set. The argument is the
	 * failure from the run, or null if there was none.
	 */
	public void processFinished(Throwable e)
	{
	}

	private void assertNotAWTThread()
	{
		if (!suppressAWTEDTCheck)
		{
			try
			{
				// Blocking the Swing event thread in a join would freeze the UI. If the check
				// itself fails with InternalError or NoClassDefFoundError, that is only logged at
				// debug level and the join continues.
				if (SwingUtilities.isEventDispatchThread())
					throw new IllegalStateException("Method can not be called from AWTEventDispatchThread.");
			}
			catch (InternalError e)
			{
				// check for AWT EDT thread failed
				handleError(e);
			}
			catch (NoClassDefFoundError nce)
			{
				handleError(nce);
			}
		}
	}

	private void handleError(Error e)
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("checking for AWT EDT thread failed! ", e);
		}
	}

	public void abortProcess() throws Exception
	{
		// Set before the process is destroyed so that runBody, when waitFor returns, does not
		// record FINISHED.
		aborted = true;
		Process p = process;
		if (p != null)
		{
			freeResources(p);
			p = null;
			process = null;
		}
	}

	/**
	 * Get timeout value in milliseconds.
	 * @return the timeout value in milliseconds
	 */
	public long getTimeout()
	{
		return timeout;
	}

	/**
	 * Set timeout value in milliseconds.
	 * @param timeout milliseonds
	 */
	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * @return true if check for AWT EDT is suppressed
	 */
	public boolean isSuppressAWTEDTCheck()
	{
		return suppressAWTEDTCheck;
	}

	/**
	 * Suppresses the check for AWT EDT; only needed if you
	 * run on some weird environment where the AWT EDT is somehow broken
	 * @param suppressAWTEDTCheck true if check for AWT EDT shall be suppressed
	 */
	public void setSuppressAWTEDTCheck(boolean suppressAWTEDTCheck)
	{
		this.suppressAWTEDTCheck = suppressAWTEDTCheck;
	}

	public boolean isTimedOut()
	{
		return timedout;
	}

	void timedOut() throws Exception
	{
		// Marks the run as timed out before aborting, so isTimedOut is already true when
		// joinProcess throws the abort exception.
		timedout = true;
		abortProcess();
	}

	protected static void freeResources(Process p)
	{
		if (logger.debugIsEnabled())
			logger.debug("free process resources... - " + p);

		if (p != null)
		{
			// Destroys the process and then closes all three of its pipes.
			p.destroy();
			Closeables.close(p.getOutputStream());
			Closeables.close(p.getInputStream());
			Closeables.close(p.getErrorStream());
		}
	}

	static TimeoutThread createAndStartTimeoutThread(VProcess process) throws InterruptedException
	{
		TimeoutThread timeout_thread = null;
		// A timeout of zero or less starts no watcher and returns null.
		if (process.timeout > 0)
		{
			// Waits in 80 ms steps for the watcher to become alive. With a timeout of 1000,
			// tryCount is 12, so the method gives up with a RuntimeException after 13 sleeps,
			// about 1040 ms.
			long tryCount = process.timeout / 80;
			int n = 0;
			timeout_thread = new TimeoutThread(process, logger);
			timeout_thread.start();

			while (!timeout_thread.isAlive())
			{
				if (n > tryCount)
					throw new RuntimeException("Timeout " + process.timeout + " reached");
				Thread.sleep(80);
				n++;
			}
		}
		return timeout_thread;
	}
	
	void logCommand()
	{
		if (logger.debugIsEnabled())
			logger.debug("Execute command: " + cmd + "; arguments: " + StringTool.toString(args, " "));
	}
	
	void logExitCode()
	{
		if (logger.debugIsEnabled())
			logger.debug("Executed command: " + cmd + "; exitCode: " + Integer.toString(getExitCode()));
	}
	
	class RunThread extends Thread
	{
		/**
		 * Starts as ABORTED and becomes FINISHED only when waitFor returns without an abort.
		 */
		String exit_state = "ABORTED";

		public RunThread()
		{
			super("VProcess RunThread");
		}

		public void run()
		{

			OutputRedirector err_redir = null;
			OutputRedirector out_redir = null;
			OutputRedirector in_redir = null;
			Throwable t = null;
			logCommand();
			try
			{
				if (dir != null)
					if (cmd != null)
						process = Runtime.getRuntime().exec(cmd, null, new File(dir));
					else
						process = Runtime.getRuntime().exec(args, null, new File(dir));
				else if (cmd != null)
				{
					process = Runtime.getRuntime().exec(cmd, null);
				}
				else
				{
					process = Runtime.getRuntime().exec(args, null);
				}

				err_redir = new OutputRedirector("err", process.getErrorStream(), err != null ? err : System.err, false);
				out_redir = new OutputRedirector("out", process.getInputStream(), out != null ? out : System.out, false);

				try
				{
					// Probes System.in. An IOException means there is no usable input, so the
					// process gets no input redirector.
					System.in.available();
					in_redir = new OutputRedirector("in", System.in, process.getOutputStream(), true);
				}
				catch (IOException e)
				{
					/* can happen! */
				}
				runBody();
			}
			catch (Throwable e)
			{
				// ThreadDeath is rethrown so the thread can still be stopped. Every other
				// Throwable is logged and passed to processFinished.
				if (e instanceof ThreadDeath) // rethrow dangerous ThreadDeath exception...
					throw (ThreadDeath) e;
				logger.error("RunThread failed:" + e, e);
				t = e;
			}
			finally
			{
				// The nested finally blocks make sure each redirector is finished even if an
				// earlier one throws. The state is published only after all three finish and the
				// thread field is cleared.
				try
				{
					if (err_redir != null)
					{
						err_redir.finishThread();
						err_redir = null;
					}
				}
				finally
				{
					try
					{
						if (out_redir != null)
						{
							out_redir.finishThread();
							out_redir = null;
						}
					}
					finally
					{
						try
						{
							if (in_redir != null)
							{
								in_redir.finishThread();
								in_redir = null;
							}
						}
						finally
						{
							try
							{
								if (thread == this)
									thread = null;
								// Setting the state wakes every caller blocked in joinProcess.
								join_waiter.setValue(exit_state);
								logExitCode();
							}
							finally
							{
								processFinished(t);
							}
						}
					}
				}
			}
		}

		public void runBody() throws Exception
		{
			exit_value = -1;
			TimeoutThread timeout_thread = null;
			try
			{
				// If starting the watcher fails, waitFor is never reached and the run ends as
				// ABORTED.
				timeout_thread = VProcess.createAndStartTimeoutThread(VProcess.this);

				process.waitFor();
				if (!aborted)
					exit_state = "FINISHED";
			}
			finally
			{
				Process p = process;
				if (p != null)
				{
					// The exit code is read only for a FINISHED run. An aborted run keeps -1.
					if (exit_state.equals("FINISHED"))
						exit_value = p.exitValue();
				}
				// Clearing process and thread here allows start to be called again and makes a
				// later abortProcess do nothing.
				process = null;
				p = null;

				// Interrupting the watcher stops it from timing out a run that has already ended.
				if (timeout_thread != null)
					timeout_thread.interrupt();

				thread = null;
			}
		}

	}
}
