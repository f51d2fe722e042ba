package com.fenvonor.jiveX.tools.database.structure;

import java.util.Vector;

/**
 * A foreign key is an index (so it extends IndexMetaData) with the restriction, that all
 * fields must be also fields of another table (so an additionally referenced table
 * will be saved). 
 */
public class ForeignKeyMetaData extends IndexMetaData
{
	/**
	 * The table name is stored as a string, not as a Table object.
	 */
	private String referencedTable;
	/**
	 * This pairs with getColumns() by position, so the i-th key column refers to the i-th
	 * referenced column.
	 */
	private Vector<String> referencedColumns = new Vector<String>();
	
	/**
	 * Gets the name of the table this foreign key referrs to.
	 * @return The name of the table this foreign key referrs to.
	 */
	public String getReferencedTable()
	{
		return referencedTable;
	}

	/**
	 * Sets the name of the table this foreign key referrs to.
	 * @param tableName The name of the table this foreign key referrs to.
	 */
	public void setReferencedTable(String tableName)
	{
		referencedTable = tableName;
	}

    /**
     * Build SQL-String for adding alter table Statement
     * @param sourceTable Table contains foreign key.
     * @return SQL-String for adding alter Statement
     */
       
    public String buildAddConstraintSql(Table sourceTable)
    {
    	// Example: source table S, key fk, columns a and b, referenced table R with columns x and
    	// y, gives "ALTER TABLE S ADD CONSTRAINT fk FOREIGN KEY (a, b) references R (x, y)". The
    	// two lists are written independently, so their lengths must match.
    	StringBuilder sbSql = new StringBuilder(300);
        sbSql.append("ALTER TABLE ");
        sbSql.append(sourceTable.getName());
        sbSql.append(" ADD CONSTRAINT ");
        sbSql.append(name);
        sbSql.append(" FOREIGN KEY (");
        
        for (int i = 0; i < getColumns().size(); i++)
        {
        	ColumnMetaData col = getColumns().elementAt(i);
        	if (i > 0)
        	{
        		sbSql.append(", ");
        	}
         	sbSql.append(col.getColumnName());
        }
        
        sbSql.append(") references ");
        sbSql.append(referencedTable);
        sbSql.append(" (");
        
        for(int i = 0; i < getReferencedColumns().size(); i++)
        {
        	if (i > 0)
        	{
        		sbSql.append(", ");
        	}
        	sbSql.append(getReferencedColumns().elementAt(i));
        }
        
        sbSql.append(")");
        
        return sbSql.toString();
    }
	
	public Vector<String> getReferencedColumns()
	{
		return referencedColumns;
	}
	
	public void setReferencedColumns(Vector<String> referencedColumns)
	{
		// Stores the given vector itself, not a copy.
		this.referencedColumns = referencedColumns;
	}
	
	public void addReferencedColumn(String columnName)
	{
		referencedColumns.add(columnName);
	}
}
