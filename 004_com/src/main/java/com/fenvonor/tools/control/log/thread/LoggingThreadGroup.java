package com.fenvonor.tools.control.log.thread;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.JavaRuntimeInfo;

/**
 * Thread group which take care that any unhandled exception causes immediate logging.
 * 
 */
public class LoggingThreadGroup extends ThreadGroup {
  
  /** Logger */
  private Logger logger;

  /**
   * Constructs a new thread group which do catch any non handled exceptions and pass them to the specified logger 
   * together with the stacktrace. As a parent this thread group use the {@link Thread#currentThread()}'s
   * {@link ThreadGroup}. 
   * @param logger the logger
   * @param name the thread group name
   */
  public LoggingThreadGroup(Logger logger, String name) {
    // The parent is the group of the thread calling this constructor, not of the threads later run
    // in it.
    this(logger, Thread.currentThread().getThreadGroup(), name);
  }

  /**
   * Constructs a new thread group which do catch any non handled exceptions and pass them to the specified logger 
   * together with the stacktrace. As a parent this thread group use the specified {@link ThreadGroup}. 
   * @param logger the logger
   * @param parent the parent group
   * @param name the thread group name
   */
  public LoggingThreadGroup(Logger logger, ThreadGroup parent, String name) {
    super(parent, name);

    if (logger == null)
      throw new NullPointerException("logger undefined");

    this.logger = logger;
  }

  /** {@inheritDoc} */
  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // ThreadDeath is never logged here; it is handed to the parent group as the default
    // ThreadGroup does. A group without a parent drops it.
    if (e instanceof ThreadDeath) {
      ThreadGroup group = getParent();
      if (group != null) {
        group.uncaughtException(t, e);
      }
    }
    // ignorable exceptions are dropped silently
    else if (!isIgnorable(e))
      logUncaught(t, e);
  }

  /**
   * Log the exception into the logger of this group.
   * 
   * @param t the thread
   * @param e the exception
   */
  protected void logUncaught(Thread t, Throwable e) {
    // The throwable is passed both in the message text and as the cause, so the stack trace is
    // logged too.
    logger.error("thread \"" + t.getName() + "\" failed:" + e, e);
  }

  /**
   * In some rare cases known bugs from jdk does not allow to prevent thrown null pointer exceptions.
   * In these cases one can use this method and define exceptions which should not be logged / propagated.
   * <p>
   * Set system property jx.fc.nonpeignore to true to disable ignoring these null pointer exceptions.
   * 
   * @param e the exception to check
   * @return true if the exception can be ignored
   */
  @SuppressWarnings("nls")
  protected boolean isIgnorable(Throwable e) {
    // All conditions must hold: the property is unset or not "true" (case-insensitive), the
    // throwable is a NullPointerException, the current thread has exactly this name, and the
    // runtime is Windows at 1.6 or later but before 1.7.
    return !Boolean.getBoolean("jx.fc.nonpeignore")
        && (e instanceof NullPointerException)
        && "Basic L&F File Loading Thread".equals(Thread.currentThread().getName())
        && (OSVersion.isWindows())
        && JavaRuntimeInfo.isJava16OrLater()
        && !JavaRuntimeInfo.isJava17OrLater();
  }
}
