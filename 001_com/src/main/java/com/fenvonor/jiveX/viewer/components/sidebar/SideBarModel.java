package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

public class SideBarModel {
	//
	// ------------------------ public / static --------------------------------------
	/**
	 * Standard panel label
	 */
	public static final String INFO_LABEL = "Info";
	
	/**
	 * Standard auto fixate text
	 */
	public static final String FIXATE_LABEL = "Fixate";
	
	/**
	 * Default orientation is EAST (right)
	 */
	public static final SidebarLayers.Side DEFAULT_ORIENTATION = SidebarLayers.Side.EAST;
	
	/**
	 * Default side bar gets enabled
	 */
	public static final boolean DEFAULT_ENABLED = true;
	
	/**
	 * Default fixation color
	 */
	public static final Color DEFAULT_FIXED_COLOR = Color.green;
	
	/**
	 * Default side bar gets visible
	 */
	public static final boolean DEFAULT_VISIBLE = true;
	

	
	
	//
	// ------------------------ private --------------------------------------
	/**
	 * Default auto close for inactive panes
	 */
	private static final boolean DEFAULT_INACTIVE_AUTO_CLOSE = true;

	
	/**
	 * Default auto close for exited panes
	 */
	private static final boolean DEFAULT_EXITED_AUTO_CLOSE = true;


	
	
	//
	// --------------------- MEMBERS ------------------------------------------------
	/**
	 * Orientation of the sidebar
	 */
	private SidebarLayers.Side orientation;
	
	/**
	 * Auto close is fixated
	 */
	private boolean fixated;
	
	/**
	 * Fixation color
	 */
	private Color fixedColor;
	
	/**
	 * Auto close for inactive panes
	 */
	private boolean inactiveAutoClose;
	
	/**
	 * Auto close for exited panes
	 */
	private boolean exitedAutoClose;

	
	/**
	 * Defines, whether the sidebar is enabled or not.
	 */
	private boolean enabled;

	
	/**
	 * Panel collection
	 */
	private Vector<SideButtonsManager> panes = new Vector<SideButtonsManager>();
	


	/**
	 * marks, that anything has changed
	 */
	private boolean modified;

	

	//
	// --------------------- PUBLIC -------------------------------------------------	
	//
	// Construction
	//
	public SideBarModel() {
		// initialize
		setOrientation(DEFAULT_ORIENTATION);
		// The field starts false, so this call sets modified; the constructor clears it at the
		// end.
		setFixated(true);
		setFixedColor(DEFAULT_FIXED_COLOR);
		setInactiveAutoClose(DEFAULT_INACTIVE_AUTO_CLOSE);
		setExitedAutoClose(DEFAULT_EXITED_AUTO_CLOSE);
		setEnabled(DEFAULT_ENABLED);
		// Must stay last so the initial setters leave the model unmodified.
		setModified(false);
	}
	
	
	
	
	//
	//Interface
	//
	public SidebarLayers.Side getOrientation() {
		return orientation;
	}

	
	public void setOrientation(SidebarLayers.Side orientation) {
		this.orientation=orientation;
	}

	
	/**
	 * Returns the live vector, so caller changes alter the model directly.
	 */
	public Vector<SideButtonsManager> getPanes() {
		return panes;
	}

	
	/**
	 * The vector is stored as given. Passing null makes addPane and findPane throw, while toString
	 * tolerates it.
	 */
	public void setPanes(Vector<SideButtonsManager> paneList) {
		this.panes=paneList;
	}

	
	public void addPane(SideButtonsManager pane) {
		panes.add(pane);
	}

	
	/**
	 * Case-insensitive; the first match wins and null is returned when none matches. A null name
	 * matches nothing, and a pane with a null title throws.
	 */
	public SideButtonsManager findPane(String name) {
		for(int i=0;i<panes.size();i++) {
			SideButtonsManager pane = panes.elementAt(i);
			if (pane.getConfig().getName2().equalsIgnoreCase(name)) {
				return pane;
			}
		}
		return null;
	}
	
	
	
	public boolean isFixated() {
		return fixated;
	}

	
	/**
	 * This is the only setter that raises modified, and only on an actual change.
	 */
	public void setFixated(boolean isFixated) {
		if (this.fixated != isFixated) 
			modified=true;
		this.fixated = isFixated;
	}

	
	public Color getFixedColor() {
		return fixedColor;
	}

	
	public void setFixedColor(Color color) {
		this.fixedColor = color;
	}


	public boolean isInactiveAutoClose() {
		return inactiveAutoClose;
	}


	public void setInactiveAutoClose(boolean inactiveAutoClose) {
		this.inactiveAutoClose = inactiveAutoClose;
	}


	public boolean isExitedAutoClose() {
		return exitedAutoClose;
	}


	public void setExitedAutoClose(boolean exitedAutoClose) {
		this.exitedAutoClose = exitedAutoClose;
	}



	@Override
	public String toString() {
		String result = "SideBarModel:\n";
		result+="Orientation = " + orientation + "\n";
		result+="Is fixated = " + fixated + "\n";
		result+="Is inactive auto closing = " + inactiveAutoClose + "\n";
		result+="Is exited auto closing = " + exitedAutoClose + "\n";
		result+="Fixed panel color = " + fixedColor + "\n";
		if (panes!=null && panes.size()>0) {
			result+="SideBarPanes:\n";
			for(int i=0;i<panes.size();i++) {
				result += panes.elementAt(i).toString()+"\n";
			}				
		}
		return result;
	}




	/**
	 * Defines, whether the sidebar is enabled or not.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}




	/**
	 * Defines, whether the sidebar is enabled or not.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}




	public boolean isModified() {
		return modified;
	}




	public void setModified(boolean isModified) {
		this.modified = isModified;
	}




	/**
	 * Sets the model up after its panes got their panels: it counts as unmodified again, and the
	 * title of the panel active in its first pane is returned (null when there is no pane or no
	 * active panel), so that the sidebar can select that panel again.
	 */
	public String initialize() {
		setModified(false);
		if (panes == null || panes.isEmpty()) {
			return null;
		}
		SideBarPaneModel pane = panes.elementAt(0).getConfig();
		int index = pane.getActiveIndex();
		if (index == SideBarPaneModel.NO_INDEX || index < 0 || index >= pane.getPanels().size()) {
			return null;
		}
		return titleOf(pane.getPanels().get(index));
	}

	/**
	 * The title of a sidebar panel: of a function panel or a panel of the sidebar kind
	 * (FunctionSideBar); null for any other panel (e.g. a plain tool panel).
	 */
	public static String titleOf(JPanel panel) {
		if (panel instanceof FunctionPanel) {
			return ((FunctionPanel) panel).getTitle();
		}
		if (panel instanceof FunctionSideBar) {
			return ((FunctionSideBar) panel).getTitle();
		}
		return null;
	}
}
