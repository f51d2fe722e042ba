/*
 * Thread subclass whose interrupt() passes each call on to Thread.interrupt() until the first
 * SecurityException. After that, a static flag turns interrupts off for every instance, and the
 * cause is logged at debug level. Constructors hand the name, and optionally a group, straight to
 * Thread.
 */
package com.fenvonor.tools.lang;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Replacement for java.lang.Thread. Warns when no thread name is given and
 * disables Thread.interrupt() once it raised a SecurityException.
 *
 */
public class NamedThread extends Thread {

   /**
    * Shared by all NamedThread instances and only ever set to false, so one denied interrupt makes
    * every later interrupt() call on any instance a no-op.
    */
   private static boolean interruptEnabled = true;
   private static Logger  logger          = LoggerFactory.getInstance("jx.util.thread");

   public NamedThread(String threadName) {
      super(threadName);
      if (threadName==null) {
         Exception e = new IllegalAccessException("WARNING: threadName for debugging not specified");
         e.fillInStackTrace();
         logger.warn(e.getMessage()+"", e);
      }
   }
   public NamedThread(ThreadGroup group, String threadName) {
      super(group,threadName);
      if (threadName==null) {
         Exception e = new IllegalAccessException("WARNING: threadName for debugging not specified");
         e.fillInStackTrace();
         logger.warn(e.getMessage()+"", e);
      }
   }

   @Override
   public synchronized void interrupt() {
      if (interruptEnabled)
         try {
            super.interrupt();
         } catch (SecurityException e) {
            interruptEnabled = false;
            logger.debug("Thread.interrupt() disabled:"+e,e);
         }
   }
}
