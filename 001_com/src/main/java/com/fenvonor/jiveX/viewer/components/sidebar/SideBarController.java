package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;

/**
 * This is the controller of the sidebar component.
 */
public class SideBarController implements ActionListener {

	private SideBarHost layers;
	private SideBarPaneModel context;
	
	
	
	public SideBarController(SideBarHost layers, SideBarPaneModel model) {
		this.context=model;
		this.layers=layers;
	}
	
	
	
	
	/*************************************************************************
	 * Handle button actions
	 *************************************************************************/
	public void bindButton(AbstractButton button, String actionCmd) {
		button.addActionListener(this);
		button.setActionCommand(actionCmd);
	}
		
	
	/**
	 * Swing delivers mouse events to the deepest component with a mouse listener. The empty
	 * adapter keeps clicks on a pane from reaching the layers below. For a CollapsiblePanel only
	 * its toggle button and content are covered. Calling this again adds the listener again.
	 */
	public void blockMouse(Component comp) {
		// block pressed/clicked/released MouseEvents to lower layers
		if (comp instanceof CollapsiblePanel) {
			((CollapsiblePanel)comp).getHeader().addMouseListener(mouseBlocker);
			blockMouse(((CollapsiblePanel)comp).getContent());
		}
		else {
			comp.addMouseListener(mouseBlocker);
			if (comp instanceof Container) {
				Component[] child=((Container)comp).getComponents();
				for(int i=0;i<child.length;i++) {
					blockMouse(child[i]);
				}
			}
		}
	}

	
	/**
	 * One shared instance with no overrides; it only has to be registered.
	 */
	private static MouseAdapter mouseBlocker = new MouseAdapter() {};


	public void actionPerformed(ActionEvent ae) {

		// The toggle must come first, because refreshLayers and the group refresh read the new
		// active and hover indices.
		toggleButton(ae.getActionCommand(), true);
		
		// a selection was toggled on/off, so refresh the layers
		layers.updateLayout(false);
		
		// Modified is cleared before the group refreshes.
		context.getGroup().getModel().setModified(false);
		context.getGroup().refresh();
	
	}
	
	
	
	
	
	/**
	 * Toggles the status of the pane represented by the button with the passed
	 * label.<br>
	 * The passed flag states, which event triggered the toggle: clicked = true; mouseover = false.
	 * A click toggles the selection only, if the hide delay has passed since the last selection.
	 */	
	private void toggleButton(String title,boolean clicked){
		// Buttons and panels are parallel vectors matched by index, and the match is on the
		// button's component name. A click within the hide delay of the last selection is ignored,
		// and Math.abs tolerates the clock going backwards. Deselecting clears the selected name;
		// selecting does not set it here.
		SidebarLayers.trace("Toggle button...",getClass());
		
		Vector panels = context.getPanels();
		Vector buttons = context.getButtons();
		
		for(int i=0;i<buttons.size();i++) {

			if (!(((AbstractButton)buttons.elementAt(i)).getName().equals(title))) continue;
			// A null panel keeps the search going for a later button of the same name.
			if (panels.elementAt(i)==null) continue;
				
			// button i is the match...
			if (clicked) {
				
				// check time diff, since last selection
				if (Math.abs(System.currentTimeMillis()-context.getSelectedTime())>=context.getHideDelay()) {
					// user clicked the button: toggle selection di/enables
					if (context.getActiveIndex()==i) { 
						// this button is currently selected, so - unselect
						context.setActiveIndex(-1);
						context.setSelectedName((String)null);
					}
					else if (context.getActiveIndex()!=i) { 
						// nothing or another button is selected, so select it now (assume a change)
						context.setActiveIndex(i);
					}
					//clear hovering if there is a selection (hovering might disturb selection)
					context.setHoverIndex(-1);
				}
			}
			// no selection/unselection
			else {			
				if (context.getHoverIndex()==i) {
					// this button is currently hovered, so - unrollover
					
					context.setHoverIndex(-1);
				}
				else if (context.getHoverIndex()!=i) { 
					// nothing or the another button is hovered, so hover this one (assume a change)
					context.setHoverIndex(i);
				}

			}
			
			// did the match, leave now
			return;
		}
		// no match do nothing
	}


	
	/**
	 * toggles all panes off and hides them from all layers
	 */
	public void hidePanes() {
		// hide all panes
		Vector panels = context.getPanels();
		Vector buttons = context.getButtons();
		JLayeredPane fpane = layers.getCurrentLayer();

		for(int i=0;i<panels.size();i++) {
			if (panels.elementAt(i)!=null) {
				((JPanel)panels.elementAt(i)).setVisible(false);
				((AbstractButton)buttons.elementAt(i)).setBackground(context.getButtonBackground());
				if (buttons.elementAt(i) instanceof JToggleButton) {
					((JToggleButton)buttons.elementAt(i)).setSelected(false);
				}
				// Panels are taken out of the current layer before the context is cleared below.
				fpane.remove((Component)panels.elementAt(i));
				SidebarLayers.trace("\tPanel "+((JPanel)panels.elementAt(i)).getName()+ " removed from "+fpane.getName(),this.getClass());

			}
		}
		context.clearAll();
		context.resetSelection();
		
		layers.resetLayers();
	}


	
	public void setLayer(JLayeredPane p) {
		SidebarLayers.trace("Setting current layer "+p.getName(),this.getClass());
		// move all panes into the new layer
		moveToLayer(p);
		
		layers.updateLayout(false);
	}	
		
	
	
	
	
	
	/**
	 * Moves all currently shown Panels from their layer into the passed one.
	 */
	public void moveToLayer(JLayeredPane p) {
		SidebarLayers.trace("Updating fixation...",this.getClass());
		
		JLayeredPane old = layers.getCurrentLayer();
		Vector panels = context.getPanels();
		for(int i=0;i<panels.size();i++) {
			if (panels.elementAt(i)!=null) {
				// Panels are added at the context's layer level; the new layer becomes current
				// only after the width is recomputed.
				p.add((Component)panels.elementAt(i), context.getLayerLevel());
				old.remove((Component)panels.elementAt(i));
				SidebarLayers.trace("\tPanel "+((JPanel)panels.elementAt(i)).getName()+ " shifted to layer "+p.getName()+ " from "+old.getName(),this.getClass());
			}
		}
		updateFixedWidth();

		// fixate
		layers.setCurrentLayer(p);		
	}

	
	/**
	 * Updates the panes' layout after the sidebar's state (its fixation) changed: the fixed panel
	 * width is computed again and the layers are laid out.
	 */
	public void update() {
		updateFixedWidth();
		layers.updateLayout(false);
	}

	/**
	 * Takes the current widest non-null panel. Example: widths 200 and 250 give 250. With no
	 * panels, MIN_VALUE is clamped to 0. Panels not yet laid out report width 0.
	 */
	public void updateFixedWidth() {
		SidebarLayers.trace("Calculating fixed panel width...",this.getClass());
		
		Vector panels= context.getPanels();

		// find maximum width from all panels
		int max=Integer.MIN_VALUE;
		for(int i=0;i<panels.size();i++) {
			if (panels.elementAt(i)!=null) {
				int c=((JPanel)panels.elementAt(i)).getWidth();  
				if (c > max)
					max=c;
			}
		}
		
		// take at least this as the width of the fixated panel
		int w=Math.max(0,max);
		SidebarLayers.trace("\tFixed panel width = "+w,this.getClass());

		context.setFixedPanelWidth(w);
	}


	
}
