package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;

import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * A IndexComparator can compare a older index with the new index.
 *
 */
final class IndexComparator
{
    private final DifferencesWriter writer;

    /**
     * Creates a new IndexComparator instance.
     * @param writer the DifferencesWriter for writing the Differences.
     */
    IndexComparator(final DifferencesWriter writer) {
        // A null writer fails here at construction rather than at the first difference.
        this.writer = Objects.requireNonNull(writer);
    }

    /**
     * Compares the given indices. This is only possible when both indices were not <code>null</code>.
     * @param tableName the name of the table. the index belongs to this table.
     * @param olderIndex all data of the older index
     * @param newerIndex all data of the newer index
     */
    void compare(final String tableName, final IndexStatement olderIndex, final IndexStatement newerIndex) {
        // An added or removed index produces a single line; its type and columns are not compared.
        if (Comparisons.isForeignKeyOrIndexAdded(olderIndex, newerIndex)) {
            writer.writeIndexAdded(tableName, newerIndex.getName());

        } else if (Comparisons.isForeignKeyOrIndexRemoved(olderIndex, newerIndex)) {
            writer.writeIndexRemoved(tableName, olderIndex.getName());

        } else {
            // Reported under the newer index's name. Both indices are read in this branch.
            if (Comparisons.isTypeChanged(olderIndex, newerIndex)) {
                writer.writeIndexChanged(tableName, newerIndex.getName(),
                        ChangeContent.INDEX_TYPE, olderIndex.getType(), newerIndex.getType());
            }

            final Vector<ColumnMetaData> olderColumns = olderIndex.getColumNames();
            final Vector<ColumnMetaData> newerColumns = newerIndex.getColumNames();

            // Column lines for the index follow the type line, in the iteration order of
            // columnNames.
            final Set<String> columnNames = Column.getColumnNames(olderColumns, newerColumns);
            for (final String columnName : columnNames) {

                final ColumnMetaData olderColumn = Column.getColumnByName(olderColumns, columnName);
                final ColumnMetaData newerColumn = Column.getColumnByName(newerColumns, columnName);
                compareColumn(tableName, newerIndex.getName(), olderColumn, newerColumn);
            }
        }
    }

    /**
     * Compares the given column of an index. This is only possible when both column were not <code>null</code>.
     * @param tableName the name of the table. The index belongs to this table.
     * @param indexName the name of the index. The column belongs to the index.
     * @param olderColumn all data of the older column
     * @param newerColumn all data of the newer column
     */
    private final void compareColumn(final String tableName, final String indexName, final ColumnMetaData olderColumn, final ColumnMetaData newerColumn) {
        // The checks are exclusive, so an added or removed column is never also reported for its
        // length. The length comparison runs only when neither of the first two applies.
        if (Comparisons.isColumnAdded(olderColumn, newerColumn)) {
            writer.writeIndexColumnAdded(tableName, indexName, newerColumn.getColumnName());

        } else if (Comparisons.isColumnRemoved(olderColumn, newerColumn)) {
            writer.writeIndexColumnRemoved(tableName, indexName, olderColumn.getColumnName());

        } else if (Comparisons.isIndexLengthChanged(olderColumn, newerColumn)) {
            writer.writeIndexColumnChanged(tableName, indexName, newerColumn.getColumnName(),
                    ChangeContent.INDEX_LENGTH, olderColumn.getIndexLength(), newerColumn.getIndexLength());
        }
    }
}
