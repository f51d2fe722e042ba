/*
 * Holds one process-wide fixed-size executor for rendering work, built on first request. Its size
 * comes from a system property and defaults to the number of available processors. Its threads
 * come from a NamedThreadFactory, so they are named "rendering thread-1", "rendering thread-2" and
 * so on.
 */
package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RenderingExecutors {
	
	// ----------------------------- Utility ------------------------------------
	public static synchronized ExecutorService getRenderingPool() {
		// The method is synchronized, so concurrent first calls create just one pool, and every
		// later call returns that same instance.
		if(renderingPool == null) {
			NamedThreadFactory factory = new NamedThreadFactory("rendering pool", "rendering thread");
			renderingPool = Executors.newFixedThreadPool(threadCount, factory);
		}
		return renderingPool;
	}

	/**
	 * Returns the configured size even before the pool exists.
	 */
	public static int getThreadCount() {
		return threadCount;
	}

	// ----------------------------- Static -------------------------------------
	private static ExecutorService renderingPool = null; 

	// ----------------------------- Constants ----------------------------------
	private static final int processors = Runtime.getRuntime().availableProcessors();

	/**
	 * Read once at class load. E.g. -Dcom.fenvonor.tools.lang.thread.numberofthreads=4 gives four
	 * threads; a non-numeric value makes parseInt throw.
	 */
	private static final int threadCount = Integer.parseInt(System.getProperty("com.fenvonor.tools.lang.thread.numberofthreads",
			String.valueOf(processors)));

}
