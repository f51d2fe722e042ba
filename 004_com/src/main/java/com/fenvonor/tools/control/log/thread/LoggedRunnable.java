package com.fenvonor.tools.control.log.thread;

import com.fenvonor.tools.control.log.Logger;

/**
 * Base class for threads that logs all errors.
 */
public abstract class LoggedRunnable implements Runnable {
  
  /** Logger receiving execution errors */
  protected Logger logger;

  public LoggedRunnable(Logger logger) {
    super();

    // Rejecting null here means onError never has to check the logger.
    if (logger == null)
      throw new IllegalArgumentException("undefined logger");
    this.logger = logger;
  }

  /** {@inheritDoc} */
  @Override
  public void run() {
    try {
      execute();
    }
    catch (Throwable e) {
      // ThreadDeath is rethrown so a stopped thread still ends as the runtime expects, instead of
      // being logged as an ordinary failure.
      if (e instanceof ThreadDeath)
        throw (ThreadDeath)e;
      onError(e);
    }
  }

  /**
   * Executes the task. 
   * 
   * @throws Throwable if anything goes wrong
   */
  public abstract void execute() throws Throwable;

  /**
   * Throwables thrown in {@link #execute()} are handed to this method for handling. 
   * @param e the throwable
   */
  protected void onError(Throwable e) {
    logger.error("Thread execution failed!", e);
  }
}
