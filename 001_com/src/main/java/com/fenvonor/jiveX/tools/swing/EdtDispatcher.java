/*
 * Declares how to queue work, run it and wait, or check for the event dispatch thread.
 */
package com.fenvonor.jiveX.tools.swing;

import java.lang.reflect.InvocationTargetException;

public interface EdtDispatcher {

	void invokeLater(Runnable runnable);

	void invokeAndWait(Runnable runnable) throws InvocationTargetException, InterruptedException;

	boolean isEventDispatchThread();

}
