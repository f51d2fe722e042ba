/*
 * Scrolls the ThumbnailTreeView so that a chosen Study row sits at the top of the visible area, in
 * response to JumpEvent instances addressed to this tree. The target can be the Study carried by a
 * JUMP_STUDY event, or the first Study of the first Patient, or the last Study of the last
 * Patient. It can also be the Study before or after the one at the top of the viewport, crossing
 * into the neighbouring Patient at either end of a patient's list. Navigation walks the Patient
 * and Study levels of the model captured in the constructor by child index. Scrolling uses the
 * path from the view's tree model.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.JumpEvent;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Scrolls the thumbnail tree to the first, previous, next or last study in
 * response to jump events.
 */
public class JumpNavigator implements NamedPropertyListener {
	private ThumbnailTreeView tree = null;
	/**
	 * Captured from the view at construction. isRelevant rejects events while it is null or its
	 * root is a leaf, which keeps the index lookups below off an empty tree.
	 */
	private TreeModel model = null;

	public JumpNavigator(ThumbnailTreeView tree) {
		this.tree = tree;
		if (tree != null) this.model = tree.getModel();
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!(evt instanceof JumpEvent)) {
			return;
		}

		JumpEvent ethl2 = (JumpEvent) evt;
		if (!this.isRelevant(ethl2)) {
			return;
		}

