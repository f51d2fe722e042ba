package com.fenvonor.tools.lang.thread.timeout;

/**
 * Checked exception thrown by TimeoutJoiner for timeouts, downtime refusals and interruptions. It
 * also wraps exceptions from the runnable, with the original kept as the cause.
 */
public class TimeoutJoinerException extends Exception{

    private static final long serialVersionUID = 2600801042291177310L;

    /**
     * Constructs a TimeoutJoinerException with null as its error detail message.
     */
    public TimeoutJoinerException() {
        super();
    }

    /**
     * Constructs a TimeoutJoinerException with the specified detail message.
     *
     * @param msg the detail message
     */
    public TimeoutJoinerException(String msg) {
        super(msg);
    }

    /**
     * Constructs a TimeoutJoinerException with the specified detail message
     * and the root cause.
     *
     * @param msg the detail message
     * @param t the root cause
     */
    public TimeoutJoinerException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Constructs a TimeoutJoinerException with the specified root cause.
     *
     * @param t the root cause
     */

    public TimeoutJoinerException(Throwable t) {
        super(t);
    }
}
