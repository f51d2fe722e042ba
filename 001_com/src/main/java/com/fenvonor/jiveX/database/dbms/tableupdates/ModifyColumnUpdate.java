/*
 * Describes changing the type of one existing column and renders it as a CHANGE COLUMN clause that
 * repeats the column name as both the old and the new name. The constructor rejects an undefined
 * type, and the base class rejects an undefined name. The update takes part in buildSql and
 * describe only while applied is true. equals and hashCode compare name and type only, not the
 * applied flag.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public class ModifyColumnUpdate extends TableUpdate
{

    /**
     * Public and not final. equals and hashCode read it, so it must not change while the object is
     * held in a hash-based collection.
     */
    public String type;


    public ModifyColumnUpdate(String columnName, String type)
    {
        super(columnName);
        if(!StringTool.isDefined(type))
        {
            throw new IllegalArgumentException(
                    "The parameter 'type' must be set!");
        }
        this.type = type;
    }


    @Override
    public boolean isEffective()
    {
        return this.applied;
    }

 
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.columnName == null) ? 0 : this.columnName.hashCode());
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        ModifyColumnUpdate other = (ModifyColumnUpdate)obj;

        if(this.type == null)
        {
            if(other.type != null)
            {
                return false;
            }
        }
        else if(!this.type.equals(other.type))
        {
            return false;
        }
        if(this.columnName == null)
        {
            if(other.columnName != null)
            {
                return false;
            }
        }
        else if(!this.columnName.equals(other.columnName))
        {
            return false;
        }
        return true;
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(256);
        builder.append("TableUpdateModifyColumn [columnName=");
        builder.append(this.columnName);
        builder.append(", type=");
        builder.append(this.type);
        builder.append("]");
        return builder.toString();
    }


    /**
     * Example: name size, type BIGINT and quote ` give " CHANGE COLUMN `size` `size` BIGINT".
     * Naming the column twice keeps its name while the new type replaces the old definition.
     */
    @Override
    public String toSql(String quote)
    {
        StringBuilder builder = new StringBuilder(128);
        builder.append(" CHANGE COLUMN ");
        builder.append(quote).append(columnName).append(quote);
        builder.append(" ");
        builder.append(quote).append(columnName).append(quote);
        builder.append(" ");
        builder.append(type);

        return builder.toString();
    }


    /**
     * Empty when not effective, so describe adds nothing for this update.
     */
    @Override
    public String getDescription()
    {
        StringBuilder builder = new StringBuilder(256);
        if(isEffective())
        {
            builder.append("\nModifying ");
            builder.append(columnName);
            builder.append(" (type: ");
            builder.append(type);
            builder.append(") ");
        }
        return builder.toString();
    }
}
