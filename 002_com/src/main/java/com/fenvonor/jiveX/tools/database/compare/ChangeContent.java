/*
 * Names which property of a column, index or foreign key differs between two versions; toString
 * yields the lowercase label, so COLUMN_SIZE prints as column size.
 */
package com.fenvonor.jiveX.tools.database.compare;

enum ChangeContent {

    COLUMN_FLAG ( "column flag"),
    COLUMN_TYPE ( "column type"),
    COLUMN_SIZE ( "column size"),
    DEFAULT_VALUE ( "default value"),
    REFERENCES ( "references"),
    FOREIGN_NAMES ( "foreign names"),
    INDEX_TYPE ( "index type"),
    INDEX_LENGTH ( "index length");

    private final String contentName;

    ChangeContent( String name ) {
        contentName = name;
    }


    // overridden methods
    @Override
    public String toString() {
        return contentName;
    } // method: toString()
}
