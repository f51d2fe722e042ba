package com.fenvonor.jiveX.client.prefetch;

/**
 * This exception is thrown to indicate that the prefetch
 * cache is full.
 */
public class CacheFullException extends Exception {

  /**
   * This is a checked exception, so callers must catch or declare it.
   */
  public CacheFullException() { super(); }

  public CacheFullException(String msg) { super(msg); }
  
}
