/*
 * A listener interface with one callback, statusChanged, that takes a JobStatusEvent.
 */
package com.fenvonor.jiveX.general.data.job;

import java.util.EventListener;

public interface JobStatusListener extends EventListener
{
	public void statusChanged(JobStatusEvent jobStatusEvent);
}
