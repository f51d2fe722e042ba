/*
 * Collects the distinct names of tables, columns, indices or foreign keys from any number of lists
 * or arrays, and finds a single column, index or foreign key by name. The name collectors merge
 * names from the older and newer versions into one sorted set that a caller can walk, as
 * AlterTableCreator does for indices. It looks up each name in both versions, and a null lookup
 * result is read by Comparisons as absent in that version.
 */
package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.jiveX.tools.database.structure.ColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.ForeignIndexStatement;
import com.fenvonor.jiveX.tools.database.structure.IndexStatement;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.core.text.CaselessStringComparator;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility methods related to columns.
 *
 */
final class Column {

    static Set<String> getTableNames( TableMetaData[]... tableArrays ) {
        // Names equal apart from case count once, and TreeSet keeps the first spelling added, so
        // ID from the first array and id from the second give only ID. No arguments give an empty
        // set.
        Set<String> columnNames = new TreeSet<String>( new CaselessStringComparator() );
        for ( TableMetaData[] tables : tableArrays ) {
            for ( TableMetaData table : tables ) {
                columnNames.add( table.getTableName() );
            }
        }

        return columnNames;
    }

    static Set<String> getColumnNames( List<ColumnMetaData>... columnLists ) {
        Set<String> columnNames = new TreeSet<String>( new CaselessStringComparator() );
        for ( List<ColumnMetaData> columns : columnLists ) {
            for ( ColumnMetaData column : columns ) {
                columnNames.add( column.getColumnName() );
            }
        }

        return columnNames;
    }

    static Set<String> getColumnNames( ColumnMetaData[]... columnArrays ) {
        Set<String> columnNames = new TreeSet<String>( new CaselessStringComparator() );
        for ( ColumnMetaData[] columns : columnArrays ) {
            for ( ColumnMetaData column : columns ) {
                columnNames.add( column.getColumnName() );
            }
        }

        return columnNames;
    }

    static Set<String> getIndexNames( List<IndexStatement>... indexLists ) {
        Set<String> columnNames = new TreeSet<String>( new CaselessStringComparator() );
        for ( List<IndexStatement> indices : indexLists ) {
            for ( IndexStatement index : indices ) {
                columnNames.add( index.getName() );
            }
        }
        return columnNames;
    }

    static Set<String> getForeignKeyNames( List<ForeignIndexStatement>... foreignKeyLists ) {
        Set<String> columnNames = new TreeSet<String>( new CaselessStringComparator() );
        for ( List<ForeignIndexStatement> foreignKeys : foreignKeyLists ) {
            for ( ForeignIndexStatement foreignKey : foreignKeys ) {
                columnNames.add( foreignKey.getName() );
            }
        }
        return columnNames;
    }

    /**
     * Matching is exact and case-sensitive, unlike the caseless name sets, so a set entry ID does
     * not find a column named id; the first match wins and null means none.
     */
    static ColumnMetaData getColumnByName( List<ColumnMetaData> columns, String name ) {
        for ( ColumnMetaData column : columns ) {
            if ( Objects.equals( name, column.getColumnName() ) ) { return column; }
        }

        return null;
    }

    static ColumnMetaData getColumnByName( ColumnMetaData[] columns, String name ) {
        for ( ColumnMetaData column : columns ) {
            if ( Objects.equals( name, column.getColumnName() ) ) { return column; }
        }

        return null;
    }

    static ForeignIndexStatement getForeignKeyByName( List<ForeignIndexStatement> foreignKeys, String name ) {
        for ( ForeignIndexStatement foreignKey : foreignKeys ) {
            if ( Objects.equals( name, foreignKey.getName() ) ) { return foreignKey; }
        }

        return null;
    }

    /**
     * Calls equals on each index's own name, so every index in the list needs a non-null name,
     * while a null search name simply matches nothing.
     */
    static IndexStatement getIndexByName( List<IndexStatement> indeces, String name ) {
        for ( IndexStatement index : indeces ) {
            if ( index.getName().equals( name ) ) { return index; }
        }
        return null;
    }

    private Column() {
        // Util class, not runtime instance.
    }
}
