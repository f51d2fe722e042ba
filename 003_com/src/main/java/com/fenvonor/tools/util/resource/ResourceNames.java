package com.fenvonor.tools.util.resource;

/**
 * This file contains the basenames of the used properties.<br>
 * This interface is used in many classes to get the resources without the need of
 * addressing the base name within the class.
 */
public interface ResourceNames {

	/**
	 * Dotted base names; PropertyFileResources turns them into slash paths ending in
	 * ".properties".
	 */
	String VIEWER_BASENAME = "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources";

	String VIEWER_ERROR_RESOURCES = "com.fenvonor.resources.jiveX.viewer.ViewerErrorResources";
}
