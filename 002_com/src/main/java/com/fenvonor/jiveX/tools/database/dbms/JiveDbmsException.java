/*
 * Checked base exception for DBMS accessor errors, carrying a message and optionally a causing
 * exception.
 */
package com.fenvonor.jiveX.tools.database.dbms;

public class JiveDbmsException extends Exception {

    private static final long serialVersionUID = 6610335285042538273L;

    public JiveDbmsException(String msg) {
        super(msg);
    }

    public JiveDbmsException(String msg, Exception e) {
        super(msg, e);
    }
}
