package com.fenvonor.tools.control.log.config;

import com.fenvonor.tools.control.log.Logger;

/**
 * A runnable logging all uncatched errors and throwables to a logger.
 * Classes are derived from this one, to implement the working point. Catching and handling
 * errors is the duty of this class, thus such a class only has to run its business logic.
 *
 */
public abstract class LoggedRunnable implements Runnable {

  /** The logger to be used */
  protected Logger logger;

  /**
   * Create a logged runnable.
   *
   * @param logger The logger to be used.
   */
  public LoggedRunnable( final Logger logger ) {
    super();
    // A null logger is rejected here, so logError never has to check for it.
    if( logger == null ) {
      throw new IllegalArgumentException( "undefined logger" );
    }
    this.logger = logger;
  }

  /** Call the business logic and handle all errors. */
  @Override
  public void run() {
    // Every throwable is logged instead of propagating, so the thread ends normally. ThreadDeath
    // is rethrown so that Thread.stop still terminates the thread.
    try {
      execute();
    }
    catch( final Throwable error ) {
      if( error instanceof ThreadDeath ) {
        throw (ThreadDeath)error;
      }
      logError( error );
    }
  }

  protected void logError( final Throwable error ) {
    logger.error( "Thread execution failed!", error );
  }

  /**
   * The business logic to be implemented in derived classes.
   *
   * @throws Throwable All kind of errors of application or VM.
   */
  public abstract void execute() throws Throwable;

}
