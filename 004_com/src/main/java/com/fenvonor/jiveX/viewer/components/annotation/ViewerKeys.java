package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

/** 
 * Container class for viewer components specific keys. 
 */
public class ViewerKeys {

	/** Pan functionality key */
	public static final String PAN_KEY = "kbgrabber.PAN";

	/** Zoom functionality key */	
	public static final String ZOOM_KEY = "kbgrabber.ZOOM"; 

	/** Windowing functionality key */
	public static final String WINDOW_KEY = "kbgrabber.WINDOW";

	/** Image viewport navigation */
	public static final String NAVIGATE_KEY = "kbgrabber.NAVIGATE";
	
	/** Image viewport browsing of both selected viewing sections */ 
	public static final String SCROLL_BOTH_V_SECTS_KEY = "kbgrabber.SCROLLBOTHVSECTS";

	/** Image viewport browsing of both selected viewing sections in mouse mode */
	public static final String SCROLL_BOTH_V_SECTS_MM_KEY = "kbgrabber.SCROLLBOTHVSECTSMM";
		
	/** Image rotation */
	public static final String ROTATE_KEY = "kbgrabber.ROTATE";
	
	/** Equal image planes in 3D */
	public static final String EQUIMG_PLNS_3D_KEY	= "kbgrabber.EQUIMGPLNS3D";
	
	/** hide the primary mouse cursor */
	public static final String HIDE_CURSOR_KEY = "kbgrabber.HIDECURSOR";
	
	/** Taste Q key */
	public static final String TASTE_Q_KEY = "kbgrabber.TASTEQ";
	
	/** Resource bundle containing keys */
	private static ResourceInterface resources = null;	
	
	/** Returns the shortcut character for a given key, or '\0' if none is defined */
	public static char getShortcutKey(final String key) {
		char c = '\0';
		if (resources == null) {
			resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
		}		
		final String rs = resources.getResourceString(key);
		if (rs != null) {
			c = rs.charAt(0);
		}
		return c;
	}	
}
