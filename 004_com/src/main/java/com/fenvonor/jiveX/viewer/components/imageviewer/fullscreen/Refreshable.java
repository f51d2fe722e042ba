/*
 * Single-method contract for objects that can be told to refresh themselves.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

public interface Refreshable {

    void refresh();

}
