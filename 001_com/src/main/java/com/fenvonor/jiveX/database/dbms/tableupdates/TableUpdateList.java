/*
 * Collects column changes for one table and turns the effective ones into a single ALTER TABLE
 * statement or a readable summary. Adding through add(TableUpdate), addColumn or addColumnUpdate
 * moves the remembered position to each added column, so columns added one after another keep
 * their order after the starting column. Other list operations come from AbstractList, so set and
 * remove throw UnsupportedOperationException.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

import java.util.AbstractList;
import java.util.ArrayList;

public class TableUpdateList extends AbstractList<TableUpdate>
{

    private final ArrayList<TableUpdate> updates;
    private String previousColumnName;


    public TableUpdateList(String firstAfterColumnName)
    {
        super();
        if(!StringTool.isDefined(firstAfterColumnName))
        {
            throw new IllegalArgumentException(
                    "The 'firstAfterColumnName' must be set!");
        }

        updates = new ArrayList<TableUpdate>();
        previousColumnName = StringTool.getStringAfterLast(
                firstAfterColumnName, '.');
    }


    public final boolean addColumn(String columnName, String type)
    {
        AddColumnUpdate addColumnUpdate = new AddColumnUpdate(columnName,
                type, this.previousColumnName);

        return this.add(addColumnUpdate);
    }


    @Override
    public final boolean add(TableUpdate update)
    {
        if(update instanceof AddColumnUpdate)
        {
            // Example: starting at id, addColumn(a) is placed after id and then addColumn(b) after
            // a. add(int, ...) below leaves the position unchanged.
            this.previousColumnName = update.columnName;
        }
        return this.updates.add(update);
    }


    @Override
    public final void add(int index, TableUpdate update)
    {
        this.updates.add(index, update);
    }

 
    @Override
    public final TableUpdate get(int index)
    {
        return this.updates.get(index);
    }


    @Override
    public final int size()
    {
        return this.updates.size();
    }


    public boolean hasChanges()
    {
        for(TableUpdate update : this.updates)
        {
            if(update.isEffective())
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Example: one effective add and one effective drop on table t with quote ` give "ALTER TABLE
     * t ADD COLUMN `a` INT AFTER `id`,  DROP COLUMN `x`". The table name is not quoted, and with
     * no effective update the result is empty.
     */
    public String buildSql(String tableName, String quote)
    {
        StringBuilder builder = new StringBuilder(255);
        int count = 0;

        for(TableUpdate update : this.updates)
        {
            if(!update.isEffective())
            {
                continue;
            }
            if(count > 0)
            {
                builder.append(", ");
            }
            builder.append(update.toSql(quote));
            count++;

        }

        if(count > 0)
        {
            builder.insert(0, "ALTER TABLE " + tableName);

        }

        return builder.toString();
    }


    /**
     * Updates that are not effective add empty text, so the fallback message is returned exactly
     * when no update is effective.
     */
    public Object describe(String tableName)
    {
        StringBuilder builder = new StringBuilder(255);

        for(TableUpdate update : this.updates)
        {
            builder.append(update.getDescription());
        }
        if(builder.length() > 0)
        {
            return "Modifying columns in table \"" + tableName + "\""
                    + builder;
        }
        return "No need to update table \"" + tableName + "\"";
    }


    /**
     * Same as addColumn but returns the created update, so the caller can keep it and later set
     * its applied flag.
     */
    public AddColumnUpdate addColumnUpdate(String columnName, String type)
    {
        AddColumnUpdate addColumn = new AddColumnUpdate(columnName, type,
                this.previousColumnName);
        this.add(addColumn);

        return addColumn;
    }


}
