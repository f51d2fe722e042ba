/*
 * Carries a persisted job and a free-form action string to persistence listeners. The four ACTION
 * constants name the actions this class defines, and the updated flag is the only state that can
 * change after construction.
 */
package com.fenvonor.jiveX.general.data.job.transaction.persistence;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;

import java.util.EventObject;

public class JiveXJobPersitentEvent extends EventObject
{

	private static final long serialVersionUID = 1571998L;

	public final static String ACTION_REMOVE = "REMOVE";

	public final static String ACTION_ADD = "ADD";
	
	public final static String ACTION_CHANGED = "CHANGED";
	
	public final static String ACTION_BEFORE_CHANGED = "BEFORE_CHANGED";

	private String action;
        
    private boolean updated = false;      

    private JiveXJobAttribute job;

	/**
	 * 
	 * @param job
	 *            Jobattribut, Quelle des Events. Darf nich <code>null</code> sein.
	 * @param action
	 *            Aktion des Events.
	 */
	public JiveXJobPersitentEvent(JiveXJobAttribute job, String action)
	{

		// The job becomes the EventObject source, so it must not be null: EventObject rejects a
		// null source with IllegalArgumentException.
		super(job);

		this.action = action;
                this.job = job;
	}

	public String getAction()
	{
		return action;
	}

    public boolean isUpdated()
    {
        return updated;
    }

    public void setUpdated(boolean updated)
    {
        this.updated = updated;
    }

  public JiveXJobAttribute getJob()
  {
    return job;
  }
}
