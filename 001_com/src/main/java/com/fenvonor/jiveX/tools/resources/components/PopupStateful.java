/*
 * Lets popup code set and query a per-component flag recording whether a popup was opened.
 */
package com.fenvonor.jiveX.tools.resources.components;

public interface PopupStateful {

    public boolean isPopupActive();

    public void setPopupActive(boolean active);
}
