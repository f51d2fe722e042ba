/*
 * Keeps a combo box's selected Study in step with the topmost visible node of a JTree while a
 * scroll bar moves. Each adjustment whose value differs from the previous one hides both
 * HoverPopup instances. It then maps the node at the top of the visible area to a Study. If that
 * Study differs from the combo's current item, it is selected through the combo model while the
 * combo's action is briefly disabled.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.preview.HoverPopup;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * ScrollSelectionSynchronizer
 */
public class ScrollSelectionSynchronizer implements AdjustmentListener {
	private JTree tree = null;
	private JComboBox combo = null;

	/**
	 * Scroll value of the previous event; it starts at 0, so a first event with value 0 is
	 * ignored.
	 */
	private int lastValue;

	public ScrollSelectionSynchronizer(JTree tree, JComboBox combo) {
		this.tree = Objects.requireNonNull(tree,
		        "TreeView reference may not be null");
		this.combo = Objects.requireNonNull(combo,
		        "ListView reference may not be null");
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		int last = this.lastValue;
		this.lastValue = evt.getValue();

		// A repeated value, e.g. 120 followed by 120, changes nothing.
		if (this.lastValue - last == 0) {
			return;
		}

		this.resetPositions();
		Study selected = this.getVisibleSeries();
		// Identity comparison, so a Study already shown in the combo is not set again.
		if (selected != null && selected != this.combo.getSelectedItem()) {
			// disable the combo's action so the selection change does not trigger it
			this.combo.getAction().setEnabled(false);
			this.combo.getModel().setSelectedItem(selected);
			// Re-enabled at once, so later picks made in the combo itself still fire the action.
			this.combo.getAction().setEnabled(true);
		}
	}

	/**
	 * Finds the study belonging to the topmost visible tree node.
	 * 
	 * @return Study
	 */
	private Study getVisibleSeries() {
		Object element = this.getVisibleItem();
		if (element == null) {
			return null;
		}

		// A Series maps to its study, a Patient to its first Study via ThumbnailTreeUtils, and any
		// other node to null.
		if (element instanceof Series) {
			return ((Series) element).getStudy();
		} else if (element instanceof Study) {
			return (Study) element;
		} else if (element instanceof Patient) {
			return ThumbnailTreeUtils.getStudy(this.tree.getModel(), (Patient) element,
			        0);
		}

		return null;
	}

	/**
	 * Returns the tree node at the top of the visible area.
	 * 
	 * @return
	 */
	private Object getVisibleItem() {
		Rectangle bounds = this.tree.getVisibleRect();
		if (bounds == null) {
			return null;
		}

		// A tree with no rows gives no closest path, and then there is nothing to sync.
		TreePath path = this.tree.getClosestPathForLocation(bounds.x, bounds.y);
		if (path == null) {
			return null;
		}
		return path.getLastPathComponent();
	}

	/**
	 * Hides the shared and the alternate {@link HoverPopup}.
	 */
	private void resetPositions() {
		HoverPopup.getSharedInstance().hideAfter(0);
		HoverPopup.getAltInstance().hideAfter(0);
	}

}
