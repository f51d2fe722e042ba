/*
 * Holds one custom menu entry for ConfigMenuBuilder: the action names forming its submenu path,
 * the label resource keys matched to them by index, and the name of the final item. The arrays are
 * stored and returned without copying.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

public class MenuItemSpec {
	private String[] actionNames;
	private String menuName;
	private String[] resourceKeys;

	public MenuItemSpec(String[] actionNames, String[] resourceKeys, String menuName) {
		super();
		this.actionNames = actionNames;
		this.resourceKeys = resourceKeys;
		this.menuName = menuName;
	}

	public String getMenuName() {
		return menuName;
	}

	public String[] getActionNames() {
		return actionNames;
	}
	
	public String[] getResourceKeys(){
        return resourceKeys;        
    }

}
