package com.fenvonor.jiveX.tools.database.structure;

import java.util.Vector;

/**
 * Meta-data for an index. 
 */
public class IndexMetaData 
{
    //==========================================================
    // Member variablen
    //==========================================================
    protected String name;
    protected String type;
    /**
     * This starts as an empty vector so addColumn works after the no-argument constructor.
     */
    protected Vector<ColumnMetaData> columns = new Vector<ColumnMetaData>();
    
    /**
     * Creates a new instance of IndexMetaData.
     */
    public IndexMetaData()
    {
    }
       
    /**
     * Creates a new instance of IndexMetaData.
     * @param columns Columns this index contains.
     */
    public IndexMetaData(ColumnMetaData[] columns)
    {
        for (ColumnMetaData col : columns)
        {
        	addColumn(col);
        }
    }

    /**
     * Gets the index name.
     * @return Index name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the index name.
     * @param name Index name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the index type.
     * @return Index type.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the index type.
     * @param type Index type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets all columns this index contains.
     * @return All columns this index contains.
     */
    public Vector<ColumnMetaData> getColumns() {
        // Returns the live vector, so changes to it change this index.
        return columns;
    }

    /**
     * Sets all columns this index contains.
     * @param columns All columns this index contains.
     */
    public void setColumns(Vector<ColumnMetaData> columns) {
        // Stores the given vector itself, not a copy.
        this.columns = columns;
    }

    public void addColumn(ColumnMetaData columnData){
    	columns.add(columnData);
    }
    

    /**
     * Returns whether the index is unique.
     * @return True if index is unique, false otherwise.
     */
    public boolean isUnique() {
        // A null type means non-unique, and "unique" is matched in any letter case.
        return type != null && type.equalsIgnoreCase("unique");
    }

    /**
     * A non-null idxPrefix is prepended to the name. A column's length is appended only when it is
     * greater than 0. Example: prefix "ix_", name "pat", table T, columns a and b with length 10,
     * unique, gives "CREATE UNIQUE INDEX ix_pat ON T (a, b (10) )".
     */
    public String buildCreateSql(String tableName, String idxPrefix){
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE");
        if (isUnique()){
            sb.append(" UNIQUE INDEX");
        } else {
            sb.append(" INDEX");
        }
        String idxName = this.getName();
        if (idxPrefix != null){
            idxName = idxPrefix + idxName;
        }
        sb.append(" "+idxName+" ON "+ tableName);
        sb.append(" (");
        for (int i=0; i<this.getColumns().size(); i++){
            ColumnMetaData col = this.getColumns().elementAt(i);
            if(i>0){
                sb.append(", ");
            }
            sb.append(col.getColumnName());
            if (col.getIndexLength() > 0){
                sb.append(" (").append(col.getIndexLength()).append(")");
            }
        }
        sb.append(" )");
        
        return sb.toString();
    }
    
    @Override
    public String toString(){
        StringBuilder strb = new StringBuilder();
        strb.append("Index") //$NON-NLS-1$
            .append('(')
            .append("name") //$NON-NLS-1$
            .append(':')
            .append(name)
            .append(',')
            .append("unique") //$NON-NLS-1$
            .append(':')
            .append(isUnique())
            .append(',')
            .append("fields") //$NON-NLS-1$
            .append(':')
            .append(columns)
            .append(')');
        return strb.toString();
    }
}
