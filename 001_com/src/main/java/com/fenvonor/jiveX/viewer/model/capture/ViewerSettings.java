/*
 * Process-wide static settings for captures. Three flags are read once from system properties at
 * class load. It also keeps a default mode and a current mode, plus the attached viewer accessor
 * with the ViewSynchronizer built for it.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ViewSynchronizer;

public class ViewerSettings {

    /**
     * Boolean.getBoolean is true only when the property exists and equals "true", ignoring case.
     */
    public static final boolean disablePatientIdCheck = Boolean.getBoolean("jx.captures.disablePatientIDCheck");

    public static final boolean jUnitTestRunning = Boolean.getBoolean("jx.captures.JUnitTestRunning");

    /**
     * Defaults to 1; a non-numeric property value makes parseInt throw during class
     * initialisation.
     */
    public static final int useSenderId = Integer.parseInt(System.getProperty("jx.captures.useSenderID", String.valueOf(1)));

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    public static final int MODE_4 = 4;

    private static int defaultMode = MODE_4;

    /**
     * Copied from defaultMode once at class load, so a later setDefaultMode does not change it.
     */
    private static int currentMode = defaultMode;

    private static ViewSynchronizer componentFunction = null;

    private static ModelAccessor viewerComponent = null;

    private ViewerSettings() {
    }

    public static void setDefaultMode(int defaultMode) {
        ViewerSettings.defaultMode = defaultMode;
    }

    public static int getDefaultMode() {
        return defaultMode;
    }

    public static void setCurrentMode(int usedMode) {
        currentMode = usedMode;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setComponentFunction(ViewSynchronizer function) {
        componentFunction = function;
    }

    public static ViewSynchronizer getComponentFunction() {
        return componentFunction;
    }

    public static void setViewerComponent(ModelAccessor viewerComponent) {
        ViewerSettings.viewerComponent = viewerComponent;
    }

    public static ModelAccessor getViewerComponent() {
        return viewerComponent;
    }

    /**
     * Builds a new ViewSynchronizer for the accessor and stores both, so the two getters return
     * objects that belong together.
     */
    public static void attachViewer(final ModelAccessor viewerComponent) {
        setComponentFunction(new ViewSynchronizer(viewerComponent));
        setViewerComponent(viewerComponent);
    }

}
