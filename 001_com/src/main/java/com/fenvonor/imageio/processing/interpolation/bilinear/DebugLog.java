package com.fenvonor.imageio.processing.interpolation.bilinear;

/**
 * Console output of the diagnostic entry points of the interpolators; silent until a level above
 * 0 is set.
 */
public class DebugLog {

	private static int level = 0;

	private DebugLog() {
	}

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void debug(String message) {
		if (level > 0) {
			System.out.println(message);
		}
	}
}
