/*
 * Keeps a combo box's selected study in step with what is scrolled to the top of a tree. On each
 * scrollbar change it hides the study and series preview popups and takes the tree node at the
 * top-left corner of the visible area. It maps that node to a study and, when the study differs
 * from the current selection, writes it into the combo box model.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPopup;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * <tt>ScrollSyncListener</tt> syncs the selection of a {@link JComboBox} with
 * the scroll position of a {@link JTree}.
 *
 */
public class ScrollSyncListener
implements AdjustmentListener {

	/**
	 * The {@link JTree} whose scroll position is followed.
	 */
	private JTree tree = null;

	/**
	 * The {@link JComboBox} to sync with.
	 */
	private JComboBox comboBox = null;


	/**
	 * Last scrollbar value.
	 */
	private int lastScrollValue = 0;


	public ScrollSyncListener( JTree treeView, JComboBox listView ) {
		tree = Objects.requireNonNull( treeView, "TreeView reference may not be null" );
		comboBox = Objects.requireNonNull( listView, "ListView reference may not be null" );
	}


	@Override
	public void adjustmentValueChanged( AdjustmentEvent e ) {
		// Events whose value equals the previous one are ignored, so repeated notifications at the
		// same position do nothing.
		int lastValue = lastScrollValue;
		lastScrollValue = e.getValue();

		if ( lastScrollValue - lastValue == 0 ) {
			return;
		}

		this.resetScrollCaches();
		Study top = this.getVisibleSeries();
		if ( top == null || top == comboBox.getSelectedItem() ) {
			return;
		}
		// The combo's action is switched off only while the model selection is set, then switched
		// back on.
		comboBox.getAction().setEnabled( false );
		comboBox.getModel().setSelectedItem( top );
		comboBox.getAction().setEnabled( true );
	}


	/**
	 * A series maps to its study, a study to itself and a patient to its first study; any other
	 * node, such as the root, yields null.
	 */
	private Study getVisibleSeries() {
		Object node = this.getVisibleNode();
		if ( node == null ) {
			return null;
		}

		if ( node instanceof Series ) {
			return ((Series) node).getStudy();
		}
		else if ( node instanceof Study ) {
			return (Study) node;
		}
		else if ( node instanceof Patient ) {
			return ((Patient) node).getStudy( 0 );
		}
		return null;
	}


	private Object getVisibleNode() {
		Rectangle visible = tree.getVisibleRect();

		if ( visible == null ) {
			return null;
		}

		TreePath path = tree.getClosestPathForLocation( visible.x, visible.y );

		if ( path == null ) {
			return null;
		}
		return path.getLastPathComponent();
	}


	private void resetScrollCaches() {
		PreviewPopup.getSeriesPopup().hide( 0 );
		PreviewPopup.getStudyPopup().hide( 0 );
	}
}
