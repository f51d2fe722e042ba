package com.fenvonor.tools.util.resource;

/**
 * All our resource names we have available within our runtime are collected here.
 * 
 */
@Deprecated
public interface ResourceNames {

	/**
	 * the user interface resources for the viewer (main UI)
	 */
	public static final String VIEWER_BASENAME = "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources";

	/**
	 * the error handling resources for the viewer (main UI)
	 */
	public static final String VIEWER_ERROR_RESOURCES = "com.fenvonor.resources.jiveX.viewer.ViewerErrorResources";

}
