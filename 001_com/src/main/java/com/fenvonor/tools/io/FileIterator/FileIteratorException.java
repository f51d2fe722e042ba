package com.fenvonor.tools.io.FileIterator;

import java.util.NoSuchElementException;

/**
 * This class represents exceptions indicating the recursive iteration can't
 * continue.
 */
public class FileIteratorException extends NoSuchElementException {

  /**
   * Construct a new FileIteratorException with no specified detail message.
   */
  public FileIteratorException() {
    super();
  }

  /**
   * Constuct a new FileIteratorException with the specified detail message.
   * @param msg the detail message.
  */
  public FileIteratorException(String msg) {
    super(msg);
  }

  /**
   * Constuct a new FileIteratorException with the specified detail message
   * and cause.
   *
   * Use the cause of <b>cause</b> to wrap another exception.
   * @param msg the detail message.
   * @param cause the cause of this exception
   */
  public FileIteratorException(String msg, Throwable cause) {
    // NoSuchElementException is given only the message here. The cause is attached afterwards by
    // initCause, which works because no cause has been set yet.
    super(msg);
    this.initCause(cause);
  }
}
