/*
 * Turns one table element of the configuration into a Table: its name attribute names the table,
 * an optional referenceTable is looked up in the collection being built, and each child element is
 * dispatched by name to the primary key, foreign key or secondary key reader, skipped if it is a
 * Description, or read as a plain column. Columns are added in the order the children appear. When
 * dynamicFieldsAfter is set, the finished table is wrapped by wrapDynamicFields so dynamic columns
 * can later be inserted after the named column.
 */
package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

public class TableFactory 
{
    //==========================================================
    // Constants
    //==========================================================
    private static final String DYNAMIC_FIELDS_AFTER_KEY     = "dynamicFieldsAfter";
    private static final String REFERENCE_TABLE_KEY          = "referenceTable";
    
    //==========================================================
    // Element names
    //==========================================================
    private static final String SECONDARY_KEY_ELEMENT        = "SecondaryKey";
    private static final String DESCRIPTION_ELEMENT          = "Description";
    private static final String FOREIGN_KEY_ELEMENT          = "ForeignKey";
    private static final String PRIMARY_KEY_ELEMENT          = "PrimaryKey";
    
    //==========================================================
    // Attribute names
    //==========================================================
    private static final String INDEX_LENGTH_ATTRIBUTE       = "indexLength";
    private static final String FOREIGN_NAME_ATTRIBUTE       = "foreignName";
    private static final String REFERENCE_ATTRIBUTE          = "reference";
    private static final String TYPE_ATTRIBUTE               = "type";
    private static final String NAME_ATTRIBUTE               = "name";

    //==========================================================
    // Konstruktoren
    //==========================================================
    private TableFactory()
    {        
    }
    
    public static Table createTable(ConfigurationElement tableConfig, TableCollection tables) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException
    {
        // Takes the first value of the name attribute and casts it to String.
        String tableName = (String) tableConfig.getAttribute(NAME_ATTRIBUTE).elementAt(0);
        String dynFieldAfter = tableConfig.getStringValue(DYNAMIC_FIELDS_AFTER_KEY, null);
        
        Table table = new Table(tableName);
        
        String referencedTableName = tableConfig.getStringValue(REFERENCE_TABLE_KEY, null);
        // The reference is only set if the named table is already in the collection, so it must
        // appear earlier in the configuration or in an earlier load; otherwise the table is built
        // as not referencing, without an error.
        if (referencedTableName != null && tables.hasTable(referencedTableName))
        {
        	Table referencedTable = tables.getTable(referencedTableName);
        	
        	table.setReferencing(true);
        	table.setReferencedTable(referencedTable);
        }
        
        Vector<ConfigurationElement> children = tableConfig.getAllChildren();
        for (ConfigurationElement ele : children)
        {
        	String elementName = ele.getName();
        	
        	if (elementName.equals(PRIMARY_KEY_ELEMENT))
        	{
        		readPrimaryKey(table, ele);
        	}
        	else if (elementName.equals(FOREIGN_KEY_ELEMENT))
        	{
        		readForeignKey(table, ele);
        	}
        	else if (elementName.equals(SECONDARY_KEY_ELEMENT))
        	{
        		readSecondaryKey(table, ele);
        	}
        	else if (elementName.equals(DESCRIPTION_ELEMENT))
        	{
        		// descriptions are ignored
        	}
        	else
        	{
                // Any child with an unrecognised element name is treated as a column definition.
                ColumnMetaData colmd = ColumnMetaDataFactory.getColumnFromConfig(ele);
                
                table.addColumn(colmd);
        	}
        }
        
        // Wrapping comes after all children are read so the anchor search sees the complete column
        // list, primary key columns included.
        if (dynFieldAfter != null)
        {
        	return wrapDynamicFields(table, dynFieldAfter);
        }
        
        return table;
    }
    
