/*
 * Extends a table with a contiguous block of dynamic columns that begins at anchorIndex, the slot
 * just after a named anchor column; TableFactory.wrapDynamicFields builds it from a finished
 * table. addDynamicField inserts into that block and raises dynamicFieldCount. Every reader walks
 * columns from anchorIndex for dynamicFieldCount entries, so the block must stay in place and
 * unbroken.
 */
package com.fenvonor.jiveX.tools.database.structure;

public class DynamicFieldTable extends Table 
{
    private int dynamicFieldCount;
    /**
     * Position where the first dynamic column goes, one past the anchor column; -1, as passed by
     * the one-argument constructor, makes addDynamicField reject every call.
     */
    private int anchorIndex;
    private String anchorFieldName;

    /**
     * Creates a new instance of DynamicFieldTable
     */
    public DynamicFieldTable(Table srcTable)
    {
    	this(srcTable, -1, null);
    }
    
    /**
     * Creates a new instance of DynamicFieldTable
     */
    public DynamicFieldTable(Table srcTable, int anchorIndex, String anchorFieldName)
    {
        super(srcTable);
        this.anchorIndex = anchorIndex;
        this.anchorFieldName = anchorFieldName;
    }

    /** 
     * Returns the number of dynamic fields. 
     */
    public final int getDynamicFieldCount() { return dynamicFieldCount; }
    public final boolean hasDynamicFields() { return dynamicFieldCount > 0; }
    
    public final void addDynamicField(ColumnMetaData newColumnMeta, int index) throws IllegalStateException
    {
    	// Accepted positions run from anchorIndex to anchorIndex + dynamicFieldCount inclusive,
    	// which keeps the block contiguous: with anchorIndex 5 and two fields present, 5 to 7 pass
    	// and 8 throws.
    	if (anchorIndex == -1)
    	{
    		throw new IllegalStateException("Unknown database field in table \"" + getName() + "\" with name \"" + newColumnMeta.getColumnName() + "\"!");
    	}
    	else if ((index < anchorIndex) || (index > anchorIndex + dynamicFieldCount))
    	{
    		throw new IllegalStateException("Unknown database field in table \"" + getName() + "\" with name \"" + newColumnMeta.getColumnName() + "\"! Dynamic fields should be added directly after field \"" + anchorFieldName + "\".");
    	}

    	insertColumn(newColumnMeta, index);
    	// Counted only after insertColumn returns, so a failed insert leaves the count unchanged.
    	dynamicFieldCount++;

    	if (log.infoIsEnabled())
    	{
    		log.info("Added new dynamic free field `" + newColumnMeta.columnName + "` at index position " + index + ". Total dynamic free field count: " + dynamicFieldCount);
    	}
    }

    public final StringBuilder appendDynamicFieldNames(StringBuilder sbstring)
    {
    	if(dynamicFieldCount > 0)
    	{
    		// Names come out comma-separated in column order; with no dynamic fields the builder
    		// is returned unchanged.
    		for(int i = anchorIndex; i < anchorIndex + dynamicFieldCount; i++)
    		{
    			if (i > anchorIndex)
    			{
    				sbstring.append(", ");
    			}
    			ColumnMetaData column = columns.get(i);
    			sbstring.append(column.getColumnName());
    		}
    	}

    	return sbstring;
    }
    
    public final ColumnMetaData[] getDynamicFields()
    {
    	ColumnMetaData[] returnFields = new ColumnMetaData[dynamicFieldCount];

    	if(dynamicFieldCount > 0)
    	{
    		for(int i = 0; i < dynamicFieldCount; i++)
    		{
    			returnFields[i] = columns.get(anchorIndex + i);
    		}
    	}

    	return returnFields;
    }
    
    public final boolean containsDynamicField(String strFieldName)
    {
    	if(dynamicFieldCount > 0)
    	{
    		for(int i = anchorIndex; i < anchorIndex + dynamicFieldCount; i++)
    		{
    			ColumnMetaData colmd = columns.get(i);

    			if (colmd.getColumnName().equals(strFieldName))
    			{
    				return true;
    			}
    		}
    	}

    	return false;
    }

}
