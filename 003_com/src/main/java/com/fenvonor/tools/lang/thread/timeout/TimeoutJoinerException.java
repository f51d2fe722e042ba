/*
 * Exception that TimeoutJoiner throws for a timeout, a key still in downtime, an interrupted wait,
 * or a throwable raised by the task.
 */
package com.fenvonor.tools.lang.thread.timeout;

import com.fenvonor.tools.lang.ChainedException;

public class TimeoutJoinerException extends ChainedException {

  public TimeoutJoinerException() {
    super();
  }

  public TimeoutJoinerException(String msg) {
    super(msg);
  }

  public TimeoutJoinerException(String msg, Throwable t) {
    super(msg, t);
  }

  public TimeoutJoinerException(Throwable t) {
    super(t);
  }

}
