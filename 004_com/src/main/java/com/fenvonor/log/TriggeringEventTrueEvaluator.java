package com.fenvonor.log;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * A TriggeringEventEvaluator which triggers the listener (e.g. an
 * SMTPAppender) in any case. So, this evaluater is useful for a UNCONDITIONAL
 * mailing by the SMTPAppender.
 * <p>
 * 
 */
public class TriggeringEventTrueEvaluator implements TriggeringEventEvaluator {
    /**
     * Always triggers.
     */
    public boolean isTriggeringEvent(LoggingEvent event) {
        // Every event triggers, whatever its level, so an SMTPAppender using this evaluator mails
        // on each event.
        return true;
    }
}
