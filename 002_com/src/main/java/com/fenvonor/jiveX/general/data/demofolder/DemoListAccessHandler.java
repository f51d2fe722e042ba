package com.fenvonor.jiveX.general.data.demofolder;

import com.fenvonor.tools.lang.CollectionTool;

import java.util.Map;

/**
 * Interpretes the defined access rights of the demo folders to determine whether
 * a demo folder is availible to the current user and group.
 *
 */
public class DemoListAccessHandler {

	/**
	 * Checks whether the given login name is the owner of the container (case insensitive).
	 *
	 * @param container the demo folder which is checked
	 * @param loginName the login name of the current user
	 * @return true if the user owns the container
	 */
	public static boolean isUserOwner(DemoListContainer container,
			String loginName) {

		String owner = container.getString(DemoListContainerProperties.PROP_OWNER);
		// A missing owner and a missing login name both become "" so the comparison below never
		// sees null. Only the stored owner is trimmed; the login name is compared as given.
		if (owner == null) {owner = "";}
		if (loginName == null) {loginName = "";}
		return owner.trim().length() > 0 && owner.trim().equalsIgnoreCase(loginName);
	}
	/**
	 * Calculates whther the userName/user group has the demo folder specific right
	 * for this DemoListContainer
	 *
	 * @param container the demo folder which is checked
	 * @param right one of DemoListContainer.RIGHT_NONE/RIGHT_READ/RIGHT_WRITE/RIGHT_ALL
	 * @param loginName The current user login name
	 * @param groupName The current user group name.
	 * @return true if the userName/group has the demo folder specific access right.
	 */
	public static boolean hasAccessRight(DemoListContainer container, String right, String loginName, String groupName) {
		// An unknown or null right is rejected before the owner shortcut, so even the owner gets
		// IllegalArgumentException for a bad right.
		if (!DemoListContainer.rightList.contains(right)) {
			throw new IllegalArgumentException("Unknown User/Group right '"+right+"'");
		}
		if (groupName == null) {groupName = "";}
		if (loginName == null) {loginName = "";}
		
		// owner has always rights
        if (isUserOwner(container, loginName)) {
            return true;
        }

		// if neither public nor demo, only the owner has access
		if (!container.getBoolean(DemoListContainerProperties.PROP_PUBLIC) && !container.getBoolean(DemoListContainerProperties.PROP_DEMO)) {
			return false;
		}
		
		// Check if the userName has been assigned (certain) rights directly
		boolean hasRight = false;
		Map<String, String> userRights = container.getUserRights();
		if (CollectionTool.containsKeyIgnoreCase(userRights, loginName)) {
			String key = CollectionTool.getKeyIgnoreCase(userRights, loginName);			
			String definedRight = userRights.get(key);
			
		    // Rights are ranked by their position in rightList: "-"=0, "read"=1, "write"=2,
		    // "all"=3. For example, a stored "write" (2) grants a requested "read" (1). A stored
		    // value not in the list gives -1 and grants nothing.
		    hasRight = DemoListContainer.rightList.indexOf(definedRight) >= DemoListContainer.rightList.indexOf(right);

		}
		// check wether rights are assigned and if so, if current groupName
		// is contained in assigned groups
		if (!hasRight) {
		    Map<String, String> groupRights = container.getGroupRights();
	        if (CollectionTool.containsKeyIgnoreCase(groupRights, groupName)) {
	            String key = CollectionTool.getKeyIgnoreCase(groupRights, groupName);            
	            hasRight = DemoListContainer.rightList.indexOf(groupRights.get(key)) >= DemoListContainer.rightList.indexOf(right);

	        }
		}

		return hasRight;
	}

	
	
	
}
