/*
 * Concrete tree panel that always enables the advanced features, and uses the SR_TREE resource
 * registry and a new SrTreeContext unless both are passed in.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Frame;

/**
 * Graphical component for an SR tree model, with saving enabled.
 *
 */
public class NodeTreeView extends NodeTreePanel {

	/**
	 * Passed on as allowAdvanced, so the save button is never hidden here.
	 */
	private static final boolean allowSave = true;
	
	public NodeTreeView(Frame frame) {
		this(frame, ResourceManager.getRegistry(ResourcePath.SR_TREE), new SrTreeContext());
	}

	public NodeTreeView(Frame frame, ResourceActionRegistry actionManager, SrTreeContext model) {
		super(frame, actionManager, model, allowSave);
	}
}
