package com.fenvonor.tools.control.log.redirector;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Implement a system output redirector. 
 * Listener is registered in a static
 * singleton SystemOutRedirector, as {@link SystemOutLoggerAdapter} to
 * redirect the output  e.g. to log files.
 * 
 */
public class SystemOutRedirector {
	
	/**
	 * Both singletons capture System.out and System.err at class load. Whatever stream is
	 * installed then is what resetRedirector restores later.
	 */
	private static SystemOutRedirector systemOutRedirector = new SystemOutRedirector(/*isSystemErr*/false, /*originalPrintStream*/System.out);
	private static SystemOutRedirector systemErrRedirector = new SystemOutRedirector(/*isSystemErr*/true,  /*originalPrintStream*/System.err);
	
	//
	// for a failed redirector, function with System.out as before
	//
	private boolean redirFailed=false;
	
	/** TRUE if the instance is responsible for command line {@link System#err},
	 *  FALSE if  {@link System#out} output
	 */
	private boolean isSystemErr;

	private PrintStream originalPrintStream;
	private PrintStream listenerPrintStream;
	
	/**
	 * A Vector, so the lock-free toArray in sendToRedirector still reads a consistent snapshot.
	 */
	private List<SystemOutRedirectorListener> listener=new Vector<SystemOutRedirectorListener>();

	private SystemOutRedirector(boolean isSystemErr, PrintStream originalPrintStream) {
		this.isSystemErr = isSystemErr;
		this.originalPrintStream = originalPrintStream;
		// The wrapping PrintStream is created once and reused each time the redirect is installed
		// again.
		this.listenerPrintStream = new PrintStream(createOutputStream());
	}
	
	/** @return the static singleton application redirector for {@link System#out} 
	 */
	public static SystemOutRedirector getSystemOutRedirector() {
		return systemOutRedirector;
	}
	
	/** @return the static singleton application redirector for {@link System#err} 
	 */
	public static SystemOutRedirector getSystemErrRedirector() {
		return systemErrRedirector;
	}
	
