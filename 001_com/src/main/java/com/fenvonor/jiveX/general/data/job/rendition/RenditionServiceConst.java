/*
 * Names a rendition service's type, display name, job table and job part table; the final class
 * with a private constructor is never instantiated or subclassed.
 */
package com.fenvonor.jiveX.general.data.job.rendition;

public final class RenditionServiceConst 
{
	public static final String SERVICE_TYPE      = "RenditionService";
	public static final String SERVICE_TYPE_NAME = "Rendition Service";

	public static final String JOB_TABLE_NAME      = "JiveRenditionJobData";
	public static final String JOB_PART_TABLE_NAME = "JiveRenditionJobDataPart";
	

	//----------------------------------------------------------------------------

	private RenditionServiceConst()
	{

	}
	
}
