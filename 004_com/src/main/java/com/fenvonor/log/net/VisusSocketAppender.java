package com.fenvonor.log.net;

import com.fenvonor.tools.net.Localhost;

import java.net.InetAddress;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * This is a {@link SocketAppender} which sets the NDC of a logging event
 * that has no NDC. It will be set to a string built from the application
 * name, the local IP and the user name, as configured.
 *
 */
public class VisusSocketAppender extends SocketAppender {

    private static long PRINT_HEADER_PERIOD      = 86400000; // 24 hours
    private boolean ndcIP       = true;
    private boolean ndcUserName = false;
    private String ndcAppName   = null;
    private long lastHeaderForward = 0;

    /**
     * default constructor -- host and port must be set before using {@link SocketAppender}.
     */
    public VisusSocketAppender() {
        super();
    }

    /**
     * Connect with the specified host and port
     *
     * @param address - internet address
     * @param port - port
     */
    public VisusSocketAppender( InetAddress address, int port ) {
        super(address, port);
    }

    /**
     * Connect with the specified host and port
     *
     * @param host - the host name
     * @param port - port
     */
    public VisusSocketAppender( String host, int port ) {
        super(host, port);
    }

    /* (non-Javadoc)
     * @see org.apache.log4j.net.SocketAppender#append(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    public void append( LoggingEvent event ) {
        String ndc = event.getNDC();
        // Only events whose NDC is null or blank get a default; any other NDC is forwarded
        // unchanged.
        if ((ndc == null) || (ndc.trim().length() == 0))
        {
            // If no part is enabled, the event keeps its empty NDC.
            if ((this.ndcIP) ||
                (this.ndcUserName) ||
                (this.ndcAppName != null))
            {
                // Parts are joined with "-" in the order app name, IP, user name. For example, app
                // name "A" with the IP and user flags on gives "A-<ip>-<user>".
                String newNDC = "";
                String sep = "";
                if (this.ndcAppName != null)
                {
                    newNDC = this.ndcAppName;
                    sep = "-";
                }
                if (this.ndcIP)
                {
                    newNDC += sep+Localhost.getLocalHostIP();
                    sep = "-";
                }
                if (this.ndcUserName)
                {
                    newNDC += sep+System.getProperty("user.name", "unkown_user");
                    sep = "-";
                }
                Logger logger = Logger.getLogger(event.getLoggerName());
                ThrowableInformation ti = event.getThrowableInformation();
                Throwable t = null;
                if (ti != null)
                    t = ti.getThrowable();
                // The event is rebuilt to carry the new NDC; only the wrapper class name, logger,
                // level, message and throwable carry over.
                event = new VisusLoggingEvent(event.fqnOfCategoryClass, logger, event
                        .getLevel(), event.getMessage(), t, newNDC);
            }
        }
        // Runs before super.append so the header goes out ahead of the event, with the same NDC as
        // the event.
        this.forwardHeader(event); // forwards the layout header at most once every 24 hours
        super.append(event);
    }

    private void forwardHeader(LoggingEvent event)
    {
        Layout layout = this.getLayout();
        // With no layout, or a layout without a header, no header is ever forwarded.
        String header = (layout != null) ? layout.getHeader() : null;
        
        if (header != null)
        {
            long actTime = System.currentTimeMillis();
            // lastHeaderForward starts at 0, so the first event sends the header. After that it is
            // resent only once more than 86,400,000 ms (24 h) have passed.
            if (actTime - this.lastHeaderForward > VisusSocketAppender.PRINT_HEADER_PERIOD)
            {
                Logger logger = Logger.getLogger(event.getLoggerName());
                VisusLoggingEvent hev = new VisusLoggingEvent(logger.getName(), 
                                                              logger,
                                                              Level.INFO, 
                                                              header, 
                                                              null, 
                                                              event.getNDC());
                // The time is recorded before sending, so the next header waits a full period.
                this.lastHeaderForward = actTime;
                super.append(hev);
            }
           
        }
    }
    /* (non-Javadoc)
     * @see org.apache.log4j.net.SocketAppender#requiresLayout()
     */
    @Override
    public boolean requiresLayout() {
        // forwardHeader can only send a header if a layout is set.
        return true;
    }

    /**
     * Set the NDC IP flag.
     *
     * @param ndcIP An ndc IP string will be set, if set to true and
     *            no NDC string has been given.
     */
    public void setNDCIP(boolean ndcIP) {
        this.ndcIP = ndcIP;
    }

    /**
     * Set the NDC user name flag.
     *
     * @param ndcUserName An ndc user name string will be set, if set to true and
     *            no NDC string has been given.
     */
    public void setNDCUserName(boolean ndcUserName) {
        this.ndcUserName = ndcUserName;
    }

    /**
     * Set the application name. It is used as the first part of the
     * default NDC string.
     *
     * @param ndcAppName The name of the application to log in the default NDC
     *                   string for events without NDC. Is <code>null</code> by default.
     */
    public void setNDCAppName(String ndcAppName) {
        this.ndcAppName = ndcAppName;
    }
}
