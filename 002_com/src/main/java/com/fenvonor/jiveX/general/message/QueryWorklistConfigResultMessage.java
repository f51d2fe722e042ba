package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.VerificationWorklistTableConfigItem;

import java.util.List;
import java.util.Vector;

/**
 * Response carrying the column layout and primary key columns of the worklist name table and the
 * worklist entry table. Every field stays null until it is assigned.
 */
public class QueryWorklistConfigResultMessage extends ClientWorklistResponseMessage
{
    /**
     * Keep this fixed so that peers with the same class can still deserialize each other's
     * instances. Changing it breaks that exchange.
     */
    private static final long serialVersionUID = -3823649127549180281l;
    /**
     * A {@link Vector} of all column configurations for the worklist name
     * table.
     */
    private Vector<VerificationWorklistTableConfigItem> worklistNameConfig;
    /**
     * Column configurations for the worklist entry table, in the same shape as the name table
     * configuration.
     */
    private Vector<VerificationWorklistTableConfigItem> worklistEntryConfig;
    /**
     * Neither constructor sets the primary key lists. They stay null unless their setters are
     * called.
     */
    private List<String> worklistNamePrimaryKeys;
    private List<String> worklistEntryPrimaryKeys;


    /**
     * The default constructor
     */
    public QueryWorklistConfigResultMessage()
    {
    }

    /**
     * Constructor of the class
     *
     * @param worklistNameConfig The worklist name table configuration
     * @param worklistEntryConfig The worklist entry table configuration
     */
    public QueryWorklistConfigResultMessage(
        Vector<VerificationWorklistTableConfigItem> worklistNameConfig,
        Vector<VerificationWorklistTableConfigItem> worklistEntryConfig)
    {
        // Both vectors are stored by reference, so later changes by the caller show up in this
        // message.
        this.worklistEntryConfig = worklistEntryConfig;
        this.worklistNameConfig = worklistNameConfig;
    }

    /**
     * Setter for the worklist name table configuration
     *
     * @param worklistNameConfig The worklist name table configuration
     */
    public void setWorklistNameConfig(Vector<VerificationWorklistTableConfigItem> worklistNameConfig)
    {
        this.worklistNameConfig = worklistNameConfig;
    }

    /**
     * Setter for the worklist entry table configuration
     *
     * @param worklistEntryConfig The worklist entry table configuration
     */
    public void setWorklistEntryConfig(Vector<VerificationWorklistTableConfigItem> worklistEntryConfig)
    {
        this.worklistEntryConfig = worklistEntryConfig;
    }

    /**
     * Getter for the worklist name table configuration
     *
     * @return The worklist name table configuration
     */
    public Vector<VerificationWorklistTableConfigItem> getWorklistNameConfig()
    {
        return worklistNameConfig;
    }

    /**
     * Getter for the worklist entry table configuration
     *
     * @return The worklist entry table configuration
     */
    public Vector<VerificationWorklistTableConfigItem> getWorklistEntryConfig()
    {
        return worklistEntryConfig;
    }

    /**
     * Get the primary keys of the worklist name table as a list
     *
     * @return The primary keys of the worklist name table
     */
    public List<String> getWorklistNamePrimaryKeys()
    {
        return worklistNamePrimaryKeys;
    }

    /**
     * Setter to set the primary keys of the worklist name table
     *
     * @param worklistNamePrimaryKeys The primary keys of the worklist name
     * table
     */
    public void setWorklistNamePrimaryKeys(List<String> worklistNamePrimaryKeys)
    {
        this.worklistNamePrimaryKeys = worklistNamePrimaryKeys;
    }

    /**
     * Get the primary keys of the worklist entry table as a list
     *
     * @return The primary keys of the worklist entry table
     */
    public List<String> getWorklistEntryPrimaryKeys()
    {
        return worklistEntryPrimaryKeys;
    }

    /**
     * Setter to set the primary keys of the worklist entry table
     *
     * @param worklistEntryPrimaryKeys The primary keys of the worklist entry
     * table
     */
    public void setWorklistEntryPrimaryKeys(List<String> worklistEntryPrimaryKeys)
    {
        this.worklistEntryPrimaryKeys = worklistEntryPrimaryKeys;
    }

    /**
     * To string method of this class
     *
     * @return The to string representation of this class
     */
    @Override
    public String toString()
    {
        // The primary key lists are left out of this text.
        return "QueryWorklistConfigResultMessage[worklistNameConfig:" + worklistNameConfig + "|worklistEntryConfig:" + worklistEntryConfig + "]";
    }
}
