package com.fenvonor.dicomTk.registration;

/**
 * This exception is thrown when the registration failed or can not be computed.
 */
public class RegistrationFailedException extends Exception {

   /**
    * Creates a new instance of <code>RegistrationFailedException</code> without detail message.
    */
   public RegistrationFailedException() {
   }

   /**
    * Constructs an instance of <code>RegistrationFailedException</code> with the specified detail message.
    * @param msg the detail message.
    */
   public RegistrationFailedException(String msg) {
      super(msg);
   }

   /**
    * Constructs an instance of <code>RegistrationFailedException</code> with a cause.
    */
   public RegistrationFailedException(Throwable cause) {
      // Throwable(Throwable) sets the detail message from cause.toString(), so getMessage() is
      // non-null whenever a non-null cause is passed here.
      super(cause);
   }

   /**
    * Constructs an instance of <code>RegistrationFailedException</code> with a cause and detail message.
    * @param msg the detail message.
    */
   public RegistrationFailedException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
