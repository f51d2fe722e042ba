package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignIndexStatement;

import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * A ForeignKeyComparator can compare a older foreign-key with the new foreign-key.
 *
 */
final class ForeignKeyComparator
{
    private final DifferencesWriter writer;

    /**
     * Creates a new ForeignKeyComparator instance.
     * @param writer the DifferencesWriter for writing the Differences.
     */
    ForeignKeyComparator(final DifferencesWriter writer) {
        // A null writer fails here at construction rather than at the first difference.
        this.writer = Objects.requireNonNull(writer);
    }

    /**
     * Compares the given indices. This is only possible when both indices were not <code>null</code>.
     * @param tableName the name of the table. the foreign-key belongs to this table.
     * @param olderForeignKey all data of the older index
     * @param newerForeignKey all data of the newer index
     */
    final void compare(final String tableName, final ForeignIndexStatement olderForeignKey, final ForeignIndexStatement newerForeignKey) {
        // Added and removed are exclusive branches. Such a key gets a single line, and its
        // references, type and columns are not compared.
        if (Comparisons.isForeignKeyOrIndexAdded(olderForeignKey, newerForeignKey)) {
            writer.writeForeignKeyAdded(tableName, newerForeignKey.getName());
        } else if (Comparisons.isForeignKeyOrIndexRemoved(olderForeignKey, newerForeignKey)) {
            writer.writeForeignKeyRemoved(tableName, olderForeignKey.getName());

        } else {
            if (Comparisons.isReferencesChanged(olderForeignKey, newerForeignKey)) {
                // Changes are reported under the newer key's name. This branch reads both keys.
                writer.writeForeignKeyChanged(tableName, newerForeignKey.getName(),
                        ChangeContent.REFERENCES, olderForeignKey.getReferences(), newerForeignKey.getReferences());
            }
            if (Comparisons.isTypeChanged(olderForeignKey, newerForeignKey)) {
                // Type and foreign-name changes go through writeIndexChanged, so their lines carry
                // the INDEX label, not FOREIGN_KEY.
                writer.writeIndexChanged(tableName, newerForeignKey.getName(),
                        ChangeContent.INDEX_TYPE, olderForeignKey.getType(), newerForeignKey.getType());
            }

            final Vector<ColumnMetaData> olderColumns = olderForeignKey.getColumNames();
            final Vector<ColumnMetaData> newerColumns = newerForeignKey.getColumNames();

            // Each collected name is looked up in both column lists, and compareColumn decides
            // from the two results whether the column was added or removed.
            final Set<String> columnNames = Column.getColumnNames(olderColumns, newerColumns);
            for (final String columnName : columnNames) {
                final ColumnMetaData olderColumn = Column.getColumnByName(olderColumns, columnName);
                final ColumnMetaData newerColumn = Column.getColumnByName(newerColumns, columnName);
                compareColumn(tableName, newerForeignKey.getName(), olderColumn, newerColumn);
            }

            if (Comparisons.isForeignNamesChanged(olderForeignKey, newerForeignKey)) {
                writer.writeIndexChanged(tableName, newerForeignKey.getName(),
                        ChangeContent.FOREIGN_NAMES, olderForeignKey.getForeignNames(), newerForeignKey.getForeignNames());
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
        // Only additions and removals are reported for foreign-key columns. The index length,
        // which IndexComparator compares, is not checked here.
        if (Comparisons.isColumnAdded(olderColumn, newerColumn)) {
            writer.writeForeignKeyColumnAdded(tableName, indexName, newerColumn.getColumnName());
        } else if (Comparisons.isColumnRemoved(olderColumn, newerColumn)) {
            writer.writeForeignKeyColumnRemoved(tableName, indexName, olderColumn.getColumnName());
        }
    }
}
