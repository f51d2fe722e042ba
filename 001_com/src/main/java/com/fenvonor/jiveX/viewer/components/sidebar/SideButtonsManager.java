/*
 * Registers side-bar panels and their toggle buttons with a host, through a SideBarController and
 * a SidebarAutoHider built from the same host and model. Each addPanel call puts a hidden panel on
 * the host's current layer and stores a fade-in effect under the panel's name. It then styles the
 * button, records the pair in the model and binds the button through the controller. refresh hides
 * the panes through that controller.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import com.fenvonor.tools.ui.naming.ComponentNames;

public class SideButtonsManager {
	private SideBarController registry;
	private SideBarPaneModel config;
	private SideBarHost host;
	private SidebarAutoHider handler;
	
	public SideButtonsManager(SideBarHost host, SideBarPaneModel config) {
		
		this.host = host;
		this.config = config;
		
		registry = new SideBarController(this.host, this.config);
		
		handler = new SidebarAutoHider(config, host);
	}

	public void addPanel(JPanel panel, AbstractButton button, String name, int horizontalAlignment) {
		
		// register panel if not null
		if (panel != null) {
			ComponentNames.nameComponent((Component)panel, name);
			panel.setName(name);
	        // The panel starts hidden, which matches the TO_VISIBLE direction of the effect
	        // created below.
	        panel.setVisible(false);
	        host.getCurrentLayer().add(panel, config.getLayerLevel());
	        registry.blockMouse(panel);
	        
	        // With animate true, each run of the effect captures the panel again, so no image is
	        // prepared here. Step 20 from alpha 1 gives frames at 1, 21, … 241: thirteen frames,
	        // each followed by a 20 ms sleep.
	        final PanelFadeEffect fadeEffect = new PanelFadeEffect(
	        		host.getCurrentLayer(),
					panel, PanelFadeEffect.FadeDirection.TO_VISIBLE, false, true);
			fadeEffect.setStep(20);
			fadeEffect.setDelay(20);
			
			host.getFadeEffects().put(panel.getName(), fadeEffect);
			
	        // The capture returns null when width or height is zero, so the panel needs a size
	        // before the effect runs.
	        panel.setSize(panel.getPreferredSize());
		}
		
		// The button setup also runs when panel is null, and the model then gets a null panel.
		ComponentNames.nameComponent((Component)button, name);
		
        button.setBackground(config.getButtonBackground());
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
        
        VisusLafControl.get().setStyle(button, ":visuslaf:SideBarEast");

        config.addButton(button, panel, horizontalAlignment);
        
        //update side bar
        host.refresh();
        
        registry.bindButton(button, button.getName());
        
        registry.updateFixedWidth();
        
        SidebarLayers.trace("Added panel/button " + name + " to layers " + host.getCurrentLayer().getName(), getClass());
	}

	public SideBarController getRegistry() {
		return registry;
	}

	public SideBarPaneModel getConfig() {
		return config;
	}

	public SideBarHost getHost() {
		return host;
	}

	protected SidebarAutoHider getHandler() {
		return handler;
	}
	
	@Override
	public String toString() {
		String s = "VisusSideButtonsManager for JPanel " + host.getName() + ":\n";
		
		s += config.toString();
		
		s += "Current layer: " + host.getCurrentLayer().getName() + "\n";
		
		s += SidebarLayers.dumpLayers(host.getCurrentLayer());
		
		return s;
	}
	
	public void refresh() {
		registry.hidePanes();
	}
}
