package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Event handler for SideBars
 */
public class SidebarEventHandler implements ActionListener, ComponentListener {

	/**
	 * SideBar host
	 */
	private SideBarPanel sidebarHost;

	/**
	 * SideBar model
	 */
	private SideBarModel sidebarModel;

	/**
	 * Constructor
	 * @param sidebarHost Host panel
	 * @param sidebarModel Model
	 */
	public SidebarEventHandler(SideBarPanel sidebarHost, SideBarModel sidebarModel) {
		super();
		this.sidebarHost = sidebarHost;
		this.sidebarModel = sidebarModel;
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {

		String eventCommand = ae.getActionCommand();

		// Commands are matched case-insensitively; any other command is ignored.
		if(eventCommand.equalsIgnoreCase("Fixate")) {

			toggleFixation();
		} else if(eventCommand.equalsIgnoreCase("Info")) {

			dumpInfo();
		}
	}

	/**
	 * Displays some info in the console.
	 */
	public void dumpInfo() {

		// Print some extended info:
		String infoDump = "";
		infoDump += "I N F O   D U M P" + "\n";
		infoDump += "SideBar " + sidebarHost.getName() + "\n";
		infoDump += "Model: " + sidebarModel.toString();
		// Goes to standard output, not to the logger.
		System.out.println(infoDump);
	}

	/**
	 * Toggles the fixate property of the sidebars.
	 */
	public void toggleFixation() {

		SidebarLayers.trace("Toggle fixation...", getClass());

		// The model is updated first, because updateFixation and later addPane calls read the
		// fixation from it.
		sidebarModel.setFixated(!sidebarModel.isFixated());

		SidebarLayers.trace("\tFixation toggled to " + sidebarModel.isFixated(), getClass());

		sidebarModel.setModified(false);

		// Moves every existing pane to the layers that match the new value.
		updateFixation(sidebarModel.isFixated());
	}

	/**
	 * Updates all panes to match the fixation attribute.
	 * @param isFixated Boolean for fixation or not.
	 */
	public void updateFixation(boolean isFixated) {

		SidebarLayers.trace("Updating fixation...", getClass());

		// Fixated panes live in the fixed layers, the others in the default layers; addPane
		// applies the same rule to new panes.
		JLayeredPane layeredPane = sidebarHost.getFixedLayers();

		if(!isFixated)
			layeredPane = sidebarHost.getDefaultLayers();

		SidebarLayers.trace("\tTarget layer: " + layeredPane.getName(), getClass());

		Vector panes = sidebarModel.getPanes();
		// Every entry of getPanes must be a SideButtonsManager, or the cast fails.
		for(int i = 0; i < panes.size(); i++) {
			((SideButtonsManager)panes.elementAt(i)).getRegistry().moveToLayer(layeredPane);
		}

		sidebarHost.updateView();
	}

	/**
	 * Binds a button to method: <code>actionPerformed(ActionEvent)</code>
	 * @param button Button
	 * @param actionCommand Action command
	 */
	public void bindButton(final AbstractButton button, final String actionCommand) {
		// The command string passed here is what actionPerformed dispatches on, such as "Fixate"
		// or "Info".
		button.addActionListener(this);
		button.setActionCommand(actionCommand);
	}

	/**
	 * Adds a new pane to the sidebar.
	 * @param groupName Group name of the pane
	 * @param constraint Layout constraint for the button panel, may be null
	 * @return The new pane
	 */
	public SideButtonsManager addPane(String groupName, String constraint) {

		SidebarLayers.trace("Adding new SideBarPane...", getClass());

		// A new pane starts in the layers that match the current fixation, so it lines up with
		// panes already moved by updateFixation.
		JLayeredPane layer = sidebarHost.getDefaultLayers();

		if(sidebarModel.isFixated())
			layer = sidebarHost.getFixedLayers();

		SidebarLayers.trace("\tInitial layer: " + layer.getName(), getClass());

		SideBarPaneModel model = new SideBarPaneModel(groupName);
		SideBarHost host = new SideBarHost(model, layer);
		SideButtonsManager pane = new SideButtonsManager(host, model);

		pane.getRegistry().moveToLayer(layer);

		// Listen for resizing events on both layers
		listenForResize(sidebarHost.getDefaultLayers());
		listenForResize(sidebarHost.getFixedLayers());

		// The pane is registered in the model before its host is added to the button panel and the
		// view is refreshed.
		sidebarModel.addPane(pane);

		// A null constraint uses the panel layout's default placement.
		if(constraint != null)
			sidebarHost.getButtonPanel().add(host, constraint);
		else
			sidebarHost.getButtonPanel().add(host);

		sidebarHost.updateView();

		return pane;
	}

	/**
	 * Adds a ComponentListener to a JComponent.
	 * @param comp JComponent
	 */
	private void listenForResize(JComponent comp) {
		comp.addComponentListener(this);
	}

	/* Getters */
	public SideBarPanel getSidebarHost() {
		return sidebarHost;
	}

	public SideBarModel getSidebarModel() {
		return sidebarModel;
	}

	/**
	 * Refreshes all pane hosts and updates the view.
	 */
	private void refreshPanes() {

		// Every entry must be a SideButtonsManager; each host re-lays out before the whole view is
		// updated once.
		Vector panes = sidebarModel.getPanes();
		for(int i = 0; i < panes.size(); i++) {
			((SideButtonsManager)panes.elementAt(i)).getHost().updateLayout(false);
		}

		sidebarHost.updateView();
	}

	/*
	 * @see java.awt.event.ComponentListener#componentResized(ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent ce) {

		SidebarLayers.trace("Resizing...", getClass());

		// Resize, move, show and hide all trigger the same full refresh.
		refreshPanes();
	}

	/*
	 * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent ce) {

		SidebarLayers.trace("Moving...", getClass());

		refreshPanes();
	}

	/*
	 * @see java.awt.event.ComponentListener#componentShown(ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent ce) {

		SidebarLayers.trace("Showing...", getClass());

		refreshPanes();
	}

	/*
	 * @see java.awt.event.ComponentListener#componentHidden(ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent ce) {

		SidebarLayers.trace("Hiding...", getClass());

		refreshPanes();
	}
}
