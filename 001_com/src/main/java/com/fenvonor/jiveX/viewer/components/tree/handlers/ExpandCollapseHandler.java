/*
 * Listens for property-change events, keeps only TreeExpansionEvent2 instances addressed to its
 * own ThumbnailTreeView, and turns each event type into expand or collapse calls on that view. The
 * single-node types act on the event path itself. EXPAND_ALL and COLLAPSE_ALL act on the path's
 * immediate children, which forEachChild builds by appending each child found through
 * ThumbnailTreeUtils to the event path. Every call is guarded by the node's current state, so a
 * repeated event leaves an already expanded or collapsed node alone.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeExpansionEvent2;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

import javax.swing.tree.TreePath;

/**
 * Expands or collapses tree nodes in response to expansion events.
 */
public class ExpandCollapseHandler implements NamedPropertyListener {
	/**
	 * Set once by the constructor and possibly null; isRelevant then rejects every event, so the
	 * other methods never reach it.
	 */
	private ThumbnailTreeView tree = null;

	/**
	 * Constructor
	 */
	public ExpandCollapseHandler(ThumbnailTreeView tree) {
		this.tree = tree;
	}

	@Override
	public String getName() {
		// Names the listener by its simple class name, e.g. ExpandCollapseHandler.
		return this.getClass().getSimpleName();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property-change events delivered to this listener are ignored.
		if (!(evt instanceof TreeExpansionEvent2)) {
			return;
		}

		var ethl2 = (TreeExpansionEvent2) evt;

		if (this.isRelevant(ethl2) == false) {
			return;
		}

		// Any type not listed reaches default and changes nothing.
		switch (ethl2.getType()) {
		case EXPAND_NODE:
			expandIfCollapsed(ethl2.getPath());
			break;
		case COLLAPSE_NODE:
			collapseIfExpanded(ethl2.getPath());
			break;
		case EXPAND_ALL:
			expandAll(ethl2.getPath());
			break;
		case COLLAPSE_ALL:
			collapseAll(ethl2.getPath());
			break;
		default:
			break;
		}
	}

	/**
	 * An event applies to this tree if its index matches the tree's "tntindex"
	 * client property or is negative.
	 */
	protected boolean isRelevant(TreeExpansionEvent2 evt) {
		// Without a view or an event there is nothing to act on, so the event counts as not
		// relevant.
		if (this.tree == null || evt == null) {
			return false;
		}

		// The boxed event index is compared with the tree's "tntindex" client property; a negative
		// index such as -1 is accepted by any tree, acting as a broadcast.
		boolean index1 = Integer.valueOf(evt.getIndex()) == this.tree.getClientProperty("tntindex");
		boolean index2 = evt.getIndex() < 0;

		return index1 || index2;
	}

	private void expandIfCollapsed(TreePath path) {
		if (this.tree.isCollapsed(path)) this.tree.expandPath(path);
	}

	private void collapseIfExpanded(TreePath path) {
		if (this.tree.isExpanded(path)) this.tree.collapsePath(path);
	}

	private void expandAll(TreePath path) {
		this.forEachChild(path, this::expandNode);
	}

	private void collapseAll(TreePath path) {
		this.forEachChild(path, this::collapseNode);
	}

	/**
	 * Goes only one level deep. A Study node takes its children from getSeriesCount and getSeries,
	 * a Patient node from getStudyCount and getStudy, and any other node gets no calls. For
	 * example, [root, P, S] with two children yields [root, P, S, c0] and then [root, P, S, c1].
	 */
	private void forEachChild(TreePath path, Consumer<TreePath> action) {
		// immediate children
		if (path.getLastPathComponent() instanceof Study) {
			Study selectedSeries = (Study) path.getLastPathComponent();
			int selectedSeriesImageCount = ThumbnailTreeUtils.getSeriesCount(
			        this.tree.getTreeModel(), selectedSeries);
			for (int i = 0; i < selectedSeriesImageCount; i++) {
				action.accept(path.pathByAddingChild(ThumbnailTreeUtils.getSeries(
				        this.tree.getTreeModel(), selectedSeries, i)));
 			}
		} else if (path.getLastPathComponent() instanceof Patient) {
			Patient selectedStudy = (Patient) path.getLastPathComponent();
			int selectedStudySeriesCount = ThumbnailTreeUtils.getStudyCount(
			        this.tree.getTreeModel(), selectedStudy);
			for (int i = 0; i < selectedStudySeriesCount; i++) {
				action.accept(path.pathByAddingChild(ThumbnailTreeUtils.getStudy(
				        this.tree.getTreeModel(), selectedStudy, i)));
			}
		}
	}

	/**
	 * Per-child action for expandAll, with the same guard as expandIfCollapsed.
	 */
	private void expandNode(TreePath child) {
		if (this.tree.isCollapsed(child)) {
			this.tree.expandPath(child);
		}
	}

	private void collapseNode(TreePath child) {
		if (this.tree.isExpanded(child)) {
			this.tree.collapsePath(child);
		}
	}
}
