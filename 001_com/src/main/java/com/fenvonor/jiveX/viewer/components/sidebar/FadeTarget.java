package com.fenvonor.jiveX.viewer.components.sidebar;

/**
 * Semantical interface for identifying a fade target.
 * The PanelFadeEffect animates a buffered image that is shown
 * in a JLabel implementing this interface.
 */
public interface FadeTarget {
	
}
