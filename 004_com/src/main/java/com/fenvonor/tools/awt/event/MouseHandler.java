package com.fenvonor.tools.awt.event;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Receives every mouse event of the application once registered with {@link MouseEventRegistry},
 * before the event is dispatched to its component. Other AWT events are not passed on.
 */
public abstract class MouseHandler implements EventHandlerListener {

	protected MouseHandler() {
	}

	@Override
	public final void processEvent(AWTEvent e) {
		if (e instanceof MouseEvent) {
			onMouseEvent((MouseEvent) e);
		}
	}

	/**
	 * Called on the event dispatch thread for each mouse event.
	 * 
	 * @param me the event
	 */
	public abstract void onMouseEvent(MouseEvent me);
}
