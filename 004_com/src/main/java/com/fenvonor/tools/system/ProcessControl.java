package com.fenvonor.tools.system;

/**
 * Several helper methods for controlling/influencing the java process
 *
 **/
public class ProcessControl
{
        private static final String gcDisabledProperty = "jx.util.gc.disabled";
  
  /**
   * call System.gc() only if the system property "jx.util.gc.disabled" is set to something other than "true"
   */
  public static void runGcUnlessDisabled()
  {
          // An absent property counts as "true", so gc runs only when the property is set to
          // another value.
          boolean b = System.getProperty(gcDisabledProperty,"true").equals("true");
    if (!b) System.gc();
  }
  
  /**
	 * Exits the process; when running under Java Web Start the thread
	 * "traceMsgQueueThread" is stopped first.
	 * @param exitCode the code you want to exit with
	 */
  public static void exitProcess(int exitCode)
  {
    try
    {
      boolean webstart = JavaRuntimeInfo.isWebStart();
      if (webstart)
      {
        //find root thread group
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        while (tg.getParent()!=null) tg = tg.getParent();
            
        //enumerate threads
        int nt = tg.activeCount();
        Thread[] threads = null;
        do
        {
          // One slot larger than the count; a completely filled array may have dropped threads, so
          // it is enlarged and retried.
          threads = new Thread[nt+1];
          nt = tg.enumerate(threads);
        } while (nt>=threads.length);
            
        //check for thread
        for (int i=0; i<threads.length; i++)
        {
          if (threads[i]==null) continue;
          // Only the first thread with this name is stopped.
          if (threads[i].getName().equals("traceMsgQueueThread"))
          {
            threads[i].stop(); //kill
            break;
          }
        }
      }
    }
    catch (Throwable t0)
    {   //print and go on exiting
      // Any failure is printed and the process still exits.
      t0.printStackTrace();
    }
    System.exit(exitCode);
  }
}
