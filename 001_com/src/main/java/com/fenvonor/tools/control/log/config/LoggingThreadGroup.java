package com.fenvonor.tools.control.log.config;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.OSVersion;

/**
 * Thread group to catch errors that occur in threads of the group in a central place.
 *
 */
public class LoggingThreadGroup extends ThreadGroup {

  private Logger logger;

  /**
   * Creates a thread group with the current thread group as parent.
   *
   * @param logger the logger to be used
   * @param name the name of the thread group
   */
  public LoggingThreadGroup( final Logger logger, final String name ) {
    // The parent is the group of the thread that creates this one.
    this( logger, Thread.currentThread().getThreadGroup(), name );
  }

  /**
   * Creates a thread group with the given parent.
   *
   * @param logger the logger to be used
   * @param parent the parent thread group.
   * @param name the name of the thread group.
   */
  public LoggingThreadGroup( final Logger logger, final ThreadGroup parent, final String name ) {
    super( parent, name );
    if( logger == null ) {
      throw new NullPointerException( "logger undefined" );
    }
    this.logger = logger;
  }

  /**
   * Logs the error, or passes a {@link ThreadDeath} to the parent group.
   *
   * @param thread the thread
   * @param throwable the exception
   */
  @Override
  public void uncaughtException( final Thread thread, final Throwable throwable ) {
    if( throwable instanceof ThreadDeath ) {
      // events that occur when threads are terminating are not logged, but
      // passed to the parent group
      final ThreadGroup parent = getParent();
      // A top-level group has no parent, so a ThreadDeath reaching it is dropped without logging.
      if( parent != null ) {
        parent.uncaughtException( thread, throwable );
      }
      return;
    }
    if( isIgnorable( throwable ) ) {
      // ignoring certain NPEs
      return;
    }
    logUncaught( thread, throwable );
  }

  protected void logUncaught( final Thread thread, final Throwable throwable ) {
    logger.error( "thread \"" + thread.getName() + "\" failed:" + throwable, throwable );
  }

  protected boolean isIgnorable( final Throwable throwable ) {
    // Boolean.getBoolean is true only for a value equal to "true", ignoring case.
    if( Boolean.getBoolean( "jx.fc.nonpeignore" ) ) {
      // ignoring can be switched off, if set (default not set)
      return false;
    }
    if( !( throwable instanceof NullPointerException ) ) {
      return false;
    }
    // Checks the name of the thread running this handler, not the thread argument.
    final Thread currentThread = Thread.currentThread();
    if( !"Basic L&F File Loading Thread".equals( currentThread.getName() ) ) {
      return false;
    }
    if( !OSVersion.isWindows() ) {
      return false;
    }
    if( !JavaVersion.isJava16orLater() ) {
      return false;
    }
    // Together with the checks above, an NPE is ignored only on a Java 6 runtime on Windows, in
    // the named look-and-feel file loading thread.
    if( JavaVersion.isJava17orLater() ) {
      return false;
    }
    return true;
  }

}
