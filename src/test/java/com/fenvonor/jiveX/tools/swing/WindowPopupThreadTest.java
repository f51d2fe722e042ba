/*
 * Starts a RUN_ONCE WindowPopupThread for a title that matches no window and checks that it ends
 * within two seconds.
 */
package com.fenvonor.jiveX.tools.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class WindowPopupThreadTest {

	@Test
	void runOnceThreadEnds() throws InterruptedException {
		WindowPopupThread thread = new WindowPopupThread("no such window", WindowPopupThread.RUN_ONCE);
		thread.start();
		thread.join(2000);
		boolean alive = thread.isAlive();
		// Liveness is read before the interrupt, so the interrupt only stops a thread that did not
		// end and cannot make the test pass.
		thread.interrupt();
		assertFalse(alive);
	}
}
