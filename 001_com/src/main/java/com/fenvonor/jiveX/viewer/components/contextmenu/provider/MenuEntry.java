/*
 * Describes one custom menu item for CustomMenu: a path of action names, icon keys matched to
 * those names by position, and the menu name placed at the end of the path; the arrays are stored
 * as passed.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

/**
 * Werden zum definieren von neuen Custom Menu Eintags verwendet.
 */
public class MenuEntry {

	private String[] actionNames;
	private String[] resourceKeys;
	private String menuName;

    public MenuEntry(String[] actionNames, String[] resourceKeys, String menuName) {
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

	public String[] getResourceKeys() {
		return resourceKeys;
	}
}
