/*
 * Times numbered code sections through ten static slots, numbered 0 to 9, that every caller
 * shares. startTimer stores the start time. stopTimer stores the end time and prints the span to
 * standard output, while markEnd only stores it. The getters read back the raw values.
 */
package com.fenvonor.tools.control.timer;

public final class Timers {

	private static long[] startTimes = new long[10];
	private static long[] endTimes = new long[10];

	public static void startTimer(int counterNr) {
		// Each method checks the number against 0..9 before touching the arrays, which have
		// exactly ten entries, so a bad number fails with a clear message rather than an index
		// error.
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		startTimes[counterNr] = System.currentTimeMillis();
	}

	public static void stopTimer(int counterNr) {
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		endTimes[counterNr] = System.currentTimeMillis();
		// If startTimer was never called for this slot, its start is 0 and the printed span is the
		// full current epoch time.
		System.out.println("Time : " + (endTimes[counterNr] - startTimes[counterNr]) + " ms");
	}

	public static void markEnd(int counterNr) {
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		// Records the end without printing; getEndTime and getStartTime give the span afterwards.
		endTimes[counterNr] = System.currentTimeMillis();
	}

	public static void stopTimer(int counterNr, String text) {
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		endTimes[counterNr] = System.currentTimeMillis();
		System.out.println(text + " : " + (endTimes[counterNr] - startTimes[counterNr]) + " ms");
	}

	public static long getStartTime(int counterNr) {
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		return startTimes[counterNr];
	}

	public static long getEndTime(int counterNr) {
		if ((counterNr < 0) || (counterNr >= 10)) {
			throw new IllegalArgumentException("CounterNr must be a value between 0 and 9");
		}
		return endTimes[counterNr];
	}
}
