package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

/**
 * The navigation tool: a drag moves through the images of the viewport. A right drag switches it
 * into its right-click mode, in which the right button navigates as well.
 */
public class NavigationTool extends InteractiveTool {

	private boolean rightClickMode = false;

	public NavigationTool(final CursorChangeListener context) {
		super(context);
	}

	/**
	 * Lets the right mouse button navigate too.
	 */
	public void enterRightClickMode() {
		rightClickMode = true;
	}

	@Override
	public void update() {
		if (view != null) {
			view.repaint();
		}
	}
}
