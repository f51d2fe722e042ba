/*
 * Answers yes-or-no questions about two versions of a table, column, index or foreign key, with
 * null standing for an object missing from that version. The added and removed tests accept null
 * on either side. Every other test reads a property from both arguments, so both must be non-null.
 * That is why ColumnComparator checks added and removed first and only then runs the property
 * tests.
 */
package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignIndexStatement;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;

import java.util.Objects;

/**
 * Compare two versions of an object and return relevant information.
 *
 */
final class Comparisons {


    /**
     * Two nulls count as neither added nor removed; the same holds for the column and index
     * variants below.
     */
    static boolean isTableAdded( TableMetaData olderTable, TableMetaData newerTable ) {
        return olderTable == null && newerTable != null;
    }

    static boolean isTableRemoved( TableMetaData olderTable, TableMetaData newerTable ) {
        return olderTable != null && newerTable == null;
    }

    static boolean isColumnAdded( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return olderColumn == null && newerColumn != null;
    }

    static boolean isColumnRemoved( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return olderColumn != null && newerColumn == null;
    }


    /**
     * Accepts nulls: a missing column against a named one counts as a change, two missing columns
     * do not. Names are compared case-sensitively, so Id versus ID is a change.
     */
    static boolean isColumnNameChanged( ColumnMetaData oldColumn, ColumnMetaData newColumn ) {
        String oldColumnName = ( oldColumn == null ) ? null : oldColumn.getColumnName();
        String newColumnName = ( newColumn == null ) ? null : newColumn.getColumnName();
        return ! Objects.equals( oldColumnName, newColumnName );
    }

    /**
     * Objects.equals treats two null flags as equal and a null flag against a set one as changed.
     */
    static boolean isColumnFlagChanged( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return ! Objects.equals( olderColumn.getColumnFlag(), newerColumn.getColumnFlag() );
    }

    static boolean isColumnTypeChanged( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return olderColumn.getColumnType() != newerColumn.getColumnType();
    }

    static boolean isColumnSizeChanged( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return olderColumn.getColumnSize() != newerColumn.getColumnSize();
    }

    /**
     * A null default on one side and a value on the other counts as changed; two nulls are
     * unchanged.
     */
    static boolean isDefaultValueChanged( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return ! Objects.equals( olderColumn.getDefaultValue(), newerColumn.getDefaultValue() );
    }

    // Index (primary, secondary)

    static boolean isIndexLengthChanged( ColumnMetaData olderColumn, ColumnMetaData newerColumn ) {
        return olderColumn.getIndexLength() != newerColumn.getIndexLength();
    }


    static boolean isForeignKeyOrIndexAdded( IndexStatement olderIndex, IndexStatement newerIndex ) {
        return olderIndex == null && newerIndex != null;
    }

    static boolean isForeignKeyOrIndexRemoved( IndexStatement olderIndex, IndexStatement newerIndex ) {
        return olderIndex != null && newerIndex == null;
    }

    /**
     * Both indices must be non-null; types are compared by equals, with two null types counting as
     * equal.
     */
    static boolean isTypeChanged( IndexStatement olderIndex, IndexStatement newerIndex ) {
        return ! Objects.equals( olderIndex.getType(), newerIndex.getType() );
    }


    // Foreign key

    static boolean isReferencesChanged( ForeignIndexStatement olderForeignKey, ForeignIndexStatement newerForeignKey ) {
        return ! Objects.equals( olderForeignKey.getReferences(), newerForeignKey.getReferences() );
    }

    static boolean isForeignNamesChanged( ForeignIndexStatement olderForeignKey, ForeignIndexStatement newerForeignKey ) {
        return ! Objects.equals( olderForeignKey.getForeignNames(), newerForeignKey.getForeignNames() );
    }


    private Comparisons() {
        // Util class, not runtime instance.
    }
}
