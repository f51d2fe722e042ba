/*
 * Edits the merge tree of a HangingSeriesPanel, whose top-level nodes are merged-series groups and
 * whose inner nodes are series items. Each edit keeps the tree, each group's MergedSeries name
 * list and the panel's own series entries in step: a name leaves the panel when it joins a group
 * and comes back when it leaves. Most operations act on the tree's current selection, do nothing
 * without one, and end by selecting the changed node and enabling the panel's commands.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtils;
import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.HangingSeriesPanel;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.MergedSeriesGroupNode;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.MergedSeriesNode;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.SeriesItemNode;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;

import java.util.List;

import javax.swing.tree.TreePath;

public class SeriesTreeEditor {

	private HangingSeriesPanel view = null;

	public SeriesTreeEditor(HangingSeriesPanel view) {
		this.view = view;
	}

	public void addSeries(HangingContext.LeadItem seriesItem) {
		boolean addNew = true;
		AutoscrollTree tree = view.getMergeTable().getTree();
		TreePath sel = tree.getSelectionPath();

		// Test if a top-level node already carries the series name
		int childCount = tree.getRootNode().getChildCount();
		MergedSeriesNode node;
		for (int i=0; i<childCount; i++) {
			node = (MergedSeriesNode)tree.getRootNode().getChildAt(i);
			// This title check is case-sensitive, unlike the duplicate check inside a group, which
			// ignores case.
			if(node.getTitle().equals(seriesItem.getName())) {
				return;
			}
		}

		// test if a node is selected; a selected series item adds to its group
		if(sel != null) {
			MergedSeriesNode gNode = (MergedSeriesNode)sel.getLastPathComponent();
			SeriesItemNode item = new SeriesItemNode(seriesItem);

			// A selected item is swapped for its parent, so the new item always lands in a group
			// and never under another item.
			if(gNode.isSeriesItem()) {
				gNode = (MergedSeriesNode)gNode.getParent();
			}

			childCount = gNode.getChildCount();
			for (int i=0; i<childCount; i++) {
				MergedSeriesNode child = (MergedSeriesNode)gNode.getChildAt(i);
				if(child.isSeriesItem() &&
					((SeriesItemNode)child).getSeriesItem().getName().equalsIgnoreCase(seriesItem.getName()))
				{
					addNew = false;	
				}
			}
			
			// The name leaves the panel only after it has joined both the tree and the group's
			// MergedSeries, keeping all three in step.
			if(addNew) {
				gNode.add(item);
				((MergedSeriesGroupNode)gNode).getMergedSeries().addSeries(seriesItem.getName());
				view.removeSeries(seriesItem.getName());
				view.selectAndScroll(tree, item);
				view.setCommandsEnabled(true);
			}
		}
	}
	
	/**
	 * Appends an empty group node under the root and adds the group's name to the panel's entries.
	 */
	void addNewNode() {
		AutoscrollTree tree = view.getMergeTable().getTree();
		TreeTableNode treeModel =
			(TreeTableNode)tree.getRootNode();

		// The group number starts at the top-level count plus one and rises until no top-level
		// node carries its name; for example, two groups give MergedSeries(3) at first.
		int nodes = treeModel.getChildCount()+1;
		MergedSeries mg = new MergedSeries(nodes);
		// With two top-level nodes titled as numbers 1 and 3 would name them, the first try uses
		// 3, finds it taken, and settles on 4.
		while (hasTopLevelTitle(tree, mg.getName())) {
			mg = new MergedSeries(++nodes);
		}
		MergedSeriesGroupNode mNode = new MergedSeriesGroupNode(mg);
		treeModel.add(mNode);
		view.addSeries(mg.getName());
		view.selectAndScroll(tree, mNode);
		view.setCommandsEnabled(true);
	}

	/**
	 * Checks only direct children of the root; every child must be a MergedSeriesNode for the
	 * cast.
	 */
	private boolean hasTopLevelTitle(AutoscrollTree tree, String name) {
		int childCount = tree.getRootNode().getChildCount();
		for (int i=0; i<childCount; i++) {
			if(((MergedSeriesNode)tree.getRootNode().getChildAt(i)).getTitle().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the sort order named by property on the selected group's MergedSeries, ascending when
	 * asc is true; a selected item or no selection changes nothing.
	 */
	public void setNodeProperty(String property, boolean asc) {
		TreePath sel = view.getMergeTable().getTree().getSelectionPath();
		if(sel != null) {
			MergedSeriesNode node = (MergedSeriesNode)sel.getLastPathComponent();
			if(!node.isSeriesItem()) {
				((MergedSeriesGroupNode)node).getMergedSeries().setSortOrder(property, asc);
				view.selectAndScroll(view.getMergeTable().getTree(), node);
				view.setCommandsEnabled(true);
			}
		}
	}

	
	/**
	 * Only a selected group is dissolved; a selected item is ignored. The group object is still
	 * held after leaving the tree, so its name list stays readable.
	 */
	public void loadSeriesOptions() {
		AutoscrollTree tree = view.getMergeTable().getTree();
		
		TreePath sel = tree.getSelectionPath();
		
		if(sel != null) {
			MergedSeriesNode node = (MergedSeriesNode)sel.getLastPathComponent();
			if(!node.isSeriesItem()) {
				MergedSeriesGroupNode gNode = (MergedSeriesGroupNode)node;
				
				
				// remove the group node from the tree and its name from the panel
				TreeTableUtils.removeNode(tree, gNode);
				view.removeSeries(gNode.getTitle());
				
				List series = gNode.getMergedSeries().getSeriesNames();
				
				// give the group's series back to the panel
				if(series != null) {
					for (Object object : series) {
						String name = (String)object;
						view.addSeries(name);
					}
					view.setCommandsEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Moves a selected series item back to the panel and reselects its group; a selected group is
	 * left as is.
	 */
	public void removeSeries() {
		TreePath sel = view.getMergeTable().getTree().getSelectionPath();

		if(sel != null) {
			MergedSeriesNode node = (MergedSeriesNode)sel.getLastPathComponent();
			// The parent is read before removeNode, while the node is still attached.
			MergedSeriesGroupNode group = (MergedSeriesGroupNode)node.getParent();
			
			if(node.isSeriesItem()) {
				MergedSeriesGroupNode gNode = (MergedSeriesGroupNode)node.getParent();
				HangingContext.LeadItem item = ((SeriesItemNode)node).getSeriesItem();
				TreeTableUtils.removeNode(view.getMergeTable().getTree(), node);
				gNode.getMergedSeries().removeSeries(item.getName());
				view.selectAndScroll(view.getMergeTable().getTree(), group);
				view.addSeries(item.getName());
				view.setCommandsEnabled(true);
			}
		}
	}


}
