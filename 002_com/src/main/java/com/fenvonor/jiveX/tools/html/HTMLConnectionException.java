package com.fenvonor.jiveX.tools.html;

/**
 * Exception for a connection problem while accessing an HTML resource
 * 
 * 
 */
public class HTMLConnectionException extends Exception
{
    /**
     * Keep this value fixed so that serialized instances remain readable.
     */
    private static final long serialVersionUID = 8333457173579953132L;

    /**
     * Constructor for the HTML Connection Exception
     */
    public HTMLConnectionException()
    {
        super();
    } // constructor HTMLConnectionException

    /**
     * Constructor for the HTML Connection Exception with String
     * 
     * @param msg
     *            Message
     */
    public HTMLConnectionException(String msg)
    {
        super(msg);
    } // constructor HTMLConnectionException

    /**
     * Constructor for the HTML Connection Exception with throwable
     * 
     * @param e
     *            the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *            value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public HTMLConnectionException(Throwable e)
    {
        // When the cause is not null, the message of this exception becomes the cause's
        // toString().
        super(e);
    } // constructor HTMLConnectionException

} // class HTMLConnectionException
