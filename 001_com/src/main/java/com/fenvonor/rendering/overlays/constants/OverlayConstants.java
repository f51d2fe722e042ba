/*
 * Integer and string constants for overlays: a -1 marker, plain counts, option and mode numbers
 * counting up from 0, and fully qualified overlay creator class names.
 */
package com.fenvonor.rendering.overlays.constants;

public final class OverlayConstants {

    /**
     * Negative, so it cannot clash with any of the counts, options or modes below, which all start
     * at 0.
     */
    public static final int undefined = -1;
    public static final int zero = 0;
    public static final int one = 1;
    public static final int two = 2;
    public static final int three = 3;

    public static final int optionZero = 0;
    public static final int optionOne = 1;
    public static final int optionTwo = 2;
    public static final int optionThree = 3;

    /* Following constants are class names of overlay creators */
    public static final String magGlassCreatorClassName = "com.fenvonor.jiveX.viewer.components.overlays.factories.MagGlassOverlayCreator";
    /**
     * Held as plain strings, so this class has no compile-time dependency on the creator classes;
     * nothing here checks that the named classes exist.
     */
    public static final String viewerCreatorClassName = "com.fenvonor.jiveX.viewer.components.overlays.factories.ViewerOverlayCreator";
    public static final String exportCreatorClassName = "com.fenvonor.jiveX.viewer.components.overlays.factories.ExportOverlayCreator";
    public static final String printCreatorClassName = "com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.PrintOverlayCreator";
    public static final String paperPrintCreatorClassName = "com.fenvonor.jiveX.viewer.components.overlays.factories.PaperPrintOverlayCreator";
    public static final String screenshotCreatorClassName = "com.fenvonor.jiveX.viewer.components.overlays.factories.ScreenshotOverlayCreator";

    /**
     * Mode numbers run from 0 to 5 without gaps.
     */
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    public static final int modeFour = 4;
    public static final int modeFive = 5;
}
