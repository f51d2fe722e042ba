/*
 * Holds the prefetching job table name; the private constructor prevents instances.
 */
package com.fenvonor.jiveX.general.data.job.prefetching;

public final class PrefetchingServiceConst
{
    public static final String JOB_TABLE_NAME = "JivePrefetchingJobData";

    private PrefetchingServiceConst()
    {
    }
}
