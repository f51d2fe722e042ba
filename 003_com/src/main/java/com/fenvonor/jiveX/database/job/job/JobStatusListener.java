/*
 * Event listener whose statusChanged method receives a JobStatusEvent.
 */
package com.fenvonor.jiveX.database.job.job;

import com.fenvonor.jiveX.general.data.job.JobStatusEvent;

import java.util.EventListener;

public interface JobStatusListener
    extends EventListener
{
    public void statusChanged(JobStatusEvent jobEvent);
}
