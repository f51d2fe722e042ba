/*
 * Declares how VisusPopup instances are obtained for an owner, content and x, y position, with a
 * lightweight-popup flag.
 */
package com.fenvonor.tools.swing.java13popup;

import java.awt.Component;

public interface VisusPopupFactory {

    VisusPopup getPopup(Component owner, Component contents, int x, int y);

    void setLightWeightPopupEnabled(boolean lightWeightPopupEnabled);

    boolean isLightWeightPopupEnabled();
}
