/*
 * Names the replication job service and keys of its settings, adding to the constants inherited
 * from AbstractProcessingJobConst.
 */
package com.fenvonor.jiveX.general.data.job.replication;

import com.fenvonor.jiveX.general.data.job.AbstractProcessingJobConst;

public class ReplicationJobConst extends AbstractProcessingJobConst
{
	public final static String SERVICENAME = "ReplicationJobManager";
	public final static String RUNS_ON_SYSTEM = "ReplicationJobServiceRunsOnSystem";
	public final static String CFG_WAIT_TIME_BEFORE_VERIFICATION = "waitTimeBeforeVerification";
}
