package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * This handler implementation adds the possibility to expand and
 * collapse nodes within the <code>ThumbnailTree</code> on mouse
 * double click.
 */
public class ExpandCollapseHandler extends TreeMouseHandler {

	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 */
	public ExpandCollapseHandler(MouseEventFilter filter,
										  NodeResolver nodeResolver,
										  NodeProbe nodeProbe,
										  MouseTargetHelper targetHelper) {
		super(filter, nodeResolver, nodeProbe, targetHelper);
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left double click toggles. The cast means this handler may only be registered on
		// JTree components.
		if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
			JTree tree = (JTree)e.getComponent();
			toggleNode(tree, e.getPoint());
		}
	}

	/**
	 * Tests, if a <code>TreePath</code> exists in <code>tree</code> that is located
	 * at <code>clickPoint</code> and toggles it's expand/collapse state if the click
	 * lies within the node.
	 *
	 * @param tree The parent tree view
	 * @param clickPoint The relative coordinate of the click action within <code>tree</code>
	 */
	private void toggleNode(JTree tree, Point clickPoint) {
		// A click outside every row's bounds yields no path and toggles nothing.
		TreePath path = tree.getPathForLocation(clickPoint.x, clickPoint.y);
		if (path == null) {
			return;
		}

		// get the node component at the click location and the click point
		// relative to that component
		Component nodeComponent = nodeProbe.getRendererAt(tree, clickPoint);
		// The click point is made relative to the renderer component so that isWithinNode can test
		// it against that component's own bounds.
		Point nodeComponentPoint = nodeProbe.toNodeLocal(clickPoint, nodeComponent.getLocation());

		// handle valid click node location
		if (nodeProbe.isWithinNode(nodeComponent, nodeComponentPoint)) {
			// The toggle is done by workspace actions, not by the tree itself; the current
			// expanded state only picks which action runs.
			if (tree.isExpanded(path)) {
				// The tree must carry an Integer "tntindex" client property; if it is missing,
				// unboxing in either branch throws a NullPointerException.
				collapseNode(((Integer) tree.getClientProperty("tntindex")).intValue(), path);
			} else {
				expandNode((Integer) tree.getClientProperty("tntindex"), path);
			}
		}
	}

	/**
	 * Expands the node at the passed in index of the related <code>ThumbnailTree</code>.
	 * @param nodeIndex The selected nodes index within the associated <code>ThumbnailTree</code>
	 *        instance
	 * @param treepath A TreePath, indicating the command's target
	 */
	private void expandNode(int nodeIndex, TreePath treepath) {
		// The new menu item serves only as the event source; it carries the node index and path to
		// the action as client properties.
		JMenuItem comp = new JMenuItem();
		comp.putClientProperty("tntindex", nodeIndex);
		comp.putClientProperty("treepath", treepath);

		// The action is looked up by key on every call.
		ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS)
				.getAction("CMD_THUMBNAILTREE_EXPAND_NODE").actionPerformed(new ActionEvent(comp, 0, ""));
	}


	/**
	 * Collapses the node at the passed in index of the related <code>ThumbnailTree</code>.
	 * @param nodeIndex The selected nodes index within the associated <code>ThumbnailTree</code>
	 *        instance
	 * @param treepath A TreePath, indicating the command's target
	 */
	private void collapseNode(int nodeIndex, TreePath treepath) {
		JMenuItem comp = new JMenuItem();
		comp.putClientProperty("tntindex", nodeIndex);
		comp.putClientProperty("treepath", treepath);

		ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS)
				.getAction("CMD_THUMBNAILTREE_COLLAPSE_NODE").actionPerformed(new ActionEvent(comp, 0, ""));
	}
}
