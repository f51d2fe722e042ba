/*
 * Lists the series table's columns, each with a column name, primary-key flag and integer type
 * code, returned unchanged through DatabaseColumn. DVSeriesData uses toString, the column name, as
 * its map key and print label, so renaming an entry here changes both.
 */
package com.fenvonor.dicommail.dv.database.data;

import com.fenvonor.dicommail.database.data.DatabaseColumn;

public enum DVSeriesDataColumns implements DatabaseColumn {

    /**
     * The only primary-key constant; DVSeriesData treats 0 in this column as no key set.
     */
    JIVE_SERIES_DATA_ID   ("jiveSeriesDataID",       true,  2),

    /**
     * Type codes follow the storage in DVSeriesData: columns held as longs (both IDs and
     * imageCount) share code 2, the four first/last date columns share 4, and all other text
     * columns, seriesDate and seriesTime included, use 0.
     */
    JIVE_STUDY_DATA_ID    ("jiveStudyDataID",        false, 2),
    SERIES_INSTANCE_UID   ("seriesInstanceUID",      false, 0),
    SERIES_DESCRIPTION    ("seriesDescription",      false, 0),
    SERIES_NUMBER         ("seriesNumber",           false, 0),
    SERIES_DATE           ("seriesDate",             false, 0),
    SERIES_TIME           ("seriesTime",             false, 0),
    MODALITY              ("modality",               false, 0),
    IMAGE_COUNT           ("imageCount",             false, 2),
    ADDRESSES_TO          ("addressesTo",            false, 0),
    ADDRESSES_FROM        ("addressesFrom",          false, 0),
    SIGNATURES            ("signatures",             false, 0),
    DATE_SEND_FIRST       ("dateSendFirst",          false, 4),
    DATE_SEND_LAST        ("dateSendLast",           false, 4),
    DATE_RECEIVED_FIRST   ("dateReceivedFirst",      false, 4),
    DATE_RECEIVED_LAST    ("dateReceivedLast",       false, 4);

    private String columnName;
    private boolean primaryKey;
    private int type;

    // ============================================================
    // Constructor
    // ============================================================
    private DVSeriesDataColumns(String name, boolean primaryKey, int type) {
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
        // Returns the camel-case column name, e.g. "dateSendFirst" for DATE_SEND_FIRST, not the
        // constant's own name.
        return columnName;
    }
}
