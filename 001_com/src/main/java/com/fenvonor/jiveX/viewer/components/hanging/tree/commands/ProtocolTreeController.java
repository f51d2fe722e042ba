/*
 * Edits the merge tree of a HangingProtocolPanel. The root holds merged-series groups
 * (MergedSeriesNode), and each group holds series nodes (SeriesNode2). Each change keeps three
 * places in step: the tree nodes, the group's MergedSeries model and the editor's list of
 * available names; the preview is enabled afterwards. Every operation except addGroup reads the
 * tree's current selection and does nothing when there is none.
 */
package com.fenvonor.jiveX.viewer.components.hanging.tree.commands;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtils;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.HangingProtocolPanel;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.MergedSeriesNode;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.SeriesNode2;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.SeriesTreeNode;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class ProtocolTreeController
{

    private HangingProtocolPanel editor;

    public ProtocolTreeController(HangingProtocolPanel hangingProtocolEditor)
    {
        this.editor = hangingProtocolEditor;
    }


    public void addSeries(HangingProtocolSlot slot)
    {
        AutoscrollTree tree = editor.getMergeTree().getTree();
        TreePath treePath = tree.getSelectionPath();

        // A top-level label exactly equal to the slot name blocks the add before the selection is
        // looked at.
        int numChildren = tree.getRootNode().getChildCount();

        boolean alreadyExists = false;

        for (int i = 0; i < numChildren && !alreadyExists; i++)
        {
            if (((SeriesTreeNode) tree.getRootNode().getChildAt(i)).getLabel()
                    .equals(slot.getName()))
            {
                alreadyExists = true;
            }
        }

        if (alreadyExists)
        {
            return;
        }

        if (treePath != null)
        {
            SeriesTreeNode node = (SeriesTreeNode) treePath.getLastPathComponent();
            SeriesNode2 series = new SeriesNode2(slot);

            // A selected series node is swapped for its group, so the new series lands beside it.
            if (node.isSeries())
            {
                node = (SeriesTreeNode) node.getParent();
            }

            int numChilds = node.getChildCount();
            boolean canAdd = true;
            // Names are compared ignoring case here, so "T1" and "t1" in one group count as the
            // same series; one hit is enough to refuse.
            for (int i = 0; i < numChilds; i++)
            {
                SeriesTreeNode child = (SeriesTreeNode) node.getChildAt(i);

                if (child.isSeries())
                {
                    SeriesNode2 compareChild = (SeriesNode2) child;

                    if (compareChild.getSeries().getName().equalsIgnoreCase(slot.getName()))
                    {
                        canAdd = false;
                    }
                }
            }

            if (canAdd)
            {
                // After the node joins the tree, the name is added to the group's model and taken
                // off the editor's list, and the new node is then passed to selectAndReveal.
                node.add(series);
                // A node that is not a series is taken to be a MergedSeriesNode; the cast relies
                // on that.
                MergedSeries pa = ((MergedSeriesNode) node).getMergedSeries();
                pa.addSeries(slot.getName());
                editor.removeSeriesFromList(slot.getName());
                editor.selectAndReveal(tree, series);
                editor.setPreviewEnabled(true);
            }
        }
    }

    /**
     * Appends a group numbered from one past the current top-level count, e.g. group 4 when three
     * exist, or the next number that no top-level node carries, and lists its name.
     */
    void addGroup()
    {
        AutoscrollTree tree = editor.getMergeTree().getTree();
        MergedSeries parameter;
        DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode) tree.getRootNode();

        int id = root.getChildCount() + 1;
        parameter = new MergedSeries(id);
        // The count alone can collide. For example, if the names built from ids 1 and 3 are the
        // top-level labels, the count gives 3, that name is taken, and id 4 is used.
        while (hasTopLevelLabel(root, parameter.getName()))
        {
            parameter = new MergedSeries(++id);
        }

        SeriesTreeNode node = new MergedSeriesNode(parameter);
        root.add(node);
        editor.addSeriesToList(parameter.getName());
        editor.selectAndReveal(tree, node);
        editor.setPreviewEnabled(true);
    }

    /**
     * Exact, case-sensitive scan of the root's children that stops at the first match.
     */
    private boolean hasTopLevelLabel(DefaultMutableTreeTableNode root, String name)
    {
        for (int i = 0; i < root.getChildCount(); i++)
        {
            if (((SeriesTreeNode) root.getChildAt(i)).getLabel().equals(name))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Applies only when a group is selected; a selected series is ignored. The direction is boxed
     * to Boolean for the model.
     */
    public void setSortOrder(final String key, boolean isAscending)
    {
        AutoscrollTree tree = editor.getMergeTree().getTree();
        TreePath path = tree.getSelectionPath();

        if (path != null)
        {
            SeriesTreeNode node = (SeriesTreeNode) path.getLastPathComponent();

            if (!node.isSeries())
            {
                ((MergedSeriesNode) node).getMergedSeries().setSortOrder(key,
                        Boolean.valueOf(isAscending));
                editor.selectAndReveal(editor.getMergeTree().getTree(), node);
                editor.setPreviewEnabled(true);
            }
        }
    }


    /**
     * Dissolves the selected group rather than loading anything: the node is removed, its name
     * leaves the editor list, and each member name is listed again.
     */
    public void loadSeries()
    {
        AutoscrollTree tree = editor.getMergeTree().getTree();
        TreePath treePath = tree.getSelectionPath();

        if (treePath != null)
        {
            SeriesTreeNode node = (SeriesTreeNode) treePath.getLastPathComponent();

            if (!node.isSeries())
            {
                MergedSeriesNode mergedSeriesNode = (MergedSeriesNode) node;
                TreeTableUtils.removeNodeAndSelect(tree, mergedSeriesNode);
                String name = mergedSeriesNode.getLabel();
                editor.removeSeriesFromList(name);

                List<String> list = mergedSeriesNode.getMergedSeries().getSeriesNames();

                // With a null name list only the group goes away, and the preview is not enabled.
                if (list != null)
                {

                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext())
                    {
                        String curTag = iterator.next();
                        editor.addSeriesToList(curTag);
                    }
                    editor.setPreviewEnabled(true);
                }
            }
        }
    }


    /**
     * Takes the selected series out of its group and back to the editor list, the reverse of
     * addSeries; only a series node is removed.
     */
    public void removeSeries()
    {
        AutoscrollTree tree = editor.getMergeTree().getTree();
        TreePath activePath = tree.getSelectionPath();
        if (activePath != null)
        {
            SeriesTreeNode activeNode = (SeriesTreeNode) activePath.getLastPathComponent();
            MergedSeriesNode parentNode = (MergedSeriesNode) activeNode.getParent();
            if (activeNode.isSeries())
            {
                MergedSeriesNode parent = (MergedSeriesNode) activeNode.getParent();
                SeriesNode2 series = (SeriesNode2) activeNode;
                HangingProtocolSlot plugin = series.getSeries();
                // After the node is gone, its name is dropped from the group's model and the
                // parent group is selected before the name returns to the list.
                TreeTableUtils.removeNodeAndSelect(editor.getMergeTree().getTree(), activeNode);
                MergedSeries pa = parent.getMergedSeries();
                pa.removeSeries(plugin.getName());
                editor.selectAndReveal(editor.getMergeTree().getTree(), parentNode);
                editor.addSeriesToList(plugin.getName());
                editor.setPreviewEnabled(true);
            }
        }
    }

}
