/*
 * Implements the dispatcher by passing each call straight to SwingUtilities, so work runs on the
 * AWT event dispatch thread.
 */
package com.fenvonor.jiveX.tools.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class SwingEdtDispatcher implements EdtDispatcher {

	@Override
	public void invokeLater(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	@Override
	public void invokeAndWait(Runnable runnable) throws InvocationTargetException, InterruptedException {
		// Blocks until the runnable has finished, and throws an Error if called from the event
		// dispatch thread itself.
		SwingUtilities.invokeAndWait(runnable);

	}

	@Override
	public boolean isEventDispatchThread() {
		return SwingUtilities.isEventDispatchThread();
	}

}
