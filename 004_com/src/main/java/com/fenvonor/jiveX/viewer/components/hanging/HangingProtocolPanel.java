/*
 * Base for hanging protocol editor panels. It holds the shared hanging context and the
 * hanging-protocol resource registry, leaves building the content to createPanel, and offers clear
 * to detach the panel's property change listeners and child components.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Abstract HangingProtocol Panel.
 */
public abstract class HangingProtocolPanel extends JPanel  {
    public HangingContext viewerContext;
	public ResourceActionRegistry resources;

    public HangingProtocolPanel(HangingContext viewerContext) {
        this.viewerContext = viewerContext;
        this.resources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
    }

    public abstract JPanel createPanel(Hashtable controls);
    
    public void  clear() {
    	// getPropertyChangeListeners returns an array, so listeners can be removed while this
    	// array is iterated.
    	PropertyChangeListener[] pcll = this.getPropertyChangeListeners();
    	for (PropertyChangeListener pcl : pcll) {
    		this.removePropertyChangeListener(pcl);
    	}
    	this.removeAll();
    }
}
