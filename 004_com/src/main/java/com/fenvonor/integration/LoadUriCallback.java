package com.fenvonor.integration;

import com.fenvonor.integration.dataload.ResultHandler;

import java.util.Map;

/*
 * pureweb client callback -- part of the task mechanism.
 *   
 */
class LoadUriCallback  implements ResultHandler<Map<String,Object>> 
{
	final ViewerImpl viewer;
	
	LoadUriCallback(ViewerImpl viewer)
	{
		this.viewer = viewer;
	}
	/**
	 * Both keys must be present in readyParameters; a missing one throws NullPointerException from
	 * toString.
	 */
	@Override
	public void handle(Map<String, Object> readyParameters)
	{
		/*
		 * here we extract the DICOM keys from the dataload request and
		 * pass them to the client select data routine.
		 */
			viewer.selectData(readyParameters.get("StudyInstanceUID").toString(),
					readyParameters.get("DicomRepository").toString());
		 
	}

}
