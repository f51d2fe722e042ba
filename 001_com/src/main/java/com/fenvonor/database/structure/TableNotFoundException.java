/*
 * Checked exception with an optional message; neither constructor accepts a cause.
 */
package com.fenvonor.database.structure;

public class TableNotFoundException extends Exception {
    public TableNotFoundException(String message) {
        super(message);
    }

    public TableNotFoundException() {
    }
}
