/*
 * Collects the names of the tables in the given list that contain a column with the given name,
 * keeping list order and skipping null entries.
 */
package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.jiveX.tools.database.structure.TableMetaData;

import java.util.ArrayList;
import java.util.List;

public class TableMetaDataUtil {
    public static List<String> findTablesForColumn(final List<TableMetaData> tables, final String columnName) {
        final List<String> list = new ArrayList<>(2);
        for (final TableMetaData tableMetaData : tables) {
            if ((tableMetaData != null) && tableMetaData.containsColumnMetaData(columnName)) {
                list.add(tableMetaData.getTableName());
            }
        }

        return list;
    }
}
