package com.fenvonor.jiveX.tools.swing.actions.keys;

/**
 * The same as {@link Runnable} but throws an exspetion {@link Exception}
 */
public interface ThrowingRunnable {
	/**
	 * Unlike Runnable, checked exceptions may escape; ActionBag.runAction passes them on to its
	 * caller.
	 */
	public void run() throws Exception;
}
