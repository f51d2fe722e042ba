/*
 * On a left-button double-click over a tree row, resolves the node component under the pointer and
 * toggles the row only if the click landed on that component's icon. The expand or collapse itself
 * is not done here. Instead an ActionEvent is built whose source is a new JMenuItem carrying the
 * tree's "tntindex" value and the clicked TreePath as client properties. It is then passed to the
 * workspace action registered under the expand or collapse command. The resolvers used come from
 * the base class.
 */
package com.fenvonor.jiveX.viewer.components.tree.mouse;

import static com.fenvonor.tools.util.resource.ResourceKey.VB_WORKSPACE_ACTIONS;

import com.fenvonor.jiveX.tools.resources.ResourceManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The <em>DoubleClickExpandAdapter</em> class expands or collapses a node if the node,
 * a thumbnail component or the icon of a thumbnail component respectively was double-clicked.
 * <br>
 */
public class DoubleClickExpandAdapter extends com.fenvonor.jiveX.viewer.components.tree.mouse.ThumbnailTreeMouseAdapter
{
    /**
     * Instantiates an expander mouse adapter.
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     */
    public DoubleClickExpandAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                                    typeResolver,
                                    com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                                    objectResolver,
                                    com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                                    componentResolver,
                                    TreeComponentLocator guiAccessor)
    {
        super(typeResolver,
              objectResolver,
              componentResolver,
              guiAccessor);
    }

    /**
     * The cast in the body requires this adapter to be registered on a JTree. Because the click
     * count must equal exactly 2, a triple click (count 3) does not toggle again.
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {
        if (SwingUtilities.isLeftMouseButton(event) &&
            event.getClickCount() == 2)
            handleDoubleClick((JTree) event.getComponent(),
                              event.getPoint());
    }

    private void handleDoubleClick(JTree tree, Point point)
    {
        // getPathForLocation yields null when the point is not on any row, so clicks on empty tree
        // area return before any component lookup.
        TreePath path = tree.getPathForLocation(point.x,
                                                point.y);
        // initialize
        if (path == null)
            return;

        // determine tree component
        Component component = componentResolver.getComponentAt(tree,
                                                               point);
        // node icon double clicked?
        Point mcLoc = componentResolver.toComponentLocation(point,
                                                            component.getLocation());
        // The click point is first translated into the node component's own coordinates, because
        // the icon hit test works relative to that component. Clicks on other parts of the node
        // are ignored.
        boolean ndi = componentResolver.isIconHit(component,
                                                  mcLoc);

        if (ndi)
        {
            // The tree must carry an Integer under "tntindex". Unboxing into the int parameter
            // throws a NullPointerException if the property is absent.
            if (tree.isExpanded(path)) // collapse
                collapseNode((Integer) tree.getClientProperty("tntindex"), path);
            else // expand
                expandNode((Integer) tree.getClientProperty("tntindex"), path);
        }
    }

    /**
     * The command string is empty and the id is 0, so the receiving action can only get its data
     * through the source item's client properties set below.
     */
    private void expandNode(int node, TreePath path)
    {
        // create event
        ActionEvent action = new ActionEvent(new JMenuItem(),
                                             0,
                                             "");

        // provide source data
        JMenuItem item = (JMenuItem) action.getSource();
        item.putClientProperty("tntindex",
                               node);
        item.putClientProperty("treepath",
                               path);
        // The action is looked up on every call and invoked synchronously on the caller's thread,
        // normally the event dispatch thread.
        ResourceManager.getResources(VB_WORKSPACE_ACTIONS)
                         .getAction("CMD_THUMBNAILTREE_EXPAND_NODE")
                         .actionPerformed(action);
    }

    /**
     * Mirrors expandNode and differs only in the action key.
     */
    private void collapseNode(int node, TreePath path)
    {
        // create event
        ActionEvent action = new ActionEvent(new JMenuItem(),
                                             0,
                                             "");

        // provide source data
        JMenuItem item = (JMenuItem) action.getSource();
        item.putClientProperty("tntindex",
                               node);
        item.putClientProperty("treepath",
                               path);
        ResourceManager.getResources(VB_WORKSPACE_ACTIONS)
                         .getAction("CMD_THUMBNAILTREE_COLLAPSE_NODE")
                         .actionPerformed(action);
    }
}
