package com.fenvonor.tools.lang.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;

/**
 * Runs an external program and collects its output. Stream 0 is the standard output, stream 1 the
 * error output; both are read by their own threads while the program runs, so a program with much
 * output never blocks.
 */
public class ProcessRunner {

	private final String command;

	private final String arguments;

	private final String workDir;

	private final String[] environment;

	private final boolean forceShell;

	private Process process;

	private final List<List<String>> output = new ArrayList<List<String>>(2);

	private final Thread[] readers = new Thread[2];

	private final List<ProcessOutputListener> outputListeners = new CopyOnWriteArrayList<ProcessOutputListener>();

	private volatile boolean aborted = false;

	private int exitCode = -1;

	/**
	 * @param cmd the program
	 * @param args the arguments, separated by blanks; double quotes keep blanks inside one argument
	 */
	public ProcessRunner(String cmd, String args) {
		this(cmd, args, null, null, false);
	}

	/**
	 * @param workdir the working directory, or null for the current one
	 */
	public ProcessRunner(String cmd, String args, String workdir) {
		this(cmd, args, workdir, null, false);
	}

	/**
	 * @param env the environment as name=value entries, or null to inherit it
	 * @param forceShell run the command line through the system shell
	 */
	public ProcessRunner(String cmd, String args, String[] env, boolean forceShell) {
		this(cmd, args, null, env, forceShell);
	}

	public ProcessRunner(String cmd, String args, String workdir, String[] env, boolean forceShell) {
		this.command = cmd;
		this.arguments = (args == null) ? "" : args;
		this.workDir = workdir;
		this.environment = env;
		this.forceShell = forceShell;
		output.add(new ArrayList<String>());
		output.add(new ArrayList<String>());
	}

	public String getCommand() {
		return command;
	}

	public String getArguments() {
		return arguments;
	}

	/**
	 * Splits the argument string at blanks; text in double quotes stays one argument.
	 */
	static List<String> splitArguments(String args) {
		List<String> result = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (int i = 0; i < args.length(); i++) {
			char c = args.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				any = true;
			}
			else if (Character.isWhitespace(c) && !quoted) {
				if (any) {
					result.add(current.toString());
					current.setLength(0);
					any = false;
				}
			}
			else {
				current.append(c);
				any = true;
			}
		}
		if (any) {
			result.add(current.toString());
		}
		return result;
	}

	private List<String> buildCommandLine() {
		List<String> cmd = new ArrayList<String>();
		if (forceShell) {
			String line = (arguments.length() > 0) ? (quote(command) + " " + arguments) : quote(command);
			if (File.separatorChar == '\\') {
				cmd.add("cmd.exe");
				cmd.add("/c");
			}
			else {
				cmd.add("/bin/sh");
				cmd.add("-c");
			}
			cmd.add(line);
		}
		else {
			cmd.add(command);
			cmd.addAll(splitArguments(arguments));
		}
		return cmd;
	}

	private static String quote(String s) {
		return (s.indexOf(' ') >= 0) ? ("\"" + s + "\"") : s;
	}

	/**
	 * Starts the program and the threads that read its output.
	 */
	public synchronized void start() throws IOException {
		if (process != null) {
			throw new IllegalStateException("process already started: " + command);
		}
		ProcessBuilder builder = new ProcessBuilder(buildCommandLine());
		if (workDir != null) {
			builder.directory(new File(workDir));
		}
		if (environment != null) {
			builder.environment().clear();
			for (String entry : environment) {
				int eq = entry.indexOf('=');
				if (eq > 0) {
					builder.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
				}
			}
		}
		process = builder.start();
		process.getOutputStream().close();
		readers[0] = startReader(process.getInputStream(), 0, "stdout");
		readers[1] = startReader(process.getErrorStream(), 1, "stderr");
	}

	private Thread startReader(final InputStream in, final int stream, String name) {
		final List<String> lines = output.get(stream);
		Thread t = new Thread("ProcessRunner " + name + " " + command) {
			@Override
			public void run() {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
					String line;
					while ((line = reader.readLine()) != null) {
						synchronized (lines) {
							lines.add(line);
						}
						fireOutput(stream, line);
					}
				}
				catch (IOException e) {
					// the stream closes when the process is aborted
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Each line read from the program is handed to the listener, on the thread that reads its
	 * stream. Add listeners before start() to see every line.
	 */
	public void addOutputListener(ProcessOutputListener listener) {
		outputListeners.add(listener);
	}

	private void fireOutput(int stream, String line) {
		for (ProcessOutputListener listener : outputListeners) {
			ProcessOutputEvent event = new ProcessOutputEvent(this);
			event.setOutputStream(stream);
			event.setLine(line);
			listener.processProcessOutputEvent(event);
		}
	}

	/**
	 * Waits until the program has ended and its output is read.
	 *
	 * @return true if the program ended by itself, false if it was not started or was aborted
	 */
	public boolean waitFor() throws InterruptedException {
		Process p;
		synchronized (this) {
			p = process;
		}
		if (p == null) {
			return false;
		}
		exitCode = p.waitFor();
		readOutput();
		return !aborted;
	}

	/**
	 * Waits until both output streams are read to their end (after the program has ended).
	 */
	public void readOutput() throws InterruptedException {
		for (Thread t : readers) {
			if (t != null) {
				t.join();
			}
		}
	}

	/**
	 * The lines read so far from the stream (0 = output, 1 = error output), or null for another
	 * stream number.
	 */
	public String[] getOutputLines(int stream) {
		if ((stream < 0) || (stream >= output.size())) {
			return null;
		}
		List<String> lines = output.get(stream);
		synchronized (lines) {
			return lines.toArray(new String[lines.size()]);
		}
	}

	/**
	 * Same as getOutputLines.
	 */
	public String[] readLines(int stream) {
		return getOutputLines(stream);
	}

	/**
	 * The exit code of the ended program, -1 before it has ended.
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Stops the program.
	 */
	public void abort() {
		Process p;
		synchronized (this) {
			p = process;
		}
		if (p != null) {
			aborted = true;
			p.destroy();
		}
	}

	/**
	 * Releases the program's streams; the collected output stays readable.
	 */
	public void close() {
		Process p;
		synchronized (this) {
			p = process;
		}
		if (p != null) {
			try {
				p.getInputStream().close();
			}
			catch (IOException e) {
				// already closed
			}
			try {
				p.getErrorStream().close();
			}
			catch (IOException e) {
				// already closed
			}
		}
	}

	@Override
	public String toString() {
		return command + " " + arguments;
	}
}