    private static void readPrimaryKey(Table tab, ConfigurationElement parentElement) throws ClassNotFoundException, InstantiationException, IllegalAccessException, ConfigurationException
    {
    	Vector<ConfigurationElement> children = parentElement.getAllChildren();
    	
    	for (ConfigurationElement ele : children)
    	{
            ColumnMetaData colmd = ColumnMetaDataFactory.getColumnFromConfig(ele);
            
            // Each key column is recorded as a key and also as an ordinary column, so it takes its
            // place in the column order where the PrimaryKey element stands.
            tab.addKeyColumn(colmd);
            tab.addColumn(colmd);
    	}
    }
    
    private static void readForeignKey(Table tab, ConfigurationElement parentElement) throws ConfigurationException
    {
        ForeignKeyMetaData key = new ForeignKeyMetaData();
        
        if (parentElement.checkForAttribute(NAME_ATTRIBUTE))
        {
        	key.setName(parentElement.getStringValue(NAME_ATTRIBUTE));
        }
        
        key.setReferencedTable(parentElement.getStringValue(REFERENCE_ATTRIBUTE));
        
        Vector<ConfigurationElement> children = parentElement.getAllChildren();
        
        for (ConfigurationElement ele : children)
        {
            String name = ele.getStringValue(NAME_ATTRIBUTE);
            
            ColumnMetaData colmd = new ColumnMetaData(name, null);
            
            key.addColumn(colmd);

            // Without foreignName the referenced column shares the local name: a child named
            // STUDY_ID maps to STUDY_ID in the referenced table.
            if (ele.checkForAttribute(FOREIGN_NAME_ATTRIBUTE))
            {
            	key.addReferencedColumn(ele.getStringValue(FOREIGN_NAME_ATTRIBUTE));
            }
            else
            {
            	key.addReferencedColumn(name);
            }
        }
        
        tab.addForeignKey(key);
    }
    
    private static void readSecondaryKey(Table table, ConfigurationElement parentElement) throws ConfigurationException
    {
    	IndexMetaData index = new IndexMetaData();
        
        if (parentElement.checkForAttribute(NAME_ATTRIBUTE))
        {
        	index.setName(parentElement.getStringValue(NAME_ATTRIBUTE));
        }        
        
        // type is optional; IndexMetaData treats the index as unique only when it equals "unique",
        // ignoring case.
        if (parentElement.checkForAttribute(TYPE_ATTRIBUTE))
        {
        	index.setType(parentElement.getStringValue(TYPE_ATTRIBUTE));
        }
        
        Vector<ConfigurationElement> children = parentElement.getAllChildren();
        
        for (ConfigurationElement ele : children)
        {
            String columName = ele.getStringValue(NAME_ATTRIBUTE);
            
            ColumnMetaData colmd = new ColumnMetaData(columName, null);
            
            // indexLength is optional; buildCreateSql writes it after the column name only when it
            // is above zero.
            if (ele.checkForAttribute(INDEX_LENGTH_ATTRIBUTE))
            {
            	colmd.setIndexLength(ele.getIntValue(INDEX_LENGTH_ATTRIBUTE));
            }
            
            index.addColumn(colmd);
        }

        table.addIndex(index);
    }
    
    public static Table wrapDynamicFields(Table srcTable, String anchorFieldName)
    {
    	ColumnMetaData[] tableColumns = srcTable.getColumns();
    	DynamicFieldTable dstTable = null;
    	int columnIndex = -1;
    	
    	for (int i = 0; i < tableColumns.length; i++)
    	{
    		String columnName = tableColumns[i].getColumnName();
    		
    		// Exact, case-sensitive match; the loop stops at the first column with that name.
    		if (anchorFieldName.equals(columnName))
    		{
    			columnIndex = i;
                break;
    		}
    	}

    	// anchorIndex is the slot after the anchor: columns [ID, NAME, DESC] with anchor NAME give
    	// 1 + 1 = 2. If no column matches, columnIndex stays -1 and the block starts at index 0.
    	dstTable = new DynamicFieldTable(srcTable, columnIndex + 1, anchorFieldName);
    	
    	return dstTable;
    }
}
