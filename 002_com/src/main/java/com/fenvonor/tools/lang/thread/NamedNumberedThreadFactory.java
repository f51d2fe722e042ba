/*
 * Creates threads named "prefix-1", "prefix-2" and so on, all in one thread group. The group is
 * either passed in or created on first use from the stored name.
 */
package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ThreadFactory;

public class NamedNumberedThreadFactory implements ThreadFactory {
   private final String prefix;
   private ThreadGroup group;
   private int num = 0;
   private final String groupName;
   
   public NamedNumberedThreadFactory(String groupName, String prefix) {
      this.groupName = groupName;
      this.prefix = prefix;
   }

   public NamedNumberedThreadFactory(ThreadGroup group,  String prefix) {
      this.groupName = group.getName();
      this.group = group;
      this.prefix = prefix;
   }
   
   /**
    * Synchronized so that each thread gets a distinct number, counting up from 1.
    */
   public final synchronized Thread newThread(Runnable run) {
      return new Thread(getThreadGroup(), run, prefix+"-"+(++num));
   }
   public final ThreadGroup getThreadGroup() {
      // lazy init
      if(group == null) {
         synchronized (this) {
            if(group == null) group = new ThreadGroup(groupName);
         }
      }
      return group;
   }
}
