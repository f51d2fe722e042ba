package com.fenvonor.jiveX.general.data.exceptions;

import com.fenvonor.tools.lang.ObjectUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This throwable type is dedicated for transporting an error code along with the common properties of the
 * {@link Throwable} class.
 */
public class ErrorCodeException extends Exception {

    private static final long        serialVersionUID = 6302042966990883442L;

    /** The encapsulated error code */
    private ErrorCode                errorCode;

    // ###############################################
    //  Constructors
    // ###############################################
    
    /**
     * Default constructor without error code.
     */
    public ErrorCodeException() {
    }
    
    /**
     * Constructor
     * @param errorCode The internal error code
     * @param arguments (optional) arguments used for formatting the error code message.
     */
    public ErrorCodeException(final ErrorCode errorCode, final Object... arguments) {
        // errorCode must not be null: getMessage is called on it before the field is set, so null
        // throws NullPointerException.
        super(errorCode.getMessage(arguments));
        this.errorCode = errorCode;
    }

    /**
     * Constructor
     * @param cause A nested exception (the root cause)
     * @param errorCode The internal error code
     * @param arguments (optional) arguments used for formatting the error code message.
     */
    public ErrorCodeException(final Throwable cause, final ErrorCode errorCode, final Object... arguments) {
        super(errorCode.getMessage(arguments), cause);
        this.errorCode = errorCode;
    }

    
    // ###############################################
    //  Static methods
    // ###############################################
    
    /**
	 * @param errorCode The internal error code
	 * @param arguments (optional) arguments used for formatting the error code message.
	 * @return {@link ErrorCodeException}
	 */
	public static ErrorCodeException of(final ErrorCode errorCode, final Object... arguments) {
		return new ErrorCodeException(errorCode, arguments);
	}

	/**
     * @param errorCode The internal error code
     * @return {@link ErrorCodeException}
     */
    public static ErrorCodeException of(final ErrorCode errorCode) {
        // The cast passes a null array instead of an array holding one null element.
        return new ErrorCodeException(errorCode, (Object[]) null);
    }

    /**
     * Wrap the given {@link Throwable} as {@link ErrorCodeException}. If the given {@link Throwable} is already an
     * {@link ErrorCodeException} with an equal error code, return it as is.
     * 
     * @param throwableToWrap The throwable to wrap. May be <code>null</code>.
     * @param errorCode
     *            The {@link ErrorCode} to be assigned to the newly created {@link ErrorCodeException}.
     * @param arguments (optional) arguments used for formatting the error code message.
     * @return {@link ErrorCodeException}
     */
    public static ErrorCodeException wrap(final Throwable throwableToWrap, final ErrorCode errorCode, final Object... arguments) {

        // Throwable already wrapped as ErrorCodeException with matching errorCode?
        if (throwableToWrap instanceof ErrorCodeException) {
            ErrorCodeException ece = (ErrorCodeException) throwableToWrap;
            // Returned unchanged only when the codes match. The new arguments are then ignored and
            // the existing message is kept. Any other throwable is wrapped as the cause, including
            // an ErrorCodeException with a different code.
            if (ObjectUtils.equals(errorCode, ece.getErrorCode())) {
                return ece;
            }
        }

        // A null throwableToWrap gives an exception without a cause.
        return new ErrorCodeException(throwableToWrap, errorCode, arguments);
    }

    
    // ###############################################
    //  Getter
    // ###############################################
    
    /**
     * @return The encapsulated {@link ErrorCode} represented as this {@link ErrorCodeException}. May be null.
     */
    public final ErrorCode getErrorCode() {
        return errorCode;
    }
    
    // ###############################################
    //  Additional methods
    // ###############################################
    
    /**
     * Adds "Error Code: xxxx"
     * @see java.lang.Throwable#printStackTrace(PrintStream)
     */
    @Override
    public final void printStackTrace(final PrintStream ps) {
        // Locks the stream so this trace is not interleaved with other writers using the same
        // lock. Both overloads share one format by delegating.
        synchronized (ps) {
            printStackTrace(new PrintWriter(ps));
        }
    }

    /**
     * Adds "Error Code: xxxx"
     * @see java.lang.Throwable#printStackTrace(PrintWriter)
     */
    @Override
    public void printStackTrace(final PrintWriter pw) {
        synchronized (pw) {
            // Prints toString first, which is the class name and message, then the error code ID
            // if there is one.
            pw.println(this);
            if (errorCode != null) {
                pw.println("\tError Code: "  + errorCode.getID());
            }
            StackTraceElement[] trace = getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                pw.println("\tat " + trace[i]);
            }

            Throwable ourCause = getCause();
            if (ourCause != null) {
                // The cause prints its own full trace without the "Caused by:" prefix. Shared
                // frames are not elided, and suppressed exceptions are not printed.
                ourCause.printStackTrace(pw);
            }
            // Required because the PrintWriter made in printStackTrace(PrintStream) buffers its
            // output, which would otherwise be lost.
            pw.flush();
        }
    }

}
