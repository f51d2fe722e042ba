package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.sidebar.DockEntry;
import com.fenvonor.jiveX.viewer.components.sidebar.DockPane;

import java.awt.Dimension;

/**
 * Class provides an aggregation of required objects, needed to add a panel to a certain side bar.
 * 
 */
class SidebarPanelContext {

	private DockPane sidebar;
	/**
	 * Despite its name this is the sidebar's DockEntry; addPanel hands panels to it through
	 * getManager.
	 */
	private DockEntry manager;
	private int index;
	private Dimension size;

	/**
	 * Creates a context. A context aggregates a sidebar and its management entity plus the actual size to be displayed.
	 * 
	 * @param sidebar the sidebar pane
	 * @param manager the dock entry managing the sidebar
	 * @param index the sidebar index
	 * @param size the size of the panels
	 */
	public SidebarPanelContext(DockPane sidebar, DockEntry manager, int index, Dimension size) {
		super();
		this.sidebar = sidebar;
		this.manager = manager;
		this.index = index;
		this.size = size;
	}

	public DockPane getSidebar() {
		return sidebar;
	}

	public DockEntry getManager() {
		return manager;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returned as stored; every panel added through this context is sized from it.
	 */
	public Dimension getSize() {
		return size;
	}

}
