/*
 * Lists the instance table's columns, each with a column name, a primary-key flag and an integer
 * type code exposed through the DatabaseColumn methods. DVInstanceData uses toString, which
 * returns the column name, both as its map key and as the label in its own toString, so changing a
 * name here changes both.
 */
package com.fenvonor.dicommail.dv.database.data;

import com.fenvonor.dicommail.database.data.DatabaseColumn;

public enum DVInstanceDataColumns implements DatabaseColumn {

    /**
     * The only constant flagged as primary key; DVInstanceData reads a 0 value in this column as
     * unset.
     */
    JIVE_INSTANCE_DATA_ID("jiveInstanceDataID", true,   2),

    JIVE_SERIES_DATA_ID  ("jiveSeriesDataID",   false,  2),
    SOP_INSTANCE_UID     ("sopInstanceUID",     false,  0),
    FILE_NAME            ("fileName",           false,  0),
    FILE_SIZE            ("fileSize",           false,  2),
    ADDRESSES_TO         ("addressesTo",        false,  0),
    ADDRESSES_FROM       ("addressesFrom",      false,  0),
    DATE_SEND            ("dateSend",           false,  4),
    DATE_RECEIVED        ("dateReceived",       false,  4);

    private String columnName;
    private boolean primaryKey;
    private int type;

    // ============================================================
    // Constructor
    // ============================================================
    private DVInstanceDataColumns(String name, boolean primaryKey, int type) {
        this.columnName = name;
        this.primaryKey = primaryKey;
        this.type       = type;
    }

    // ============================================================
    // Column methods
    // ============================================================
    @Override
    public final String getColumnName() {
        return columnName;
    }

    @Override
    public final int getColumnType() {
        return type;
    }

    @Override
    public final boolean isPrimaryKey() {
        return primaryKey;
    }

    // ============================================================
    // Override Object
    // ============================================================
    @Override
    public String toString() {
        // Returns the camel-case column name rather than the constant name, e.g. "fileName" for
        // FILE_NAME.
        return columnName;
    }
}
