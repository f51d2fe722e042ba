package com.fenvonor.jiveX.tools.database.structure;

/**
 * A error class that is instantiated, if a table is looked up within the
 * database but was not found.
 */
public class TableNotFoundException extends Exception
{
    public TableNotFoundException(String msg)
    {
        super(msg);
    }
    
    /**
     * Leaves the message null, as the no-argument Exception constructor does.
     */
    public TableNotFoundException()
    {
        super();
    }
}
