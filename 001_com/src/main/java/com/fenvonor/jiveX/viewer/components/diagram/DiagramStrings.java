/*
 * Holds localized interpolation labels, each looked up once from the resource bundle when the
 * class loads; the popup shows and matches these exact strings.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

public class DiagramStrings {
	public static final String INTERPOLATION = resource ("DIAGRAM_INTERPOLATION");
	public static final String INTERPOLATION_LINEAR = resource ("DIAGRAM_INTERPOLATION_LINEAR");
	public static final String INTERPOLATION_COSINE = resource ("DIAGRAM_INTERPOLATION_COSINE");
	public static final String INTERPOLATION_CUBIC = resource ("DIAGRAM_INTERPOLATION_CUBIC");
	public static final String INTERPOLATION_CUBIC2 = resource ("DIAGRAM_INTERPOLATION_CUBIC2");
	
	protected DiagramStrings() {};
	
	/**
	 * Subclasses can reuse this lookup for further keys of the same bundle.
	 */
	protected static String resource(String key) {
		return ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getResourceString(key);
	}

}
