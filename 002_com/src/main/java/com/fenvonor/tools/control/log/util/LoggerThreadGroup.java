package com.fenvonor.tools.control.log.util;

import com.fenvonor.tools.control.log.Logger;

/**
 * A ThreadGroup that logs any uncaught Throwable or Exception into a
 * component named logger.
 * @see ThreadGroup#uncaughtException
 * @see Thread#getDefaultUncaughtExceptionHandler()
 * @see Thread#setDefaultUncaughtExceptionHandler(java.lang.Thread.UncaughtExceptionHandler) 
 */
public class LoggerThreadGroup extends ThreadGroup {
	
	private Logger logger;
	
	/**
	 * Create a thread group and assign a name.
	 * 
	 * @param name the thread group name
	 */
	public LoggerThreadGroup(Logger logger, String name) {
		// The parent is the group of the thread creating this one.
		this(logger, Thread.currentThread().getThreadGroup(), name);
	}
	
	/**
	 * Create a thread group and assign a name and a parent.
	 * 
	 * @param name the thread group name
	 */
	public LoggerThreadGroup(Logger logger, ThreadGroup parent, String name) {
		super(parent, name);
		// The check follows super because the super call must come first, and any null logger is
		// rejected before it is stored.
		if (logger == null) {
			throw new NullPointerException("logger undefined");
		}
		this.logger = logger;
	}
	
	/**
	 * Namely used to feed any Throwable into the logger!
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// ThreadDeath is not logged. It is passed up to the parent group, if there is one.
		if (!(throwable instanceof ThreadDeath)) {
			// Other throwables never reach the parent, and ignored ones are dropped without any
			// output.
			if (!doIgnore(throwable)) {
				handleThrowable(thread, throwable);
			}
			
		} else {
			ThreadGroup myParent = getParent();
			if (myParent != null) {
				myParent.uncaughtException(thread, throwable);
			}
		}
	}
	
	/**
	 * @return FALSE for default or overwrite this in your case,
	 * e.g. to use type based - instead of message based filters
	 */
	protected boolean doIgnore(Throwable e) {
		return false;
	}
		
	/**
	 * After doIgnore is false, then this method will handle the Exception/Error.
	 * In default implementation the error is logged using {@link Logger#error(String, Throwable)}.
	 * 
	 * @param thread the thread where the Exception/Error was thrown
	 * @param throwable the Exception/Error 
	 */
	protected void handleThrowable(Thread thread, Throwable throwable) {
		// The thread name and the throwable's text go into the message, and the full stack trace
		// is passed along as well.
		logger.error("thread \""+thread.getName()+"\" failed:"+throwable, throwable);
	}
}
