/*
 * Holds an ordered list of Table definitions read from XML configuration and answers lookups by
 * table name, column name or DicomTag. Each top-level child of the XML root becomes a table
 * through TableFactory.createTable, which is handed this collection so a table can resolve a
 * referenced table loaded before it. The constructor appends every table as read, whereas load,
 * loadElement and addTable go through putTable, which replaces a table of the same name. The tag
 * and column-name searches scan tables in list order and return the first match, so that order
 * decides which table wins when several hold the same column.
 */
package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * A TableCollection represents a collection of tables. Table names must be unique.
 * 
 */
public class TableCollection
{
	//==========================================================
    // Member variablen
    //==========================================================
    private Vector<Table> tables;

    //==========================================================
    // Konstruktoren
    //==========================================================
    /**
     * Creates a new instance of TableCollection
     */
    public TableCollection(InputStream xmlFile) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException
    {
    	RootElement configRoot = new RootElement(xmlFile);
    	Vector<ConfigurationElement> tableElements = configRoot.getAllChildren();
    	// Assigned before the loop so that createTable can already query this collection through
    	// hasTable and getTable; earlier tables are visible to later ones, while a null list would
    	// make hasTable report nothing.
    	tables = new Vector<Table>();
        for (int i = 0; i < tableElements.size(); i++)
        {
            ConfigurationElement tableElement = tableElements.elementAt(i);
            Table table = TableFactory.createTable(tableElement, this);
            
            // Plain add with no name check: a repeated name in the constructor's input leaves both
            // tables, and getTable then returns the first.
            tables.add(table);
        }
    }

    //==========================================================
    // Eigene Methoden
    //==========================================================
    public void load(InputStream xmlFile) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException
    {
    	RootElement configRoot = new RootElement(xmlFile);
    	// Merges into the existing list; tables already present stay unless a loaded table has the
    	// same name.
    	loadElement(configRoot);
    }

