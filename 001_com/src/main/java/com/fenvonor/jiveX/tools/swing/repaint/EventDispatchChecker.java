package com.fenvonor.jiveX.tools.swing.repaint;

import com.fenvonor.tools.control.check.SystemCheck;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.SwingUtilities;

/**
 * Thread-Prüfer für AWT-Events: AWT Events müssen in Java stets durch den
 * Event-Dispatch-Thread behandelt werden. Mit <code>EventDispatchChecker</code>
 * können Methoden selbst auf ihre Ausführung durch diesen speziellen Thread
 * geprüft werden. Aber auch das Suppresion-Paramater: Eine beabsichtigte
 * Ausführung kann vorab eine einmalige Ausführung außerhalb des Threads
 * gesetzt werden, bei der dann kein Deligieren an den EDT nötig wird.
 * 
 */
public class EventDispatchChecker {

	private static Logger logger = LoggerFactory.getInstance("jx.swing.dispatchcheck");

	/*
	 * supression for next call
	 */
	private static boolean suppressed = false;

	/**
	 * Set to suppress next check.
	 */
	public static void suppressNextCheck() {
		// This is a one-shot flag. The next check made from any thread resets it and returns true
		// without looking at the thread.
		suppressed = true;
	}

	/**
	 * Check for active-event-dispatch thread, logging at warn level (3).
	 * 
	 * @return true, if called within event-dispatch thread
	 */
	public static boolean checkEventDispatchThread() {
		return checkEventDispatchThreadAt(3);
	}
	
	/**
	 * Check for active-event-dispatch thread - with logging output at specific
	 * level (1 debug, 2 info, 3 warn, 4 error, 5 fatal).
	 * 
	 * @param level
	 *            level to log
	 * @return <code> true </code> if in active-event-dispatch thread
	 */
	public static boolean checkEventDispatchThreadAt(int level) {

		// suppression for next check
		if (suppressed) {
			// The flag is reset here, so calling suppressNextCheck several times still skips only
			// one check.
			suppressed = false;
			return true;
		}

		boolean eventThrdCall = SwingUtilities.isEventDispatchThread();

		// nur loggen, wenn Level erreicht und nicht im EventThread:
		if (logger.levelIsEnabled(level) && !eventThrdCall)
			
			if (logger.warnIsEnabled() && !SystemCheck.isSuppressed()) {
				// Output also needs warn level enabled and SystemCheck not suppressed. The
				// exception is never thrown; it only carries the caller's stack trace into the
				// log.
				Exception ex = new RuntimeException("Method was called by thread \""
					+ Thread.currentThread().getName() + "\" but should have been called by "
					+ "the event dispatch thread.");
				
				ex.fillInStackTrace();
				// A level outside 1 to 5 logs nothing but still returns the thread result.
				switch (level) {
					case 1:
						logger.debug(ex.getMessage(), ex);
						break;
					case 2:
						logger.info(ex.getMessage(), ex);
						break;
					case 3:
						logger.warn(ex.getMessage(), ex);
						break;
					case 4:
						logger.error(ex.getMessage(), ex);
						break;
					case 5:
						logger.fatal(ex.getMessage(), ex);
						break;
				} // switch 
			} // warn enabled

		return eventThrdCall;

	}

}
