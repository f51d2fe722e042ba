/*
 * Picks the LayoutScreenFitter for a component. A ScrollableViewingSection gets an
 * AutofitGridLayout bound to it, and every other component, null included, gets an
 * AutofitLayoutFitter.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.grid.AutofitGridLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.AutofitLayoutFitter;

import java.awt.Component;

public class ScreenFitterFactory {

    /**
     * Private, so the class is used only through createFitter.
     */
    private ScreenFitterFactory() {
    }

    public static LayoutScreenFitter createFitter(Component _c) {

        LayoutScreenFitter screenFitter;
        if (_c instanceof ScrollableViewingSection) {
            screenFitter = new AutofitGridLayout((ScrollableViewingSection) _c);
        } else {
            screenFitter = new AutofitLayoutFitter(_c);
        }

        return screenFitter;
    }
}
