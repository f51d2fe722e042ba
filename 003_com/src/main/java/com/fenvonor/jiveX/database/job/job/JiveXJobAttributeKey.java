/*
 * Interface for types that return their job-specific key data in a StringBuilder, plus a separator
 * constant.
 */
package com.fenvonor.jiveX.database.job.job;

public interface JiveXJobAttributeKey
{
    static final String KEY_SEPARATOR = "|";
    public StringBuilder getJobSpecificKeyData();
}
