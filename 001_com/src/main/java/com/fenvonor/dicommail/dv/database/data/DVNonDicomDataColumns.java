/*
 * Defines the non-DICOM table's columns with name, primary-key flag and an integer type code,
 * returned unchanged by the DatabaseColumn methods. DVNonDicomData takes toString, the column
 * name, as its map key and print label, so both depend on the names listed here.
 */
package com.fenvonor.dicommail.dv.database.data;

import com.fenvonor.dicommail.database.data.DatabaseColumn;

public enum DVNonDicomDataColumns implements DatabaseColumn {

    /**
     * Sole primary-key constant; DVNonDicomData treats a value of 0 here as no key set.
     */
    JIVE_NON_DICOM_DATA_ID("jiveNonDicomDataID", true,   2),

    JIVE_STUDY_DATA_ID    ("jiveStudyDataID",    false,  2),
    FILE_NAME             ("fileName",           false,  0),
    FILE_SIZE             ("fileSize",           false,  2),
    ORIGIN_FILE_NAME      ("originFileName",     false,  0),
    ADDRESSES_TO          ("addressesTo",        false,  0),
    ADDRESSES_FROM        ("addressesFrom",      false,  0),
    DATE_SEND             ("dateSend",           false,  4),
    DATE_RECEIVED         ("dateReceived",       false,  4);

    private String columnName;
    private boolean primaryKey;
    private int type;

    // ============================================================
    // Constructor
    // ============================================================
    private DVNonDicomDataColumns(String name, boolean primaryKey, int type) {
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
        // Gives the column name, e.g. "originFileName" for ORIGIN_FILE_NAME, not the enum
        // constant's name.
        return columnName;
    }
}
