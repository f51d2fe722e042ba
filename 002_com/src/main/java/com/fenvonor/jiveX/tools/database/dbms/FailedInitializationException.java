/*
 * Signals failed accessor setup; getAccessor throws it when the JDBC URL yields no driver token or
 * its accessor class cannot load.
 */
package com.fenvonor.jiveX.tools.database.dbms;

public class FailedInitializationException extends JiveDbmsException {

    private static final long serialVersionUID = -381991608729096512L;

    public FailedInitializationException(String msg, Exception e) {
        super(msg, e);
    }

    public FailedInitializationException(String msg) {
        super(msg);
    }
}
