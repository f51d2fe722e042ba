/*
 * Reads and writes five Float parameters of a brightness function in the UIManager look-and-feel
 * defaults, under keys of the form "Theme.brightnessFunction[...]". Getters fall back to a default
 * when the key is absent: 1 for slope and 0 for the other four. Setters store a value, or remove
 * the key when given null. getStateHash combines the five effective values so that callers can
 * detect a change, and clear removes all five keys so every getter returns its default again.
 */
package com.fenvonor.tools.awt;

import com.fenvonor.tools.lang.ObjectUtils;

import javax.swing.UIManager;

/** convenient access to some properties stored in UIManager that represents a brightness function of Cezanne */
public class CezanneExtendedFloatFunction {
    private static final String EXTENDED_FLOAT_FUNCTION_SLOPE = "Theme.brightnessFunction[Slope]";
    private static final String EXTENDED_FLOAT_FUNCTION_BEND = "Theme.brightnessFunction[Bend]";
    private static final String EXTENDED_FLOAT_FUNCTION_INFLECTION_POINT =
            "Theme.brightnessFunction[Inflection-Point]";
    private static final String EXTENDED_FLOAT_FUNCTION_XSHIFT = "Theme.brightnessFunction[X-Shift]";
    private static final String EXTENDED_FLOAT_FUNCTION_YSHIFT = "Theme.brightnessFunction[Y-Shift]";

    private CezanneExtendedFloatFunction() {}

    public static float getSlope() {
        return getOrDefault(EXTENDED_FLOAT_FUNCTION_SLOPE, 1f);
    }

    public static void setSlope(Float value) {
        putOrRemove(EXTENDED_FLOAT_FUNCTION_SLOPE, value);
    }

    public static float getBend() {
        return getOrDefault(EXTENDED_FLOAT_FUNCTION_BEND, 0f);
    }

    public static void setBend(Float value) {
        putOrRemove(EXTENDED_FLOAT_FUNCTION_BEND, value);
    }

    public static float getInflectionPoint() {
        return getOrDefault(EXTENDED_FLOAT_FUNCTION_INFLECTION_POINT, 0f);
    }

    public static void setInflectionPoint(Float value) {
        putOrRemove(EXTENDED_FLOAT_FUNCTION_INFLECTION_POINT, value);
    }

    public static float getXShift() {
        return getOrDefault(EXTENDED_FLOAT_FUNCTION_XSHIFT, 0f);
    }

    public static void setXShift(Float value) {
        putOrRemove(EXTENDED_FLOAT_FUNCTION_XSHIFT, value);
    }

    public static float getYShift() {
        return getOrDefault(EXTENDED_FLOAT_FUNCTION_YSHIFT, 0f);
    }

    public static void setYShift(Float value) {
        putOrRemove(EXTENDED_FLOAT_FUNCTION_YSHIFT, value);
    }

    private static float getOrDefault(String key, float defaultValue) {
        Object obj = UIManager.getLookAndFeelDefaults().get(key);
        // Only a Float is accepted; any other type stored under the key, such as a Double, yields
        // the default.
        if (obj instanceof Float)
            return (Float) obj;
        return defaultValue;
    }

    private static void putOrRemove(String key, Float value) {
        if (value != null)
            UIManager.getLookAndFeelDefaults().put(key, value);
        else
            UIManager.getLookAndFeelDefaults().remove(key);
    }

    public static int getStateHash() {
        // Hashes the effective values, so an absent key and a key explicitly set to its default,
        // such as slope 1f, give the same hash.
        return ObjectUtils.hashOf(getSlope(), getBend(), getInflectionPoint(), getXShift(), getYShift());
    }

    public static void clear() {
        setSlope(null);
        setBend(null);
        setInflectionPoint(null);
        setXShift(null);
        setYShift(null);
    }

}