    public void loadElement(ConfigurationElement element) throws ClassCastException, ConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
    	Vector<ConfigurationElement> vtrChildren = element.getAllChildren();
    	for (int i = 0; i < vtrChildren.size(); i ++)
        {
        	ConfigurationElement ele = vtrChildren.elementAt(i);
        	
        	Table table = TableFactory.createTable(ele, this);
        	putTable(table);
        }
    }
    
    /**
     * Returns all tables of this collection.
     * @return All tables of this collection.
     */
    public Table[] getTables()
    {
    	// A fresh array each call, so reordering or clearing it does not touch the collection,
    	// though the Table objects themselves are shared.
    	Table[] tabout = new Table[tables.size()];
    	for (int i = 0; i < tabout.length; i++)
    	{
    		tabout[i] = tables.elementAt(i);
    	}
    	return tabout;
    }


    /**
     * Returns names of all tables.
     * @return Names of all tables.
     */
    public String[] getTableNames()
    {
        String names[] = new String[tables.size()];

        for(int i = 0; i < tables.size(); i++)
        {
            Table table = tables.elementAt(i);

            names[i] = table.getName();
        }

        return names;
    }

    /**
     * Gets the table with the specified name.
     * @param strTableName The name of the table.
     * @return The table data of the sepcified table.
     */
    public Table getTable(String strTableName)
    {
    	// A null name or list yields null rather than an exception; matching is exact and
    	// case-sensitive via String.equals.
    	if (tables == null || strTableName == null)
    	{
    		return null;
    	}
    	
        for(Table table : tables)
        {
            if(strTableName.equals(table.getName()))
            {
                return table;
            }
        }

        return null;
    }

    /**
     * Whether the collection contains the specified table.
     * @param strTableName The name of the table.
     * @return True if collection contains table, falso otherwise.
     */
    public boolean hasTable(String strTableName)
    {
    	if (tables == null)
    	{
    		return false;
    	}
    	
        for(Table table : tables)
        {
            if(strTableName.equals(table.getName()))
            {
                return true;
            }
        }

        return false;
    }

    public String findColumnName(DicomTag tag) throws ColumnNotFoundException
    {
        // Returns the column name from the first table in list order that has a column for the
        // tag; finding none throws, unlike findColumn, which returns null.
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	ColumnMetaData columnData = table.findColumn(tag);
        	if (columnData != null)
        	{
        		return columnData.getColumnName();
        	}
        }

        throw new ColumnNotFoundException("No column containing " + tag.toString() + " found.");
    }

    public Table findTable(DicomTag tag) throws TableNotFoundException
    {
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	ColumnMetaData columnData = table.findColumn(tag);
        	if (columnData != null)
        	{
        		return table;
        	}
        }

        throw new TableNotFoundException("No table containing " + tag.toString() + " found.");
    }

    /**
     * The parameter shadows the field, so this searches only the given vector, not the collection,
     * and returns null on no match.
     */
    public Table findTableIn(DicomTag tag, Vector<Table> tables)
    {
    	int tableSize = tables.size();
    	for (int i = 0; i < tableSize; i++)
    	{
    		Table table = tables.elementAt(i);
    		ColumnMetaData columnData = table.findColumn(tag);
    		if (columnData != null)
    		{
    			return table;
    		}
    	}
    	
    	return null;
    }
    
    public String findTableName(DicomTag tag) throws TableNotFoundException
    {
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	ColumnMetaData columnData = table.findColumn(tag);
        	if (columnData != null)
        	{
        		return table.getName();
        	}
        }

        throw new TableNotFoundException("No table containing " + tag.toString() + " found.");
    }

    /**
     * Same scan as findColumnName but hands back the column itself, or null when no table has the
     * tag.
     */
    public DicomColumnMetaData findColumn(DicomTag tag)
    {
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	DicomColumnMetaData columnData = table.findColumn(tag);
        	if (columnData != null)
        	{
        		return columnData;
        	}
        }

        return null;
    }
    
    public static DicomColumnMetaData findColumnIn(DicomTag tag, List<Table> tables)
    {
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	DicomColumnMetaData columnData = table.findColumn(tag);
        	if (columnData != null)
        	{
        		return columnData;
        	}
        }

        return null;
    }
    

    public DicomTag findTag(String colname) throws ColumnNotFoundException
    {
        int tableSize = tables.size();
        for (int i = 0; i < tableSize; i++)
        {
        	Table table = tables.get(i);
        	ColumnMetaData columnData = table.findColumnByName(colname);
        	if (columnData != null)
        	{
        		// The matching column is cast to DicomColumnMetaData; a plain ColumnMetaData with
        		// that name makes the cast throw ClassCastException.
        		return ((DicomColumnMetaData)columnData).getDicomTag();
        	}
        }

        throw new ColumnNotFoundException("No tag containing " + colname + " found.");
    }

    /**
     * Adds a table, replacing an existing table with the same name.
     */
    private void putTable(Table newTable)
    {
    	// Example: with [A, B, C] and a new B, the list becomes [A, B, C, B'] and then index 1 is
    	// removed, giving [A, C, B']; a replaced table moves to the end.
    	Table oldTable = getTable(newTable.getName());
    	
    	int index = -1;
    	if (oldTable != null)
    	{
    		index = tables.indexOf(oldTable);
    	}
    	
    	// Appending first leaves the saved index pointing at the old table, because only the end
    	// of the list changes.
    	tables.add(newTable);
    	
    	if (index != -1)
    	{
    		tables.remove(index);
    	}
    }
    
    public void addTable(Table table)
    {
    	putTable(table);
    }
    
    /**
     * Removes a table from the collection.
     * @param tableName The name of the table to be removed.
     */
    public void removeTable(String tableName)
    {
        // Only the first table with that name is removed; an unknown name does nothing.
        Table table = getTable(tableName);
        if(table != null)
        {
            int index = tables.indexOf(table);
            tables.remove(index);
        }
    }
}
