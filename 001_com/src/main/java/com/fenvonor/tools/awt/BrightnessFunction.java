/*
 * Keeps five brightness-function parameters as Float entries in the defaults of the current look
 * and feel, so all callers share whatever that table holds. Each getter falls back to a default
 * (slope 1, the rest 0) when its entry is missing. A null setter argument removes the entry, which
 * reset uses to restore every default. getPacked passes the five effective values to
 * ObjectHelper.hash to give one int.
 */
package com.fenvonor.tools.awt;

import com.fenvonor.tools.lang.ObjectHelper;

import javax.swing.UIManager;

public class BrightnessFunction {

	private final static String SLOPE_KEY = "Theme.brightnessFunction[Slope]";
	private final static String BEND_KEY = "Theme.brightnessFunction[Bend]";
	private final static String INFLECTION_POINT_KEY = "Theme.brightnessFunction[Inflection-Point]";
	private final static String X_SHIFT_KEY = "Theme.brightnessFunction[X-Shift]";
	private final static String Y_SHIFT_KEY = "Theme.brightnessFunction[Y-Shift]";

	private BrightnessFunction() {
	}

	public static float getSlope() {
		return readValue(SLOPE_KEY, 1);
	}

	public static void setSlope(Float slope) {
		writeValue(SLOPE_KEY, slope);
	}

	public static float getBend() {
		return readValue(BEND_KEY, 0);
	}

	public static void setBend(Float bend) {
		writeValue(BEND_KEY, bend);
	}

	public static float getInflectionPoint() {
		return readValue(INFLECTION_POINT_KEY, 0);
	}

	public static void setInflectionPoint(Float inflectionPoint) {
		writeValue(INFLECTION_POINT_KEY, inflectionPoint);
	}

	public static float getXShift() {
		return readValue(X_SHIFT_KEY, 0);
	}

	public static void setXShift(Float shift) {
		writeValue(X_SHIFT_KEY, shift);
	}

	public static float getYShift() {
		return readValue(Y_SHIFT_KEY, 0);
	}

	public static void setYShift(Float shift) {
		writeValue(Y_SHIFT_KEY, shift);
	}

	/**
	 * An entry of any other type, such as a Double or a String under the same key, is ignored and
	 * the default is returned instead.
	 */
	private static float readValue(String key, float defaultValue) {
		Object slope = UIManager.getLookAndFeelDefaults().get(key);
		if (slope instanceof Float) {
			return (Float) slope;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Null removes the key rather than storing null, so the next read falls back to its default.
	 */
	private static void writeValue(String key, Float value) {
		if (value != null) {
			UIManager.getLookAndFeelDefaults().put(key, value);
		} else {
			UIManager.getLookAndFeelDefaults().remove(key);
		}
	}

	/**
	 * Unset keys contribute their defaults here, so after reset the values passed are 1, 0, 0, 0,
	 * 0.
	 */
	public static int getPacked() {
		return ObjectHelper.hash(getSlope(), getBend(), getInflectionPoint(), getXShift(), getYShift());
	}

	public static void reset() {
		BrightnessFunction.setSlope(null);
		BrightnessFunction.setBend(null);
		BrightnessFunction.setInflectionPoint(null);
		BrightnessFunction.setXShift(null);
		BrightnessFunction.setYShift(null);

	}

}
