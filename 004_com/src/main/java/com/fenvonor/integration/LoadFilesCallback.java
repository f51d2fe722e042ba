package com.fenvonor.integration;

import com.fenvonor.integration.dataload.ResultHandler;

import java.util.Map;

/*
 * pureweb client callback -- part of the task mechanism.
 */
class LoadFilesCallback implements ResultHandler<Map<String,Object>>
{
	final ViewerImpl viewer;

	LoadFilesCallback(ViewerImpl viewer)
	{
		this.viewer = viewer;
	}
	/**
	 * Runs once the file load task completes; selection passes null study and repository.
	 */
	@Override
	public void handle(Map<String, Object> readyParameters)
	{
		/*
		 * select the loaded data on the server
		 */
		viewer.selectData((String)null, (String)null);  
		
	}
}
