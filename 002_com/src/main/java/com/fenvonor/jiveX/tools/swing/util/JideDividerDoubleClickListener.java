/*
 * Binds the double-click divider handling to a JideSplitPane with exactly one divider, mapping
 * divider index 0 and panes 0 and 1 to the left and right sides.
 */
package com.fenvonor.jiveX.tools.swing.util;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.tools.awt.event.MouseClickHandler;

import java.awt.Component;

public class JideDividerDoubleClickListener extends DividerDoubleClickListener {

	private JideSplitPane splitPane;

    public JideDividerDoubleClickListener(JideSplitPane splitPane) {
        super(splitPane);
		this.splitPane = splitPane;
        setComponent(splitPane);
	}

	/**
	 * Runs when the pane becomes shown. Any divider count other than one throws
	 * IllegalArgumentException. The divider is stored for the click checks, and the listener is
	 * added only if divider 0 exists and is visible.
	 */
	protected void registerMouseListener() {
		if (splitPane.getDividerLocations().length != 1) {
			throw new IllegalArgumentException(
					"The number of dividers must be exactly one");
		}
		splitPaneDivider = splitPane.getDividerAt(0);
		if (splitPaneDivider != null && splitPaneDivider.isVisible()) {
			MouseClickHandler.addMouseClickListener(splitMouseListener);
		}
	}

	protected void setDividerLocation(int newDividerLocation) {
		splitPane.setDividerLocation(0, newDividerLocation);
	}

	protected int getDividerLocation() {
		return splitPane.getDividerLocation(0);
	}

	protected Component getRightComponent() {
		return splitPane.getPaneAt(1);
	}

	protected Component getLeftComponent() {
		return splitPane.getPaneAt(0);
	}

	@Override
	protected int getDividerSize() {
		return splitPane.getDividerSize();
	}
}
