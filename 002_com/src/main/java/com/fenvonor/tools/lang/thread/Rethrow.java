package com.fenvonor.tools.lang.thread;

import java.nio.channels.ClosedByInterruptException;

/**
 * Utility to create a copy of a throwable that has a method stack
 * entry that points to the current point, with the original as cause.
 */
public class Rethrow {
   /**
    * Only these three types are rethrown, each as a new instance thrown from here with the
    * original as its cause. Any other throwable is ignored, and the method returns normally.
    */
   public static void interruptsAndTD(Throwable t) throws InterruptedException, ClosedByInterruptException {
      if (t instanceof InterruptedException) {
         InterruptedException newT = new InterruptedException(t.getMessage());
         newT.initCause(t);
         throw newT;
      } else if (t instanceof ClosedByInterruptException) {
         // This constructor takes no message, so the details are carried only by the cause.
         ClosedByInterruptException newT = new ClosedByInterruptException();
         newT.initCause(t);
         throw newT;
      } else if (t instanceof ThreadDeath) {
         ThreadDeath newT = new ThreadDeath();
         newT.initCause(t);
         throw newT;
      }
   }

   /**
    * Same as above, but for ThreadDeath only.
    */
   public static void TD(Throwable t) {
      if (t instanceof ThreadDeath) {
         ThreadDeath newT = new ThreadDeath();
         newT.initCause(t);
         throw newT;
      }
   }
}
