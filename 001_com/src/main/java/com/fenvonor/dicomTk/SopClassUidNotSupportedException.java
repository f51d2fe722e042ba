package com.fenvonor.dicomTk;

/** This exception can be thrown, if the SOPClassUID of the incoming object model
 * is not supported.
 */
public class SopClassUidNotSupportedException extends Exception
{
  /** Creates a new instance of a SopClassUidNotSupportedException.
   * @param message Message of this exception.
   */
  public SopClassUidNotSupportedException(String message)
  {
    // The message becomes the detail message and can be read back through getMessage.
    super(message);
  }

  /** Creates a new empty instance of a SopClassUidNotSupportedException. */
  public SopClassUidNotSupportedException()
  {
  }
}
