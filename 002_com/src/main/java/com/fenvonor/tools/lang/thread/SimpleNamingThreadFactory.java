package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The ThreadFaktory creates thread in a ThreadGroup and naming these threads.
 */
public class SimpleNamingThreadFactory implements ThreadFactory {
   private final String threadName;
   private ThreadGroup group;
   private final String groupName;
   private final boolean addThreadNumber;
   private int threadNumber;

   public SimpleNamingThreadFactory(String name) {
      this(name, name, false);
   }

   public SimpleNamingThreadFactory(String name, boolean addThreadNumber) {
      this(name, name, addThreadNumber);
   }

   public SimpleNamingThreadFactory(String groupName, String threadName) {
      this(groupName, threadName, false);
   }

   public SimpleNamingThreadFactory(String groupName, String threadName, boolean addThreadNumber) {
      this.groupName = groupName;
      this.threadName = threadName;
      this.addThreadNumber = addThreadNumber;
      threadNumber = 0;
   }

   /**
    * With numbering, threads are named "name-1", "name-2" and so on. Without it, every thread gets
    * the same name.
    */
   public final Thread newThread(Runnable run) {
      if (addThreadNumber) {
         int number;
         synchronized (this) {
            number = ++threadNumber;
         }
         return new Thread(getThreadGroup(), run, threadName + "-" + number);
      } else {
         return new Thread(getThreadGroup(), run, threadName);
      }
   }

   /**
    * The group is created once under the lock. The second null check stops two callers from each
    * making a group.
    */
   public final ThreadGroup getThreadGroup() {
      // lazy init
      if (group == null) {
         synchronized (this) {
            if (group == null) {
               group = new ThreadGroup(groupName);
            }
         }
      }
      return group;
   }
   
   /**
    * Wait a given duration for finishng the threads inside the
    * thread group.
    * <p>
    * It can be interrupted without throwing any exceptions.
    * 
    * @param unit
    * @param duration
    * @return <code>true</code> if there are some threads still running.
    */
   public boolean waitToFinishThreads(TimeUnit unit, int duration) 
   {
      boolean running = false;
      if(group != null)
      {
         long tExit = System.currentTimeMillis() + unit.toMillis(duration);
         while (group.activeCount()>0) 
         {
            try 
            {
               // An interrupt ends the wait early and keeps the thread's interrupt status.
               Thread.sleep(200);
            } 
            catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               break;
            }
            if(System.currentTimeMillis() > tExit) 
            {
               break;
            }
         }
         // Checked again after the loop, so a thread that ends right at the deadline still gives
         // false.
         running = (group.activeCount()>0);
      }
      return running;
   }
   
}
