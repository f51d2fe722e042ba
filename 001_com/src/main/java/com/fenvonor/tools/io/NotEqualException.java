package com.fenvonor.tools.io;

/**
 * A special exception which signals that two compared inputs are not equal.
 *
 */
class NotEqualException extends Exception {
  /**
   * A fixed serial version keeps the serialized form compatible across class changes.
   */
  private static final long serialVersionUID = -8516055103153350413L;

}
