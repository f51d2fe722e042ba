/*
 * Tracks a contiguous block of dynamic columns inside the inherited column list, starting at
 * dynamicFieldsOffset and dynamicFieldsCount entries long. Only addDynamicField grows the block,
 * and only at a position inside it or directly after its last entry. The other methods read just
 * that range, to append its column names to SQL, copy it out, or search it by name.
 */
package com.fenvonor.jiveX.tools.database.structure;

public class DynamicTableMetaData extends TableMetaData
{
    /**
     * Starts at 0; together with the offset it covers columns from dynamicFieldsOffset up to, but
     * not including, dynamicFieldsOffset + dynamicFieldsCount.
     */
    private int dynamicFieldsCount;
    private int dynamicFieldsOffset;
    private String dynamicFieldsAfter;


    public DynamicTableMetaData(TableMetaData study)
    {
        // An offset of -1 marks a table without a dynamic block, so every addDynamicField call on
        // it throws.
        this(study, -1, null);
    }

    public DynamicTableMetaData(TableMetaData tableMetaData, int dynamicFieldsOffset, String dynamicFieldsAfter)
    {
        super (tableMetaData);
        this.dynamicFieldsOffset = dynamicFieldsOffset;
        this.dynamicFieldsAfter = dynamicFieldsAfter;
    }

    public final int getDynamicFieldsCount()
    {
        return dynamicFieldsCount;
    }
    public final boolean hasDynamicFields()
    {
        return dynamicFieldsCount > 0;
    }

    public final void addDynamicField(ColumnMetaData column, int index) throws IllegalStateException
    {
        if (dynamicFieldsOffset == -1)
        {
             throw new IllegalStateException("Unknown database field in table \"" +
                    getTableName() + "\" with name \"" + column.getColumnName() + "\"!");       
        }
        // The upper bound is inclusive so a field can go directly after the current block; e.g.
        // offset 5 and count 2 accept indexes 5 to 7.
        if (index >= dynamicFieldsOffset && index <= dynamicFieldsOffset + dynamicFieldsCount)
        {
            this.addColumn(column, index);
            dynamicFieldsCount++;
            if (logger.infoIsEnabled())
            {
                logger.info("Added new dynamic free field `" + column.columnName + "` at index position " + index +
                        ". Total dynamic free field count: " + dynamicFieldsCount);
            }
        }
        else
        {
            throw new IllegalStateException("Unknown database field in table \"" +
                    getTableName() + "\" with name \"" + column.getColumnName() +
                    "\"! Dynamic fields should be added directly after field \"" +
                    this.dynamicFieldsAfter + "\".");
        }
    }

    public final StringBuilder appendDynamicFieldNames(StringBuilder sql)
    {
        if (dynamicFieldsCount > 0)
        {
            // Names are joined with ", " and no leading separator; with no dynamic fields nothing
            // is appended and sql is returned unchanged.
            int max = dynamicFieldsOffset + dynamicFieldsCount;
            for (int i = dynamicFieldsOffset; i < max; i++)
            {
                if (i > dynamicFieldsOffset)
                {
                    sql.append (", ");
                }
                sql.append(columns.get(i).getColumnName());
            }
        }
        return sql;
    }

    public final ColumnMetaData[] getDynamicColumns()
    {
        // The array length equals the count, so an empty array comes back when there are no
        // dynamic fields.
        ColumnMetaData[] dynamic = new ColumnMetaData[dynamicFieldsCount];
        if ( dynamicFieldsCount > 0 )
        {
            for ( int i = 0 ; i < dynamicFieldsCount ; i++ )
            {
                dynamic[i] = columns.get ( dynamicFieldsOffset + i );
            }
        }
        return dynamic;
    }

    public final boolean containsDynamicField(String fieldName)
    {
        if (dynamicFieldsCount > 0)
        {
            int max = dynamicFieldsOffset + dynamicFieldsCount;
            for (int i = dynamicFieldsOffset; i < max; i++)
            {
                String columnName = columns.get(i).getColumnName();
                // The comparison is exact and case-sensitive.
                if (columnName.equals(fieldName))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
