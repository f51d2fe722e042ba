/*
 * Fully qualified names of two viewer resource classes, held as plain strings rather than class
 * references.
 */
package com.fenvonor.tools.util.resource;

@Deprecated
public interface ViewerResourceNames {
	
	
	public static final String VIEWER_BEAN_RESOURCES_CLASS =
			"com.fenvonor.resources.jiveX.viewer.ViewerBeanResources";
	
	
	public static final String VIEWER_ERROR_RESOURCES_CLASS =
			"com.fenvonor.resources.jiveX.viewer.ViewerErrorResources";

}
