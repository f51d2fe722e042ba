/*
 * Immutable holder of a tree path together with whether that node was expanded and whether it was
 * selected; the constructor sets all three and only getters follow.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import javax.swing.tree.TreePath;

public class TreeSelection
{
    private TreePath    path        = null;
    private boolean     expanded    = false;
    private boolean     selected    = false;
    
    
    public TreeSelection(TreePath path, boolean expanded, boolean selected)
    {
        this.path        = path;
        this.expanded    = expanded;
        this.selected    = selected;
    }


    public TreePath getPath()
    {
        return path;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public boolean isSelected()
    {
        return selected;
    }
}
