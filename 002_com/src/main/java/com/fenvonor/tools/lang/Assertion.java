/*
 * Throws AssertionFailedError, an Error rather than an exception, when the given condition is
 * false.
 */
package com.fenvonor.tools.lang;

public class Assertion {

  private Assertion() {}
  
  public static void assertTrue(boolean b) {
    assertTrue(b, null);
  }

  public static void assertTrue(boolean b, String failedMessage) {
    if (!b) {
      throw new AssertionFailedError(failedMessage);
    }
  }
  
}
