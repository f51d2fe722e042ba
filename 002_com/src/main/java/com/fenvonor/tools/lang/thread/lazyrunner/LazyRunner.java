package com.fenvonor.tools.lang.thread.lazyrunner;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * WARNING: TOO COMPLEX FOR DOCUMENTATION
 *
 * The actual code below may be used, however you may have to take a look at how exceptions etc.
 * are handled !
 */
public class LazyRunner {

    private static Thread thread = null;

    /**
     * Holds pairs in order: the runnable, then its thread name. LazyRunnerThread takes both off
     * the front, so the two adds must stay together and in this order.
     */
    private static List queue = new ArrayList();

    private static Logger logger = LoggerFactory.getInstance("jx.util.lazyrunner");

    /**
     * Queues the runnable and starts a runner thread if none is running.
     */
    public static void addLazyRunnable(Runnable runnable, String threadName) {
        synchronized (queue) {
            queue.add(runnable);
            queue.add(threadName);
            // Only one runner thread exists at a time, so queued runnables run one after another
            // in the order they were added.
            if (thread == null) {
                // if not already running, create new thread to start it
                thread = new LazyRunnerThread();
            }
        }
    }


    static class LazyRunnerThread extends Thread {

        /**
         * This initializer runs before the constructor body, so the runnable is removed before its
         * name at the next remove. It runs while the creator holds the queue lock.
         */
        private Runnable runnable = (Runnable)queue.remove(0);

        LazyRunnerThread() {
            String threadName = (String)queue.remove(0);
            setPriority(Thread.MIN_PRIORITY);
            setDaemon(true);
            setName("LazyRunner-" + threadName);
            // The thread starts as soon as it is built, at minimum priority and as a daemon, so it
            // won't keep the JVM alive.
            start();
        }

        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // ThreadDeath is rethrown so Thread.stop still ends the thread. Other failures are
                // only logged, so the queue keeps going.
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath)t;
                } else {
                    // just log it
                    logger.error(t, t);
                }
            } finally {
                // This runs even after a failure. The next runner is started under the lock, so a
                // runnable added at this moment is never left waiting.
                synchronized (queue) {
                    thread = null;
                    if (!queue.isEmpty()) {
                        // if another runnable has been added meanwhile, start appropriate thread
                        thread = new LazyRunnerThread();
                    }
                }
            }
        }

    }

    public static void main(String[] arg)
            throws Exception {

        for (int n=0; n!= 50; n++) {
            Runnable runnable = new Runnable() {
                public void run() {
                    System.out.println(Thread.currentThread().getName());
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();  
                    }
                }
            };
            LazyRunner.addLazyRunnable(runnable, "Demo#" + n);
        }

        Thread.sleep(6000);
        System.out.println("finished");
    }

}
