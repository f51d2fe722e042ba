/*
 * Translates older context menu command names into their current names using a fixed table that is
 * filled once when the class loads. resolveAlias is the only public entry point, and it returns
 * the input unchanged when no mapping exists.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import java.util.HashMap;
import java.util.Map;

/*
 * Simple class that maps alias context menu commands to their current command names
 */
public class CommandAliases {
	
	/**
	 * Keyed by the old command name. It is written only in the static block and only read
	 * afterwards.
	 */
	private static final Map<String, String> aliases;
	
	static{
		aliases=new HashMap<String, String>();
		aliases.put("CMD_MIPMPR_ALL", "CMD_ALL_MPR_VRT");
		aliases.put("CMD_MIPMPR_ALLAXIAL", "CMD_ALL_MPR");
		aliases.put("CMD_MIPMPR_CORONAL", "CMD_MPR_CORONAL");
		aliases.put("CMD_MIPMPR_SAGITTAL", "CMD_MPR_SAGITTAL");
		aliases.put("CMD_MIPMPR_TRANSVERSAL", "CMD_MPR_TRANSVERSAL");
		aliases.put("CMD_MIPMPR_RESET_ROTATION_CORONAL", "CMD_MPR_RESET_ROTATION_CORONAL");
		aliases.put("CMD_MIPMPR_RESET_ROTATION_SAGITTAL", "CMD_MPR_RESET_ROTATION_SAGITTAL");
		aliases.put("CMD_MIPMPR_RESET_ROTATION_TRANSVERSAL", "CMD_MPR_RESET_ROTATION_TRANSVERSAL");
		aliases.put("CMD_VR", "CMD_VRT");
		aliases.put("CMD_VRSHOWCLIPPINGBOX", "CMD_VRT_SHOWCLIPPINGBOX");
		aliases.put("CMD_VRENABLEFREEHANDCLIPPING", "CMD_VRT_ENABLEFREEHANDCLIPPING");
		aliases.put("CMD_SHOW_VESSEL_FINDER", "CMD_CONNECT_TO_SERVER");
		aliases.put("CMD_LINERELATION", "CMD_CREATELINERELATION");
	}
	
	/**
	 * Private so the class is used only through its static method.
	 */
	private CommandAliases(){
	}

	/*
	 * Gets alias for input IF exists
	 */
	public static String resolveAlias(String alias){
		// Example: CMD_VR resolves to CMD_VRT, while CMD_VRT has no entry and comes back as is;
		// null is not a key, so null is returned.
		if(aliases.containsKey(alias)){
			return aliases.get(alias);
		}
		return alias;
	}
	
	
}
