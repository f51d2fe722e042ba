/*
 * Callback notified with a LayoutEvent when a viewing section is added or removed.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import java.util.EventListener;

public interface LayoutListener extends EventListener {
	
	public void layoutChanged(LayoutEvent e);
}
