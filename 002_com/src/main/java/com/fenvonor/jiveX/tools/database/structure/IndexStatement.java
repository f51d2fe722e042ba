package com.fenvonor.jiveX.tools.database.structure;

import java.util.Vector;

/**
 * Repräsentiert den Index zur Erstellung der Indices
 */
public class IndexStatement
{
    /**
     * Der Name des Index
     */
    protected String name;
    
    /**
     * Markiert ob der Index UNIQUE ist
     */
    protected String type;
    
    /**
     * Liste von Spalten\-Namen die im Index enthalten sind
     */
    protected Vector<ColumnMetaData> columNames = new Vector<ColumnMetaData>();
    
    /**
     * Default Konstruktor
     */
    public IndexStatement(){
    }
    
    /**
     * @param columns die Spalten des Index
     */
    public IndexStatement ( ColumnMetaData[] columns )
    {
        // Columns are added in array order, which becomes the column order of the index.
        for ( ColumnMetaData column: columns )
        {
            addColumn ( column );
        }
    }

    /**
     * Liefert den Namen 
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * @param name der zu setzende Name zu setzende Name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Liderer den Typ des Indizes "Unique"
     * @return der Typ des Index
     */
    public String getType()
    {
        return type;
    }
    
    /**
     * @param type des indizes
     */
    public void setType(String type)
    {
        this.type = type;
    }
    
    /**
     * Liefert alle Namen der Spalten im indizierten Enthalten
     * @return den Spaltennamen
     */
    public Vector<ColumnMetaData> getColumNames()
    {
        return columNames;
    }
    
    /**
     * Setzt den Index anhand der angegebenen Spalte
     * @param columNames der zu indizierende spaltenname
     */
    public void setColumNames(Vector<ColumnMetaData> columNames)
    {
        this.columNames = columNames;
    }
    
    /**
     * setzt ein Column hinzu
     * @param columName das zu setzende
     */
    public void addColumn(ColumnMetaData columName)
    {
        columNames.add(columName);
    }
    
    /**
     * Ob der Index unique ist
     * @return ob unique ist
     */
    public boolean isUniqueIndex(){
        // Only the type "unique", in any case, makes a unique index. A null or any other type
        // gives a plain index.
        return type != null && type.equalsIgnoreCase("unique");
    }
    
    /**
     * Hohlt das Jdbc String direkt in der Tabelle
     * @param tableName der tabellenname, in welchem sich die Indizies befinden
     * @param nameSuffix wird dem Indexnamen vorangestellt
     * 
     * @return das Statement
     */
    public String toSQLCreateKeysString(String tableName, String nameSuffix)
    {
        //Bsp Unique Index: CREATE UNIQUE INDEX index_name ON table_name (field_name);
        //Bsp None Unique Index: CREATE INDEX table_name_index ON table_name (field_name);
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE");
        if(isUniqueIndex()){
            sb.append(" UNIQUE INDEX");
        }else{
            sb.append(" INDEX");
        }

        String idxName = getName();
        if (nameSuffix != null)
        {
            // Despite its name, nameSuffix is put in front, so "T_" and "IDX1" give "T_IDX1". A
            // null suffix leaves the name unchanged.
            idxName = nameSuffix + idxName;
        }

        sb.append(" " + idxName + " ON "
                + tableName);
        sb.append(" (");
        for (int j = 0; j < getColumNames().size(); j++ )
        {
            ColumnMetaData columnMetaData = getColumNames()
                .elementAt(j);
            if (j > 0)
            {
                sb.append(", ");
            }
            sb.append(columnMetaData.getColumnName());
            // A positive index length adds a prefix length after the column, e.g. "CREATE UNIQUE
            // INDEX T_IDX1 ON T (A, NAME (20) )".
            if (columnMetaData.getIndexLength() > 0)
            {
                sb.append(" (").append(columnMetaData.getIndexLength())
                        .append(")");
            }
        }
        sb.append(" )");
        return sb.toString();
    }
    
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder ( );
		sb.append("Index(name:");
		sb.append(name);
		sb.append(",unique:");
		sb.append(isUniqueIndex());
		sb.append(",fields:");
		// Columns are printed through each ColumnMetaData's own toString.
		sb.append(columNames);
		sb.append(")");
		return sb.toString();
	}
}
