/*
 * Starts the follow-up SelectData step, with no study or repository, once a layout LoadData task
 * reports completion to this handler.
 */
package com.fenvonor.integration;

import com.fenvonor.integration.dataload.ResultHandler;

import java.util.Map;

/*
 * pureweb client callback -- part of the task mechanism.
 */
class LoadDataCallback implements ResultHandler<Map<String,Object>>
{
	final ViewerImpl viewer;

	LoadDataCallback(ViewerImpl viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public void handle(Map<String, Object> readyParameters)
	{
		viewer.selectData((String)null, (String)null);
	}
}
