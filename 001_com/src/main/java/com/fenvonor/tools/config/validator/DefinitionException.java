package com.fenvonor.tools.config.validator;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;

/**
 * Exception to use by ***Def-Objects when malformed data are detected.
 * <p/>
 * We need to derive from ConfigurationException: we can then
 * access some information (filename, lineNumber,...) that is not
 * directly present in nodes but which we need to pass - this is not
 * so difficult with ConfigurationException.
 */
public class DefinitionException extends ConfigurationException
        implements Serializable {

    /**
     * Constructs a DefinitionException with the specified detail message.
     *
     * @param complaint the detail message.
     */
    public DefinitionException(String complaint) {
        // No cause is attached here. Use the two-argument constructor when wrapping another
        // failure, so the original exception is not lost.
        super(complaint);
    }

    /**
     * Constructs an DefinitionException with the specified detail message
     * and another exception as the cause of this Exception.
     *
     * @param complaint the detail message.
     * @param exception the cause.
     */
    public DefinitionException(String complaint, Throwable exception) {
        // Passes the underlying failure on to ConfigurationException unchanged. Hand over the
        // original exception, not just its message.
        super(complaint, exception);
    }
}