		switch (ethl2.getType()) {
		case JUMP_STUDY:
			this.jumpToStudy(ethl2.getSeries());
			break;
		case JUMP_FIRST:
			this.jumpFirst();
			break;
		case JUMP_PREV:
			this.jumpPrev();
			break;
		case JUMP_NEXT:
			this.jumpNext();
			break;
		case JUMP_LAST:
			this.jumpLast();
			break;
		default:
			break;
		}
	}

	/**
	 * An event applies to this tree if its index matches the tree's "tntindex"
	 * client property or is negative.
	 */
	private boolean isRelevant(JumpEvent evt) {
		if (tree == null || model == null || model.isLeaf(model.getRoot())) {
			return false;
		}

		// A negative event index is accepted by every tree; otherwise it must match the tree's
		// "tntindex" client property.
		boolean index1 = Integer.valueOf(evt.getIndex()) == tree
		        .getClientProperty("tntindex");
		boolean index2 = evt.getIndex() < 0;
		return index1 || index2;
	}

	private void jumpPrev() {
		var selectedItem = this.getFirstVisibleItem();
		// A Series at the top means the user is inside a Study, or its header is partly scrolled
		// off, so "previous" first returns to that Study's own row.
		if (selectedItem instanceof Series) {
			this.selectNode(((Series) selectedItem).getStudy());
			return;
		}

		var selectedSeries = this.getVisibleImageNode();
		if (selectedSeries == null) {
			return;
		}

		var selectedStudy = selectedSeries.getPatient();
		// At index 0 within its patient, the jump goes to the last Study of the previous Patient.
		// For the first patient it re-aligns the current Study: with patients P0 and P1, P1/S0
		// goes to P0's last study, and P0/S0 stays at S0.
		if (this.model.getIndexOfChild(selectedStudy, selectedSeries) == 0) {
			if (this.model.getIndexOfChild(this.model.getRoot(), selectedStudy) == 0) {
				this.selectNode(selectedSeries);
			} else {
				var study = (Patient) this.model.getChild(this.model.getRoot(),
				        this.model.getIndexOfChild(this.model
				                .getRoot(), selectedStudy) - 1);
				var series = (Study) this.model.getChild(study,
				        this.model.getChildCount(study) - 1);
				this.selectNode(series);
			}
		} else {
			// Otherwise the sibling one index lower is chosen, e.g. index 2 goes to 1.
			var series = (Study) this.model.getChild(selectedStudy,
			        this.model.getIndexOfChild(selectedStudy, selectedSeries) - 1);
			this.selectNode(series);
		}
	}

	private void jumpToStudy(Study series) {
		if (series != null) {
			this.selectNode(series);
		}
	}

	private void jumpNext() {
		var selectedSeries = this.getVisibleImageNode();
		if (selectedSeries == null) {
			return;
		}
		var selectedStudy = selectedSeries.getPatient();
		// At the last index within its patient, the jump goes to the first Study of the next
		// Patient. In the last patient it stays on the current Study.
		if (this.model.getIndexOfChild(selectedStudy, selectedSeries) == this.model
		        .getChildCount(selectedStudy) - 1) {
			if (this.model.getIndexOfChild(this.model.getRoot(), selectedStudy) == this.model
			        .getChildCount(this.model.getRoot()) - 1) {
				this.selectNode(selectedSeries);
			} else {
				var study = (Patient) this.model.getChild(this.model.getRoot(),
				        this.model.getIndexOfChild(this.model
				                .getRoot(), selectedStudy) + 1);
				var series = (Study) this.model.getChild(study, 0);
				this.selectNode(series);
			}
		} else {
			// Otherwise the sibling one index higher is chosen.
			var series = (Study) this.model.getChild(selectedStudy,
			        this.model.getIndexOfChild(selectedStudy, selectedSeries) + 1);
			this.selectNode(series);
		}
	}

	private void jumpFirst() {
		var study = (Patient) this.model.getChild(this.model.getRoot(), 0);
		var series = (Study) this.model.getChild(study, 0);
		this.selectNode(series);
	}

	private void jumpLast() {
		// Both indexes are the child count minus one, so the target is the last Study of the last
		// Patient.
		var study = (Patient) this.model.getChild(this.model.getRoot(),
		        this.model.getChildCount(this.model.getRoot()) - 1);
		var series = (Study) this.model.getChild(study,
		        this.model.getChildCount(study) - 1);
		this.selectNode(series);
	}

	private Object getFirstVisibleItem() {
		Rectangle ctlBounds = this.tree.getVisibleRect();
		// The node closest to the top-left corner of the visible rectangle stands for what the
		// user currently sees.
		TreePath path = this.tree.getClosestPathForLocation(ctlBounds.x, ctlBounds.y);
		Rectangle pathBounds = this.tree.getPathBounds(path);
		// A Study whose row starts above the visible top is partly hidden, so its first child is
		// reported instead.
		if (path.getLastPathComponent() instanceof Study && pathBounds.y < ctlBounds.y) {
			return this.model.getChild(path.getLastPathComponent(), 0);
		} else {
			return path.getLastPathComponent();
		}
	}

	/**
	 * Maps the topmost node to a Study. A Series yields its parent, a Study itself, and a Patient
	 * its first child. Any other node yields null, and jumpPrev and jumpNext then do nothing.
	 */
	private Study getVisibleImageNode() {
		Rectangle ctlBounds = this.tree.getVisibleRect();
		TreePath path = this.tree.getClosestPathForLocation(ctlBounds.x, ctlBounds.y);
		Study selectedSeries = null;
		if (path.getLastPathComponent() instanceof Series) {
			selectedSeries = (Study) path.getParentPath().getLastPathComponent();
		} else if (path.getLastPathComponent() instanceof Study) {
			selectedSeries = (Study) path.getLastPathComponent();
		} else if (path.getLastPathComponent() instanceof Patient) {
			selectedSeries = (Study) path
			        .pathByAddingChild(
			                this.model.getChild(path.getLastPathComponent(), 0))
			        .getLastPathComponent();
		}
		return selectedSeries;
	}

	private void selectNode(Study series) {
		this.scrollPathVisible(this.tree.getTreeModel().getPath(series));
	}

	private void scrollPathVisible(TreePath path) {

		Rectangle pathBounds = tree.getPathBounds(path);

		// Null bounds, such as for a row under a collapsed parent, leave nothing to scroll to.
		if (pathBounds == null) {
			return;
		}

		// Stretching the rectangle to the viewport height makes scrollRectToVisible place the row
		// at the top, not just anywhere visible; near the end of the content the view can scroll
		// only as far as it reaches.
		pathBounds.height = tree.getVisibleRect().height;

		this.tree.scrollRectToVisible(pathBounds);
	}
}
