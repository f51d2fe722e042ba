package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * The viewer's display settings that the viewing sections ask while they show images. Each
 * setting is the state of the viewer's menu action that switches it.
 */
public class ViewerSettings {

	private static final ViewerSettings INSTANCE = new ViewerSettings();

	public static ViewerSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true if the position indicator of tomosynthesis images is switched on (the viewing
	 *         section menu's tomosynthesis position indicator)
	 */
	public boolean isTomosynthesisLocationEnabled() {
		ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
		return actions.hasAction("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR")
				&& actions.getAction("CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR").isSelected3();
	}
}
