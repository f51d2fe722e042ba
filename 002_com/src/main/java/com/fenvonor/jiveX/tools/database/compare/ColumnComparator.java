package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.database.structure.ColumnTypes;

import java.util.Objects;

/**
 * Compare two columns and write differences to the writer.
 *
 */
final class ColumnComparator {

    /**
     * Only passed through to the added and removed reports.
     */
    private final boolean isPrimaryKey;
    private final DifferencesWriter writer;

    /**
     * Constructor.
     *
     * @param writer  Writer for reporting differences.
     * @param isPrimaryKey
     *      Flag for column being part of the primary key.
     */
    ColumnComparator( DifferencesWriter writer, boolean isPrimaryKey ) {
        // A null writer fails here rather than at the first report.
        this.writer = Objects.requireNonNull( writer );
        this.isPrimaryKey = isPrimaryKey;
    }

    /**
     * Compare two columns and write any differences to the writer.
     *
     * @param tableName
     *      Name of the inspected table.
     * @param olderColumn
     *      Original version of the column.
     * @param newerColumn
     *      Modified version of the column.
     */
    final void compare( String tableName, ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {

        // At least one column must be non-null. Two nulls reach the else branch, whose checks
        // dereference both columns.
        if ( Comparisons.isColumnAdded( olderColumn, newerColumn ) ) {
            writer.writeColumnAdded( tableName, newerColumn.getColumnName(), isPrimaryKey );
        }
        else if ( Comparisons.isColumnRemoved( olderColumn, newerColumn ) ) {
            writer.writeColumnRemoved( tableName, olderColumn.getColumnName(), isPrimaryKey );
        }
        else {
            // Flag has changed.
            if ( Comparisons.isColumnFlagChanged( olderColumn, newerColumn ) ) {
                writer.writeColumnChanged( tableName, newerColumn.getColumnName(), ChangeContent.COLUMN_FLAG, olderColumn.getColumnFlag(), newerColumn.getColumnFlag() );
            }

            // Type has changed.
            if ( Comparisons.isColumnTypeChanged( olderColumn, newerColumn ) ) {
                // Types are reported by name, not by numeric code.
                writer.writeColumnChanged( tableName, newerColumn.getColumnName()
                                         , ChangeContent.COLUMN_TYPE
                                         , ColumnTypes.getName( olderColumn.getColumnType() )
                                         , ColumnTypes.getName( newerColumn.getColumnType() ) );
            }

            // Column size has changed
            if ( Comparisons.isColumnSizeChanged( olderColumn, newerColumn ) ) {
                writer.writeColumnChanged( tableName, newerColumn.getColumnName(), ChangeContent.COLUMN_SIZE, olderColumn.getColumnSize(), newerColumn.getColumnSize() );
            }

            // Default value changed
            if ( Comparisons.isDefaultValueChanged( olderColumn, newerColumn ) ) {
                writer.writeColumnChanged( tableName, newerColumn.getColumnName(), ChangeContent.DEFAULT_VALUE, olderColumn.getDefaultValue(), newerColumn.getDefaultValue() );
            }
        }
    }
}
