/*
 * Keeps one redirector for System.out and one for System.err. Adding the first listener swaps the
 * system stream for an internal PrintStream; every non-blank write is then handed to all listeners
 * along with the original stream, and removing the last listener restores that original. A
 * per-thread guard sends output written during a delivery straight to the original stream, and a
 * listener that throws is removed.
 */
package com.fenvonor.tools.control.redirector;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class SystemOutRedirector {

  /**
   * Both streams are captured when the class is loaded, so whatever System.out held then is the
   * stream this redirector later restores.
   */
  private static SystemOutRedirector systemOutRedirector = new SystemOutRedirector(false,
      System.out);
  private static SystemOutRedirector systemErrRedirector = new SystemOutRedirector(true,
      System.err);

  private boolean isSystemErr;

  /**
   * Once an add or remove has failed, both calls return without doing anything.
   */
  private boolean redirFailed = false;
  private PrintStream originalPrintStream;
  private PrintStream listenerPrintStream;
  private List<SystemOutRedirectorListener> listener = new Vector<SystemOutRedirectorListener> ();

  private SystemOutRedirector(boolean isSystemErr,
                              PrintStream originalPrintStream) {
    this.isSystemErr = isSystemErr;
    this.originalPrintStream = originalPrintStream;
    // The wrapped stream is built now but installed only when the first listener arrives.
    this.listenerPrintStream = new PrintStream(createOutputStream());
  }

  public static SystemOutRedirector getSystemOutRedirector() {
    return systemOutRedirector;
  }

  public static SystemOutRedirector getSystemErrRedirector() {
    return systemErrRedirector;
  }

  public synchronized void addSystemOutRedirectorListener(SystemOutRedirectorListener redirectorHandler) {
    // Null and duplicate listeners are ignored.
    if ( (redirFailed) || (redirectorHandler == null) ||
        (listener.contains(redirectorHandler))) {
      return;
    }

    try {
      listener.add(redirectorHandler);

      // Only the first listener swaps the system stream; later ones just join the list.
      if (listener.size() == 1) {
        if (isSystemErr) {
          System.setErr(listenerPrintStream);
        } else {
          System.setOut(listenerPrintStream);
        }
      }
    } catch (Throwable t) {
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath)t;
      } else {
        redirFailed = true;
        System.err.println("failed:" + t);
        t.printStackTrace();
      }
    }
  }

  public synchronized void removeSystemOutRedirectorListener(SystemOutRedirectorListener redirectorHandler) {
    if ( (redirFailed) || (redirectorHandler == null) ||
        (!listener.contains(redirectorHandler))) {
      return;
    }

    try {
      listener.remove(redirectorHandler);
      if (listener.isEmpty()) {
        resetRedirector();
      }
    } catch (Throwable t) {
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath)t;
      } else {
        redirFailed = true;
        System.err.println("failed:" + t);
        t.printStackTrace();
      }
    }
  }

  /**
   * Restores the stream captured at construction and drops every listener, whatever stream was
   * installed in between.
   */
  public synchronized void resetRedirector() {
    if (isSystemErr) {
      System.setErr(getOriginalPrintStream());
    } else {
      System.setOut(getOriginalPrintStream());
    }
    listener.clear();
  }

  public boolean isRedirected() {
    // True whenever the current system stream differs from the captured one, including when other
    // code replaced it.
    return getOriginalPrintStream() != getRedirectedPrintStream();
  }

  public PrintStream getOriginalPrintStream() {
    return originalPrintStream;
  }

  private PrintStream getRedirectedPrintStream() {
    if (isSystemErr) {
      return System.err;
    } else {
      return System.out;
    }
  }

  private OutputStream createOutputStream() {
    return new OutputStream() {

      // threads currently forwarding output; nested writes go straight to the original stream
      private Collection<Thread> currentThreads = new HashSet<Thread> ();

      @Override
      public void write(byte[] b) throws IOException {
        Thread t = Thread.currentThread();
        // The thread is registered before delivery and removed in finally, so an exception from a
        // listener cannot leave it marked.
        if (!currentThreads.contains(t)) {
          currentThreads.add(t);
          try {
            String s = new String(b);
            // Whitespace-only chunks, such as a lone line break, are not delivered.
            if (s.trim().length() != 0) {
              sendToRedirector(s);
            }
          }
          finally {
            currentThreads.remove(t);
          }
        } else {
          PrintStream ps = getOriginalPrintStream();
          ps.write(b);
        }
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        Thread t = Thread.currentThread();
        if (!currentThreads.contains(t)) {
          currentThreads.add(t);
          try {
            String s = new String(b, off, len);
            if (s.trim().length() != 0) {
              sendToRedirector(s);
            }
          }
          finally {
            currentThreads.remove(t);
          }
        } else {
          PrintStream ps = getOriginalPrintStream();
          // The "[rec]:" marker tags text that a listener printed during delivery, unless a
          // logging framework produced it.
          if (!SystemOutLoggerAdapter.isCalledFromALoggingFramework()) {
            ps.print("[rec]:");
          }
          ps.write(b, off, len);
        }
      }

      // Collects single-byte writes until "\n" or "\r". An empty buffer sends nothing at a line
      // break, so "\r\n" yields one message.
      private StringBuffer lineBuffer = new StringBuffer();

      @Override
      public void write(int b) throws IOException {
        Thread t = Thread.currentThread();
        if (!currentThreads.contains(t)) {
          currentThreads.add(t);
          try {
            char c = (char) b;
            if (c == '\n' || c == '\r') {
              if (lineBuffer.length() > 0) {
                String s = lineBuffer.toString();
                lineBuffer.setLength(0);
                sendToRedirector(s);
              }
            } else {
              lineBuffer.append(c);
            }
          }
          finally {
            currentThreads.remove(t);
          }
        } else {
          PrintStream ps = getOriginalPrintStream();
          ps.write(b);
        }
      }

      private void sendToRedirector(String msg) {
        // Delivery runs over a snapshot of the listeners, so removing a failing one does not
        // disturb the loop.
        Object[] copyListener = listener.toArray();
        for (int n = 0; n < copyListener.length; n++) {
          try {
            ( (SystemOutRedirectorListener)copyListener[n]).handleRedirected(
                msg, getOriginalPrintStream());
          } catch (Throwable t) {
            if (t instanceof ThreadDeath) {
              throw (ThreadDeath) t;
            } else {
              // A failing listener is removed. If it was the last, the system stream has already
              // been restored, and the message is printed to the original stream so it still
              // appears.
              removeSystemOutRedirectorListener( (SystemOutRedirectorListener)
                  copyListener
                  [n]);
              if (listener.isEmpty()) {
                getOriginalPrintStream().println(msg);
              }
              t.printStackTrace();
              System.err.println("SystemOutRedirectorListener has been " +
                                 "removed. Reason:" + t);
            }
          }
        }
      }

    };
  }

}
