package com.fenvonor.log;

import org.apache.log4j.spi.LoggingEvent;

/**
 * An enhanced version of VisusTTCCLayout for the ClientLog display.
 * <p>
 *
 */
public class ClientAccessTTCCLayout extends VisusTTCCLayout implements
        ClientAccessKeys {

    /**
     * Initialize new instance.
     */
    public ClientAccessTTCCLayout() {
        super();
    }

    /**
     * Formats the event in LoggingEvent format.
     * 
     * @param event
     *            The LoggingEvent
     * @return The formatted message
     */
    public String format(LoggingEvent event) {
        // Reset working buffer.
        buf.setLength(0);

        // The date is written only when datePrinting is set, which defaults to true.
        if (datePrinting == true) {
            dateFormat(buf, event);
        }

        if (getThreadPrinting()) {
            // Every line that shows the thread is tagged with "<I>" ahead of the bracketed thread
            // name or mask.
            buf.append("<I>" + " [");
            // When a mask is set, it is printed instead of the real thread name.
            if (threadMask != null) {
                buf.append(threadMask);
            } else {
                buf.append(event.getThreadName());
            }
            buf.append("] ");
        }

        // Level printing is a local switch that is off by default, so the level appears only after
        // setLevelPrinting(true).
        if (levelPrinting == true) {
            buf.append(event.getLevel().toString());
            buf.append(' ');
        }

        if (getCategoryPrefixing()) {
            buf.append(event.getLoggerName());
            buf.append(' ');
        }

        if (getContextPrinting()) {
            String ndc = event.getNDC();
            if (ndc != null) {
                buf.append(ndc);
                buf.append(' ');
            }
        }

        // Only the first marker splits the message, and any later markers stay in the enhanced
        // part. For example, "open<ENHANCED_CLIENT_ACCESS_LOG>open study 1.2" gives "open study
        // 1.2" when enhanced logging is on and "open" when it is off. A message with no marker is
        // printed whole.
        String msg = event.getRenderedMessage();

        // keep the enhanced part after the marker or the plain part before it
        if (msg != null && msg.indexOf(enhancedLogMarker) != -1) {
            if (enhancedCALEnabled == true) {
                msg = msg.substring(msg.indexOf(enhancedLogMarker)
                        + enhancedLogMarker.length());
            } else {
                msg = msg.substring(0, msg.indexOf(enhancedLogMarker));
            }
        }
        buf.append(msg);
        buf.append(LINE_SEP);

        return buf.toString();
    }

    /**
     * Sets the string to be displayed instead of the thread name.
     * 
     * @param mask
     *            The mask
     */
    public void setThreadMask(String mask) {
        threadMask = mask;
    }

    /**
     * Gets the string to be displayed instead of the thread name.
     * 
     * @return The mask
     */
    public String getThreadMask() {
        return threadMask;
    }

    /**
     * Set if the enhanced Client Access Logging is enabled.
     * 
     * @param on
     *            True if enabled false otherwise
     */
    public void setEnhancedCALEnabled(boolean on) {
        enhancedCALEnabled = on;
    }

    /**
     * Gets if the enhanced Client Access Logging is enabled.
     * 
     * @return True if enabled false otherwise
     */
    public boolean getEnhancedCALEnabled() {
        return enhancedCALEnabled;
    }

    /**
     * Set if the level should be printed.
     * 
     * @param on
     *            true if enabled false otherwise
     */
    public void setLevelPrinting(boolean on) {
        levelPrinting = on;
    }

    /**
     * Gets if the level should be printed.
     * 
     * @return true if enabled false otherwise
     */
    public boolean getLevelPrinting() {
        return levelPrinting;
    }

    /**
     * Set if the date should be printed.
     * 
     * @param on
     *            true if enabled false otherwise
     */
    public void setDatePrinting(boolean on) {
        datePrinting = on;
    }

    /**
     * Gets if the date should be printed.
     * 
     * @return true if enabled false otherwise
     */
    public boolean getDatePrinting() {
        return datePrinting;
    }

    /**
     * Defaults are date on, level off, plain client access text and the real thread name.
     */
    private boolean levelPrinting = false;
    private boolean datePrinting = true;
    private boolean enhancedCALEnabled = false;
    private String threadMask = null;

}
