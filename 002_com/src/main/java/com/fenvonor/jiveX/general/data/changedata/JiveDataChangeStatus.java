/*
 * Defines five string constants for change-status values, each holding its own name as its text.
 */
package com.fenvonor.jiveX.general.data.changedata;

public interface JiveDataChangeStatus
{
    public String WORKLIST_MERGED = "WORKLIST_MERGED";
    public String START           = "START";
    public String DB_OK           = "DB_OK";
    public String END             = "END";
    public String FAILED          = "FAILED";
}
