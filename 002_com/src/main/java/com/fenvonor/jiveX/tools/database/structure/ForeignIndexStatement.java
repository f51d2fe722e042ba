package com.fenvonor.jiveX.tools.database.structure;

import java.util.Vector;

/**
 * Repraesentiert einen Fremdschlüssel in der Datenbank
 * 
 *
 */
public class ForeignIndexStatement extends IndexStatement
{
    /**
     * Die Referenz Tabelle, auf die sich das Fremdschlüsselverhältnis bezieht
     */
    private String references;
    /**
     * Die Spalten der Referenz Tabelle
     */
    private Vector<String> foreignNames = new Vector<String>();
    
    /**
     * Liefert die Tabelle, auf die sich das Fremdschlüsselverhältnis bezieht
     */
    public String getReferences()
    {
        return references;
    }
    /**
     * Setzt die Tabelle, auf die sich das Fremdschlüsselverhältnis bezieht
     * @param references der zu setzende String
     */
    public void setReferences(String references)
    {
        this.references = references;
    }
    
    /**
     * Hohlt das Jdbc String direkt in der Tabelle
     * 
     * @param table in der die Columnefs liegen
     *    
     * @return das Statement
     */
    public String toSQLForeignCreateKeysString(TableMetaData table)
    {
        final StringBuilder sb = new StringBuilder ( 300 );
        // This produces e.g. "ALTER TABLE T ADD CONSTRAINT FK1 FOREIGN KEY (A, B) references R (X,
        // Y)". Local columns and foreignNames pair up by position, so both lists need the same
        // length and order.
        sb.append("ALTER TABLE ");
        sb.append(table.getTableName());
        sb.append(" ADD CONSTRAINT ");
        sb.append(name);
        sb.append(" FOREIGN KEY (");
        for (int j = 0; j < getColumNames().size(); j++ )
        {
            ColumnMetaData column = getColumNames()
                    .elementAt(j);
            if (j > 0)
            {
                sb.append(", ");
            }
            sb.append(column.getColumnName());
        }
        sb.append(") references ");
        sb.append(references);
        sb.append(" (");
        
        for (int j = 0; j < getForeignNames().size(); j++ )
        {
            if (j > 0)
            {
                sb.append(", ");
            }
            sb.append(getForeignNames().elementAt(j));
        }
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Liefert den Vector mit allen Spalten der Referenz Tabelle
     */
    public Vector<String> getForeignNames()
    {
        return foreignNames;
    }
    /**
     * Setzt den Vector mit allen definierten Elementen
     * 
     * @param foreignNames die zu setzenden namen
     */
    public void setForeignName(Vector<String> foreignNames)
    {
        // The given Vector itself is stored, not a copy, so later changes made by the caller show
        // up here.
        this.foreignNames = foreignNames;
    }
    
    /**
     * setzt ein Column hinzu
     * @param columName das zu setzende
     */
    public void addForeignName(String columName)
    {
        foreignNames.add(columName);
    }
}
