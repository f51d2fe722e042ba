package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Thrown when an annotation cannot be created.
 *
 */
public class AnnotationCreationException extends Exception
{
  public AnnotationCreationException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause, so its stack trace is preserved.
   */
  public AnnotationCreationException(String message, Throwable cause) {
    super(message, cause);
  }
}
