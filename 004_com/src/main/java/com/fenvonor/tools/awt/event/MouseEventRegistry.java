package com.fenvonor.tools.awt.event;

/**
 * Registers {@link MouseHandler}s for the mouse events of the whole application; the events are
 * taken from the AWT event queue by {@link AWTEventHandler}.
 */
public final class MouseEventRegistry {

	private MouseEventRegistry() {
	}

	public static void register(MouseHandler handler) {
		AWTEventHandler.addEventListener(handler);
	}

	public static void unregister(MouseHandler handler) {
		AWTEventHandler.removeEventListener(handler);
	}
}