	/** register a redirector
	 */
	public synchronized void addSystemOutRedirectorListener(SystemOutRedirectorListener redirectorHandler) {
		// Once redirFailed is set, add and remove ignore every later call for good.
		if ( redirFailed || redirectorHandler == null) {
			return;
		}
		if (listener.contains(redirectorHandler)) {
			return;
		}
		try {
			listener.add(redirectorHandler);
			// register "new PrintStream(" with a new output stream
			// that redirects the output to the listeners
			if (listener.size() == 1) {
				if (isSystemErr) {
					System.setErr(listenerPrintStream);
				} else {
					System.setOut(listenerPrintStream);
				}
			}
		} catch (Throwable t) { 
			// ThreadDeath is rethrown so that stopping a thread is not swallowed here.
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath)t;
			}
			redirFailed=true; 
			System.err.println("failed:"+t);
			t.printStackTrace();
		}
	}
	
	/** unregister a {@link SystemOutRedirectorListener}
	 */
	public synchronized void removeSystemOutRedirectorListener(SystemOutRedirectorListener redirectorHandler) {
		if (redirFailed || redirectorHandler == null) {
			return;
		}
		if (!listener.contains(redirectorHandler)) {
			return;
		}
		try {
			listener.remove(redirectorHandler);
			// Removing the last listener restores the original stream.
			if (listener.isEmpty()) {
				// remove redirecter from System.out
				resetRedirector();
			}
		} catch (Throwable t) { 
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath)t;
			}
			redirFailed=true; 
			System.err.println("failed:"+t);
			t.printStackTrace();
		}
	}

	/** remove all redirections from {@link System#out} or {@link System#err}
	 */
	public synchronized void resetRedirector() {
		if (isSystemErr) {
			System.setErr(getOriginalPrintStream());
		} else {
			System.setOut(getOriginalPrintStream());
		}
		// Reset also drops every listener, so the next add installs the redirect again.
		listener.clear();
	}

	/** @return TRUE if the current {@link System#out} or {@link System#err}
	 * 	differs from the original PrintStream
	 */
	public boolean isRedirected() {
		// Compares by identity, so this is also true when other code replaced the stream.
		return getOriginalPrintStream() != getRedirectedPrintStream();
	}

	public PrintStream getOriginalPrintStream() {
		return originalPrintStream;
	}

	private  PrintStream getRedirectedPrintStream() {
		if (isSystemErr) {
			return System.err;
		} 
		
		return System.out;
	}

	private OutputStream createOutputStream() {
		return new OutputStream() {
			
			// Holds the threads currently inside a write. A nested write from the same thread,
			// such as a listener printing to System.out, goes straight to the original stream
			// instead of recursing.
			private Collection<Thread> currentThreads = new HashSet<Thread>();
			
			/** override {@link OutputStream#write(byte[])} for maximum performance,
			 * as the original {@link OutputStream#write(byte[])}
			 * would call the default {@link OutputStream#write(int)} byte by byte ..
			 */
			@Override
			public void write(byte[] b) throws IOException {
				Thread t = Thread.currentThread();
				if (!currentThreads.contains(t)) {
					currentThreads.add(t);
					try {
						String s =new String(b);
						// Whitespace-only chunks are dropped, for example a line separator that
						// println writes on its own.
						if (s.trim().length() != 0) {
							// send to redirector
							sendToRedirector(s);
						}
					} finally {
						currentThreads.remove(t);
					}
				} else {
					// this current thread already uses a similar RedirectorOutputStream
					// in currentThreads, do not use another RedirectorOutputStream ...
					PrintStream ps = SystemOutRedirector.this.getOriginalPrintStream();
					ps.write(b);
				}
			}
			
			/** override {@link OutputStream#write(byte[], int, int)} for maximum performance,
			 * as the original {@link OutputStream#write(byte[], int, int)}
			 * would call the default {@link OutputStream#write(int)} byte by byte ..
			 */
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				Thread t = Thread.currentThread();
				if (!currentThreads.contains(t)) {
					currentThreads.add(t);
					try {
						String s =new String(b, off, len);
						if (s.trim().length() != 0) {
							// send to redirector
							sendToRedirector(s);
						}
					} finally {
						currentThreads.remove(t);
					}
				} else {
					// this current thread already uses a similar RedirectorOutputStream
					// in currentThreads, do not use another RedirectorOutputStream ...
					PrintStream ps = SystemOutRedirector.this.getOriginalPrintStream();
					if(!SystemOutLoggerAdapter.isCalledFromALoggingFramework() ) {
						// Nested writes from outside logging code get a "[rec]:" marker on the
						// original stream.
						ps.print("[rec]:");
					}
					ps.write(b, off, len);
				}
			}

			// visual end of line on os:
			// Windows: "\r\n"
			// Linux: "\n"
			// MacOS: "\r"
			private StringBuffer lineBuffer=new StringBuffer();
			
			/**
			 * Collects single characters into a line buffer and sends
			 * each non-empty line to the redirector.
			 */
			@Override
			public void write(int b) throws IOException {

				Thread t = Thread.currentThread();
				if (!currentThreads.contains(t)) {
					currentThreads.add(t);
					try {
						char c=(char)b;
						// Either '\r' or '\n' ends a line. With "\r\n", the '\n' finds an empty
						// buffer, so only one line is sent.
						if (c=='\n' || c=='\r') {
							if (lineBuffer.length()>0) {
								String s = lineBuffer.toString();
								lineBuffer.setLength(0);
								// send to redirector
								sendToRedirector(s);
							}
						} else {
							lineBuffer.append(c);
						}
					} finally {
						currentThreads.remove(t);
					}
				} else {
					// this current thread already uses a similar RedirectorOutputStream
					// in currentThreads, do not use another RedirectorOutputStream ...
					PrintStream ps = SystemOutRedirector.this.getOriginalPrintStream();
					ps.write(b);
				}
			}

			private void sendToRedirector(String msg) {
				// Takes a snapshot so that removing a failing listener inside the loop does not
				// disturb iteration.
				Object[] copyListener = SystemOutRedirector.this.listener.toArray();
				for (int n = 0; n < copyListener.length; n++) {
					try {
						SystemOutRedirectorListener redirector = (SystemOutRedirectorListener)copyListener[n];
						redirector.handleRedirected(msg, SystemOutRedirector.this.getOriginalPrintStream());
					} catch (Throwable t) {
						if (t instanceof ThreadDeath) {
							throw (ThreadDeath)t;
						}
						// A listener that throws is unregistered. If it was the last one, the
						// redirect is reset and the message still goes to the original stream.
						removeSystemOutRedirectorListener((SystemOutRedirectorListener)copyListener[n]);
						if (SystemOutRedirector.this.listener.isEmpty()) {
							SystemOutRedirector.this.getOriginalPrintStream().println(msg);
						}
						t.printStackTrace();
						System.err.println("SystemOutRedirectorListener has been removed. Reason:"+t);
					}
				}
			}

		};
	}
	
}
