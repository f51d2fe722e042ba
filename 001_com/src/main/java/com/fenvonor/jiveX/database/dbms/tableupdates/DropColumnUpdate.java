/*
 * Describes removing one column and renders it as a DROP COLUMN clause for
 * TableUpdateList.buildSql. It counts as effective only after applied is set, and it keeps
 * Object's identity-based equals and hashCode.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

public class DropColumnUpdate extends TableUpdate
{

    public DropColumnUpdate(String columnName)
    {
        super(columnName);
    }


    @Override
    public boolean isEffective()
    {
        return this.applied;
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(128);
        builder.append("TableUpdateDropColumn [columnName=");
        builder.append(this.columnName);
        builder.append("]");
        return builder.toString();
    }


    @Override
    public String toSql(String quote)
    {
        // Example: name old and quote ` give " DROP COLUMN `old`".
        StringBuilder builder = new StringBuilder(64);
        builder.append(" DROP COLUMN ");
        builder.append(quote).append(columnName).append(quote);

        return builder.toString();
    }


    @Override
    public String getDescription()
    {
        StringBuilder builder = new StringBuilder(128);
        if(isEffective())
        {
            builder.append("\nDropping column ");
            builder.append(columnName);
        }

        return builder.toString();
    }
}
