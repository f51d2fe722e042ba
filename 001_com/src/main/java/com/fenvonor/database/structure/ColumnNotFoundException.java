/*
 * Checked exception that callers must catch or declare, built with or without a message.
 */
package com.fenvonor.database.structure;

public class ColumnNotFoundException extends Exception {
    public ColumnNotFoundException(String message) {
        super(message);
    }

    public ColumnNotFoundException() {
    }
}
