/*
 * Contract for objects that fit layouts to the screen and hold a current layout.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout;

import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public interface LayoutHandler {

	Layout fit(Layout layout);
	
	void setLayout(Layout layout);
	
	Layout getLayout();

	void refresh();
}
