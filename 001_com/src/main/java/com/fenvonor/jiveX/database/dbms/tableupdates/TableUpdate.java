/*
 * Base of the column changes held by TableUpdateList. It keeps the column name and an applied
 * flag, and each subclass decides from that flag whether it is effective and how it renders SQL
 * and a description.
 */
package com.fenvonor.jiveX.database.dbms.tableupdates;

import com.fenvonor.tools.lang.StringTool;

public abstract class TableUpdate
{

    public static final String FIRST_COLUMN = "FIRST_COLUMN";
    public static final String PRIMARY_KEY = "PRIMARY KEY";
    public String columnName;
    public boolean applied;

    /**
     * Creates a new instance. The columnName must be set!
     */
    public TableUpdate(String columnName)
    {
        if(!StringTool.isDefined(columnName))
        {
            throw new IllegalArgumentException(
                    "The parameter 'columnName' must be set!");
        }
        this.columnName = StringTool.getStringAfterLast(columnName, '.');
        // Every update starts unapplied; callers set the flag afterwards, and it flips the meaning
        // of isEffective per subclass.
        this.applied = false;
    }


    public abstract String toSql(String quote);

    public abstract boolean isEffective();

    public abstract String getDescription();
}
