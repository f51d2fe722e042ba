/*
 * Checked exception that carries nothing, a message, or a wrapped cause, so callers must catch or
 * declare it.
 */
package com.fenvonor.jiveX.tools.html;

public class HTMLConnectionException extends Exception {
    private static final long serialVersionUID = 8333457173579953132L;

    public HTMLConnectionException() {
        super();
    }

    public HTMLConnectionException(String msg) {
        super(msg);
    }

    public HTMLConnectionException(Throwable cause) {
        super(cause);
    }

}
