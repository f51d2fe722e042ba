/*
 * Wraps a log4j logging event so its nested diagnostic context comes from a constructor argument
 * instead of the calling thread's context; getNDC returns that stored value, which may be null.
 */
package com.fenvonor.log.net;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A {@link LoggingEvent} with NDC as a settable parameter
 *
 */
public class VisusLoggingEvent extends LoggingEvent {

    static final long serialVersionUID = -868428216207166145L;
    private String myNDC = null;

    /**
     * Package-private, so only classes in this package can build events with a chosen NDC.
     */
    VisusLoggingEvent( String logger,
            Category category,
            Priority level,
            Object message,
            Throwable throwable,
            String myNDC ) {
        super(logger, category, level, message, throwable);
        this.myNDC = myNDC;
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.spi.LoggingEvent#getNDC()
     */
    @Override
    public String getNDC() {
        return this.myNDC ;
    }
}
