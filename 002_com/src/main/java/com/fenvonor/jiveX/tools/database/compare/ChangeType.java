/*
 * Names the kind of schema object a difference concerns; toString yields the lowercase label, so
 * PRIMARY_KEY prints as primary key.
 */
package com.fenvonor.jiveX.tools.database.compare;

enum ChangeType {

    TABLE ( "table" ),
    PRIMARY_KEY ( "primary key" ),
    FOREIGN_KEY ( "foreign key" ),
    COLUMN ( "column" ),
    INDEX ( "index" );

    private final String typeName;

    ChangeType( String name ) {
        typeName = name;
    }


    // overridden methods
    @Override
    public String toString() {
        return typeName;
    } // method: toString()
}
