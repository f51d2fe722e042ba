package com.fenvonor.integration;

import com.fenvonor.integration.dataload.ResultHandler;

import java.util.Map;

/*
 * pureweb client callback -- part of the task mechanism.
 * Updates  the report.  
 */
class ReportRefreshCallback implements ResultHandler<Map<String,Object>>
{
	final ViewerImpl viewer;

	ReportRefreshCallback(ViewerImpl viewer)
	{
		this.viewer = viewer;
	}
	/**
	 * Iterates the viewer's ArrayList directly, so adding or removing a refresh listener inside
	 * refresh() throws ConcurrentModificationException.
	 */
	@Override
	public void handle(Map<String, Object> readyParameters)
	{
		/*
		 * notifies the refresh listeners.
		 */
		 
		for (Refreshable listener : viewer.reportListeners)
		{
			listener.refresh( );
		}
	}
}
