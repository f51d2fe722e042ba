/*
 * Returns a RuntimeException as it is and wraps any other exception as the cause of a new one.
 */
package com.fenvonor.tools.lang;

public class ExceptionAdapter {

  private ExceptionAdapter() {}
  
  public static RuntimeException toRuntimeException(Exception e) {
    
    RuntimeException re;
    
    if (RuntimeException.class.isInstance(e)) {
      re = (RuntimeException) e;
    } else {
      re = new RuntimeException(e);
    }
    
    return re;
  }
  
}
