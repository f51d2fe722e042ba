/*
 * Offers an opt-in garbage collection call and a process exit that first stops one named thread
 * when running under Web Start.
 */
package com.fenvonor.tools.system;

public class GcUtil
{
	private final static String gcDisabledProperty = "jx.util.gc.disabled";

	public static void runGarbageCollection()
	{
		// The default is "true", so collection runs only when the property is set to some other
		// value, such as "false".
		if(!System.getProperty(gcDisabledProperty, "true").equals("true")) {
			System.gc();
		}
	}

	public static void exitProcess(int status)
	{
		Thread[] tAr = {};
		try{
			// under Web Start the trace message thread is stopped before exiting
 			if (JavaVersion.isJavaWebStart()) {
				ThreadGroup r;
				ThreadGroup tg = Thread.currentThread().getThreadGroup();
				while ((r = tg.getParent()) != null) {
					tg = r;
				}
				int c = tg.activeCount();
				// Grows the array until enumerate returns fewer threads than the array holds, so
				// no thread is cut off.
				do {
					tAr = new Thread[c + 1];
					c = tg.enumerate(tAr);
				} while (c >= tAr.length);

				for (int i = 0; i < tAr.length; i++) {
					if (tAr[i] == null)
						continue;
					if (tAr[i].getName().equals("traceMsgQueueThread")) {
						tAr[i].stop();
						break;
					}
				}
			}
		}catch(Throwable e) {
			e.printStackTrace();
		}

		System.exit(status);
	}
}
