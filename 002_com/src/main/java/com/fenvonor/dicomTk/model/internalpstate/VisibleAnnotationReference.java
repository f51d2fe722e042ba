package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Dimension;

/** This interface is used to manage the visibility of annotations on screen. */
public interface VisibleAnnotationReference {

    boolean isAnnotationIsVisibleOnScreen(final Dimension panelSizeInScreenCoords);

    /**
     * Both arrays are in screen coordinates, and entries at the same index form one point.
     */
    void setCombinedXYPoints(final int[] xPointsInScreenCoords, final int[] yPointsInScreenCoords);
}
