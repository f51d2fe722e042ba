/*
 * Connects a SidebarHost with its SidebarModel. addPane creates a DockPane, wraps it in a
 * SidebarPane attached to the fixed or floating layer according to the model's fixation flag,
 * records the entry in the model, and adds the pane to the host's content pane. Toggling fixation
 * moves every entry's pane to the other layer. The controller also listens to component events on
 * both layers, and any resize, move, show or hide closes every entry's pane and refreshes the
 * host.
 */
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
 * Main controller for the side bar. 
 */
public class SidebarController 
implements ActionListener, ComponentListener
{
	

	private SidebarHost controller;

	private SidebarModel model;

	/**
	 * Normal constructor.
	 * @param controller Associated sidebar host.
	 * @param model Associated sidebar model.
	 */
	public SidebarController( SidebarHost controller, SidebarModel model )
	{
		this.controller = controller;		
		this.model = model;

	}

	/**
	 * Handles the "Fixate" and "Info" button commands.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent e )
	{
		// Commands are matched case-insensitively, so "fixate" also toggles; any command other
		// than Fixate or Info is ignored.
		String command = e.getActionCommand();
		if (command.equalsIgnoreCase("Fixate")) this.toggleFixation();
		else
			if (command.equalsIgnoreCase("Info")) this.dumpInfo();
	}

	public void dumpInfo()
	{
		String msg = "I N F O   D U M P\n";
		msg += "SideBar " + controller.getName() + "\n";
		msg += "Model: " + model.toString();
		System.out.println(msg);
	}

	/**
	 * The model is flipped and marked not dirty before updateFixation runs, so the panes are moved
	 * to the layer matching the new value.
	 */
	public void toggleFixation()
	{
		LayerUtils.logMessage("Toggle fixation...", this.getClass());
		model.setFixation(!model.isFixation());
		LayerUtils.logMessage("\tFixation toggled to " + model.isFixation(), this.getClass());
		model.setDirty(false);
		updateFixation(model.isFixation());

	}

	/**
	 * true selects the fixed layer and false the floating one; each entry's sidebar pane is
	 * reattached there, and the host is refreshed once after the loop.
	 */
	public void updateFixation( boolean e )
	{
		LayerUtils.logMessage("Updating fixation...", this.getClass());
		JLayeredPane newLayer = this.controller.getFixedLayer();
		if (!e)
		{
			newLayer = this.controller.getFloatingLayer();
		}
		LayerUtils.logMessage("\tTarget layer: " + newLayer.getName(), this.getClass());		
		
		Vector entries = model.getEntries();
		for (int i = 0; i < entries.size(); ++i)

		{
			DockEntry c = (DockEntry)entries.elementAt(i);
			c.getSidebarPane().attachTo(newLayer);
		}
		controller.refresh();
	}

	/**
	 * Wires the button to actionPerformed; only the command strings Fixate and Info cause any
	 * action.
	 */
	public void bindButton( AbstractButton button, String buttonCmd )
	{
		button.addActionListener(this);
		button.setActionCommand(buttonCmd);
	}

	public DockEntry addPane(String name, String constraint )
	{
		LayerUtils.logMessage("Adding new SideBarPane...", this.getClass());
		// The floating layer is the default, and the fixed layer is used when the model is
		// fixated, mirroring updateFixation.
		JLayeredPane drawLayerFX = this.controller.getFloatingLayer();
		if (model.isFixation())
		{
			drawLayerFX = this.controller.getFixedLayer();
		}
		LayerUtils.logMessage("\tInitial layer: " + drawLayerFX.getName(), this.getClass());
		DockPane sa = new DockPane(name);
		SidebarPane sb = new SidebarPane(sa,drawLayerFX);
		DockEntry entry = new DockEntry(sb, sa);
		entry.getSidebarPane().attachTo(drawLayerFX);

		// Both layers get this controller as a component listener, so resizing, moving, showing or
		// hiding either layer closes the panes through refreshLayers.
		addResizeListener(this.controller.getFloatingLayer());
		addResizeListener(this.controller.getFixedLayer());

		// The entry is in the model before the host is refreshed, so a later fixation toggle also
		// moves this pane.
		model.addEntry(entry);
		
		// A null constraint uses the content pane's plain add.
		if (constraint!=null)
			this.controller.getContentPane().add(sb,constraint);
		else
			this.controller.getContentPane().add(sb);

		this.controller.refresh();

		return entry;
	}

	private void addResizeListener(JComponent drawLayer)
	{
		drawLayer.addComponentListener(this);		
	}

	public SidebarHost getController()
	{
		return controller;
	}

	public SidebarModel getModel()
	{
		return model;
	}
	
	/**
	 * Closes every entry's pane, then refreshes the host once.
	 */
	private void refreshLayers()
	{
		Vector entries = model.getEntries();
		for (int i = 0; i < entries.size(); ++i)
		{
			DockEntry c = (DockEntry)entries.elementAt(i);
			c.getPane().setOpen(false);
		}
		this.controller.refresh();	
		
	}
	
	//Component Listener for resizing the document display
	public void componentResized( ComponentEvent e )
	{
		LayerUtils.logMessage("Resizing...", this.getClass());
		refreshLayers();
	}

	/**
	 * The move, show and hide handlers behave like the resize handler: each logs its own message
	 * and then closes all panes.
	 */
	public void componentMoved( ComponentEvent arg0 )
	{
		LayerUtils.logMessage("Moving...", this.getClass());
		refreshLayers();
	}

	public void componentShown( ComponentEvent arg0 )
	{
		LayerUtils.logMessage("Showing...", this.getClass());
		refreshLayers();
	}

	public void componentHidden( ComponentEvent arg0 )
	{
		LayerUtils.logMessage("Hiding...", this.getClass());
		refreshLayers();
	}
	
}
