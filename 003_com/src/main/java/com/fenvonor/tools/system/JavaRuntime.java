package com.fenvonor.tools.system;

/**
 * Some utility methods when working with the Java Runtime.
 * 
 */
public class JavaRuntime
{
    /**
     * Default:true. Set <code>jx.util.gc.disabled</code> to <code>false</code> to enable garbage collection.
     */
    private static final String PROP_JX_UTIL_GC_DISABLED = "jx.util.gc.disabled";
    
    /**
     * If enabled a call will be forwarded to <code>System.gc()</code>, otherwise no action will take place.
     * gc can be enabled by setting java property <code>jx.util.gc.disabled=false</code>.
     * 
     * @see #PROP_JX_UTIL_GC_DISABLED
     */
    public static void gc()
    { 
       // GC stays off when the property is absent. Any value other than exactly "true", including
       // "TRUE", turns it on.
       if (!System.getProperty(PROP_JX_UTIL_GC_DISABLED, "true").equals("true"))
          System.gc();
    }
    
    /**
     * Exits the current Java virtual machine.
     * In case the JavaVersion is {@link JavaVersion#isJavaWebStart()} the thread named
     * <code>traceMsgQueueThread</code> is stopped first.
     * <p>
     * After the trace thread has been stopped, system exit is called.
     * 
     * @param status exit status for system.exit call.
     * 
     * @see JavaVersion#isJavaWebStart()
     * @see System#exit(int)
     */
    public static void exit(int status)
    { 
        try {
            if (JavaVersion.isJavaWebStart()) {
                /* stopping trace thread prior to exit thread purge when
                 * runtime environment is webstart.
                 */
                ThreadGroup parent = Thread.currentThread().getThreadGroup();
                while (parent.getParent() != null) parent = parent.getParent();
                
                // The array is kept one slot larger than the count. A full array means more
                // threads may exist, so the loop enumerates again using the new count.
                int numThreads = parent.activeCount();
                Thread[] activeThreads;
                do {
                    activeThreads = new Thread[numThreads + 1];
                    numThreads = parent.enumerate(activeThreads);
                } while (numThreads >= activeThreads.length);
            
                // Null slots past the enumerated count are skipped, and only the first thread with
                // that name is handled.
                for (int i = 0; i < activeThreads.length; i++) {
                    if (activeThreads[i] != null && activeThreads[i].getName().equals("traceMsgQueueThread")) {
                        activeThreads[i].stop(); // Very ugly !!!
                        break;
                    }
                }
            }
        } catch (Throwable tt) {
            // Failures here are only printed, so the exit below always runs.
            tt.printStackTrace();
        }
        
        System.exit(status);
    }
}
