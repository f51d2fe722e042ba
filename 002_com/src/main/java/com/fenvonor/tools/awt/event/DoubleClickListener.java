package com.fenvonor.tools.awt.event;

import java.awt.event.MouseEvent;

public interface DoubleClickListener {

	/**
	 * In milliseconds; used when the platform speed cannot be read.
	 */
	public final static int DEFAULT_DOUBLE_CLICK_SPEED = 500;

	// event was registered as a single click
	public void mouseSingleClick(MouseEvent e);

	// event was registered as a double click
	public void mouseDoubleClick(MouseEvent e);
}
