package com.fenvonor.jiveX.general.data.job;

import java.util.EventObject;

/**
 * Tells a {@link JobStatusListener} that the status of a job has changed. The source is the job
 * (or the component running it) whose status changed.
 */
public class JobStatusEvent extends EventObject {

	private static final long serialVersionUID = 4417906433580541162L;

	public JobStatusEvent(Object source) {
		super(source);
	}

}
