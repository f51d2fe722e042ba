/*
 * Sums wall-clock milliseconds over repeated start and stop intervals and counts how often start
 * was called. getElapsed, printElapsed and toString include any interval still running. main times
 * ten runs of a million Long.valueOf calls and prints each run and the total.
 */
package com.fenvonor.tools.control.timer;

public class Stopwatch {

	long count = 0;
	/**
	 * A value of 0 means not running; stop and getElapsed then add nothing for the current
	 * interval.
	 */
	long startTime = 0;
	long totalTime = 0;
	String name;

	public Stopwatch() {
		this("");
	}

	public Stopwatch(String name) {
		this(name, false);
	}

	public Stopwatch(String myname, boolean started) {
		name = myname;
		if (started) {
			start();
		}
	}

	public void start() {
		// Calling start while already running drops the time since the earlier start, yet count
		// still grows.
		count++;
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		long now = System.currentTimeMillis();

		if (startTime != 0) {
			totalTime += now - startTime;
		}
		startTime = 0;
	}

	public void reset() {
		totalTime = 0;
		startTime = 0;
		count = 0;
	}

	/**
	 * With total 500, a start at 1000 and a read at 1300, this returns 500 + 300 = 800.
	 */
	public long getElapsed() {
		long intermediateResult = 0;
		if (startTime != 0) {
			intermediateResult = System.currentTimeMillis() - startTime;
		}
		return totalTime + intermediateResult;
	}

	public void printElapsed() {
		long el = getElapsed();

		System.out.println("Watch[" + name + ("".equals(name) ? ' ' : '=') + el + " ms / " + count + " calls]");
	}

	public String toString() {
		long el = getElapsed();
		StringBuffer retval = new StringBuffer("Watch");

		if (name.length() != 0) {
			retval.append('-').append(name);
		}

		retval.append(" ").append(el).append(" ms");
		// A single start leaves out the call count, so the text reads "Watch-x 12 ms".
		if (count > 1) {
			retval.append(" (").append(count).append(" calls)");
		}

		return retval.toString();
	}


	public static void main(String[] args) {
		int count = 1000000;

		Stopwatch all = new Stopwatch("Integer All", true);

		for (int run = 0; run < 10; run++) {
			System.gc();
			Stopwatch watch = new Stopwatch("Integer Test" + run, true);

			for (long i = 1; i < count; i++) {
				Long.valueOf(i);
			}

			watch.printElapsed();
		}

		all.printElapsed();


	}

}
