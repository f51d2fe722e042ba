package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/**
 * A Table holds the definition of one database table: its name, its columns in order, its primary
 * key columns, its indexes and foreign keys, and optionally the table it references.
 */
public class Table
{
    protected static final Logger log = LoggerFactory.getInstance("database");

    private String name;

    /**
     * All columns of this table, in definition order.
     */
    protected Vector<ColumnMetaData> columns;

    private Vector<ColumnMetaData> keyColumns;
    private Vector<IndexMetaData> indexes;
    private Vector<ForeignKeyMetaData> foreignKeys;

    private boolean referencing;
    private Table referencedTable;

    /**
     * Creates a new, empty table definition.
     * @param tableName The name of the table.
     */
    public Table(String tableName)
    {
        name = tableName;
        columns = new Vector<ColumnMetaData>();
        keyColumns = new Vector<ColumnMetaData>();
        indexes = new Vector<IndexMetaData>();
        foreignKeys = new Vector<ForeignKeyMetaData>();
    }

    /**
     * Creates a copy of the given table definition; the lists are copied, the column objects are
     * shared.
     * @param srcTable The table to copy.
     */
    public Table(Table srcTable)
    {
        name = srcTable.name;
        columns = new Vector<ColumnMetaData>(srcTable.columns);
        keyColumns = new Vector<ColumnMetaData>(srcTable.keyColumns);
        indexes = new Vector<IndexMetaData>(srcTable.indexes);
        foreignKeys = new Vector<ForeignKeyMetaData>(srcTable.foreignKeys);
        referencing = srcTable.referencing;
        referencedTable = srcTable.referencedTable;
    }

    public String getName()
    {
        return name;
    }

    public void setReferencing(boolean referencing)
    {
        this.referencing = referencing;
    }

    public void setReferencedTable(Table table)
    {
        referencedTable = table;
    }

    public void addColumn(ColumnMetaData column)
    {
        columns.add(column);
    }

    /**
     * Inserts a column at the given position; the columns from there on move back by one.
     */
    protected void insertColumn(ColumnMetaData column, int index)
    {
        columns.insertElementAt(column, index);
    }

    public void addKeyColumn(ColumnMetaData column)
    {
        keyColumns.add(column);
    }

    public void addIndex(IndexMetaData index)
    {
        indexes.add(index);
    }

    public void addForeignKey(ForeignKeyMetaData key)
    {
        foreignKeys.add(key);
    }

    /**
     * Returns all columns of this table, in definition order.
     * @return A new array holding the columns.
     */
    public ColumnMetaData[] getColumns()
    {
        return columns.toArray(new ColumnMetaData[columns.size()]);
    }

    /**
     * Finds the DICOM column that holds the given tag.
     * @param tag The DICOM tag.
     * @return The first column of this table for the tag, or null.
     */
    public DicomColumnMetaData findColumn(DicomTag tag)
    {
        for (ColumnMetaData column : columns)
        {
            if (column instanceof DicomColumnMetaData && tag.equals(((DicomColumnMetaData)column).getDicomTag()))
            {
                return (DicomColumnMetaData)column;
            }
        }

        return null;
    }

    /**
     * Finds a column by its exact, case-sensitive name.
     * @param columnName The name of the column.
     * @return The first column with that name, or null.
     */
    public ColumnMetaData findColumnByName(String columnName)
    {
        for (ColumnMetaData column : columns)
        {
            if (columnName.equals(column.getColumnName()))
            {
                return column;
            }
        }

        return null;
    }
}
