/*
 * Describes one column to add to a table and renders it as an ADD COLUMN clause placed either
 * AFTER a named column or FIRST. The constructor checks that a type and a position are given, and
 * the base class checks the column name. It has no access modifier, so only code in this package,
 * such as TableUpdateList, can create one. That list chains each new column after the one added
 * before it. equals and hashCode use name, type and position but not the applied flag, so two
 * updates for the same column compare equal whatever their state.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public class AddColumnUpdate extends TableUpdate
{

    /**
     * The type parameter defines the type of the new column. The position in
     * the column layout has to be defined in the addAfterColumnName parameter.
     * 
     * @param columnName
     * @param type
     *            must be set!
     * @param addAfterColumnName
     *            The name of the column the new column gets placed after. To
     *            place the added column as new first column use the
     *            FIRST_COLUMN constant for this parameter
     */
    AddColumnUpdate(String columnName, String type, String addAfterColumnName)
    {
        // The base constructor rejects an undefined column name before the checks below run.
        super(columnName);

        if(!StringTool.isDefined(type))
        {
            throw new IllegalArgumentException(
                    "The parameter 'type' must be set!");
        }

        if(!StringTool.isDefined(addAfterColumnName))
        {
            throw new IllegalArgumentException(
                    "The parameter 'addAfterColumnName' must be set!");
        }

        this.type = type;
        // The position goes through the same getStringAfterLast call on '.' that TableUpdate
        // applies to the column name, so both are stored in the same form.
        this.afterColumnName = StringTool.getStringAfterLast(
                addAfterColumnName, '.');
    }// end constructor

    /**
     * The type of the new column
     */
    public final String type;

    /**
     * The name of the column the new column gets placed after
     */
    public final String afterColumnName;
    /**
     * Sentinel position meaning the new column goes first. It holds the same text as
     * TableUpdate.FIRST_COLUMN, so callers can pass either constant.
     */
    protected static final String FIRST_POSITION = FIRST_COLUMN;

   
    /**
     * An add counts as pending while applied is false. This is the reverse of DropColumnUpdate and
     * ModifyColumnUpdate, which count only once applied is set.
     */
    @Override
    public boolean isEffective()
    {
        return !this.applied;
    }
    

 
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.columnName == null) ? 0 : this.columnName.hashCode());
        result = prime
                * result
                + ((this.afterColumnName == null) ? 0 : this.afterColumnName.hashCode());
        result = prime * result
                + ((this.type == null) ? 0 : this.type.hashCode());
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
        AddColumnUpdate other = (AddColumnUpdate)obj;
        if(this.afterColumnName == null)
        {
            if(other.afterColumnName != null)
            {
                return false;
            }
        }
        else if(!this.afterColumnName.equals(other.afterColumnName))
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
        return true;
    }


    /**
     * This compares the stored position with the sentinel text only, so a column literally named
     * FIRST_COLUMN would also be taken as the first position.
     */
    public boolean isFirstColumn()
    {
        return FIRST_POSITION.equals(this.afterColumnName);
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(256);
        builder.append("TableUpdateAddColumn [columnName=");
        builder.append(this.columnName);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", addAfterColumnName=");
        builder.append(this.afterColumnName);
        builder.append("]");
        return builder.toString();
    }


    /**
     * Example: name age, type INT, position name and quote ` give " ADD COLUMN `age` INT AFTER
     * `name`"; with the sentinel position it ends in " FIRST " instead. The type is appended
     * unquoted, exactly as given. The leading space lets TableUpdateList put the clause directly
     * after the table name.
     */
    @Override
    public String toSql(String quote)
    {
        StringBuilder builder = new StringBuilder(256);
        builder.append(" ADD COLUMN ");
        builder.append(quote).append(columnName).append(quote);
        builder.append(" ");

        builder.append(type);

        if(!FIRST_POSITION.equals(afterColumnName))
        {
            builder.append(" AFTER ");
            builder.append(quote).append(afterColumnName).append(quote);
        }
        else
        {
            builder.append(" FIRST ");
        }


        return builder.toString();
    }


    /**
     * Returns an empty string when isEffective is false, and TableUpdateList.describe relies on
     * that to tell whether anything needs changing.
     */
    @Override
    public String getDescription()
    {
        StringBuilder builder = new StringBuilder(256);
        if(isEffective())
        {
            builder.append("\nAdding ");
            builder.append(columnName);
            builder.append(" (type: ");
            builder.append(type);

            if(isFirstColumn())
            {
                builder.append(" first ");
            }
            else
            {
                builder.append(" after ");
                builder.append(afterColumnName);

            }
            builder.append(") ");
        }
        return builder.toString();
    }

}
