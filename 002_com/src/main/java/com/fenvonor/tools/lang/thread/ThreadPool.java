/*
 * Hands out two shared fixed-size executors, one for rendering and one for fusion. Each is created
 * on first request. Both pools use the same thread count, which comes from a system property and
 * defaults to the number of available processors.
 */
package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
   private static final int NUMBER_OF_PROCESSORS = Runtime.getRuntime().availableProcessors();
   /**
    * For example, on 8 processors with the property unset, each pool gets 8 threads. A non-numeric
    * value makes parseInt throw while the class is loading.
    */
   private static final int NUMBER_OF_THREADS =
      Integer.parseInt(System.getProperty("com.fenvonor.tools.lang.thread.numberofthreads", String.valueOf(NUMBER_OF_PROCESSORS)));
   private static ExecutorService executor = null;
   private static ExecutorService fusionExecutor = null;
   
   // deactivate instantiating
   private ThreadPool() {}

   /**
    * Synchronized so that concurrent first callers share one executor rather than each creating
    * their own.
    */
   public static synchronized ExecutorService getExecutor() {
      if (executor == null) {
         ThreadFactory threadFactory = new NamedNumberedThreadFactory("rendering pool", "rendering thread");
         executor = Executors.newFixedThreadPool(NUMBER_OF_THREADS, threadFactory);
      }
      return executor;
   }

   public static synchronized ExecutorService getFusionExecutor() {
      if (fusionExecutor == null) {
         ThreadFactory threadFactory = new NamedNumberedThreadFactory("fusion pool", "fusion thread");
         fusionExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS, threadFactory);
      }
      return fusionExecutor;
   }

   public static int getNumberOfThreads() {
      return NUMBER_OF_THREADS;
   }
}
