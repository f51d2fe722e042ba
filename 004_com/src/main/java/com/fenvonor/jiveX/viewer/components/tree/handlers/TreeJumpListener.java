/*
 * Scrolls a thumbnail tree in response to ThumbnailJumpEvent so that a chosen study row lands at
 * the top of the viewport. The tree is read as root, then patients, then studies under each
 * patient, then series under each study. A reference study is taken from the row at the top-left
 * corner of the visible area. Previous and next step through studies in tree order, crossing to
 * the neighbouring patient, while first and last go to the ends of the whole tree.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailJumpEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeJumpListener
implements NamedPropertyListener {

	private ThumbnailTree thumbnailTree = null;

	/**
	 * Captured once in the constructor; it stays null when the tree is null, which makes every
	 * event irrelevant.
	 */
	private TreeModel treeModel = null;


	public TreeJumpListener( ThumbnailTree tree ) {
		thumbnailTree = tree;
		if ( thumbnailTree != null ) {
			treeModel = tree.getModel();
		}
	}


	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}


	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		if ( evt == null || !(evt instanceof ThumbnailJumpEvent) ) {
			return;
		}

		ThumbnailJumpEvent e = (ThumbnailJumpEvent) evt;
		if ( !this.isRelevantEvent( e ) ) {
			return;
		}

		switch ( e.getType() ) {
			case JUMP_STUDY:
				this.jumpToSeries( e.getStudy() );
				break;

			case JUMP_FIRST:
				this.jumpToFirst();
				break;

			case JUMP_PREV:
				this.jumpToPrevious();
				break;

			case JUMP_NEXT:
				this.jumpToNext();
				break;

			case JUMP_LAST:
				this.jumpToLast();
				break;
		}
	}


	private boolean isRelevantEvent( ThumbnailJumpEvent evt ) {
		// A root that is a leaf means no patients are loaded, so the index lookups below would
		// have nothing to work on.
		if ( thumbnailTree == null || treeModel == null || treeModel.isLeaf( treeModel.getRoot() ) ) {
			return false;
		}

		boolean sameTree = Integer.valueOf( evt.getIndex() ) == thumbnailTree.getClientProperty( "tntindex" );
		boolean isGlobal = evt.getIndex() < 0;
		return sameTree || isGlobal;
	}


	private void jumpToPrevious() {
		// When the top of the view lies inside a study's series, the first step back returns to
		// that study's own row.
		Object top = this.getTopVisibleNode();
		if ( top instanceof Series ) {
			this.scrollToSeries( ((Series) top).getStudy() );
			return;
		}

		Study refStudy = this.getTopVisibleSeries();
		if ( refStudy == null ) {
			return;
		}

		Patient patient = refStudy.getPatient();
		// Example: with the reference at study index 0 of patient index 2, the target is the last
		// study of patient index 1; at study 0 of patient 0 the view stays on the reference study.
		if ( treeModel.getIndexOfChild( patient, refStudy ) == 0 ) {
			if ( treeModel.getIndexOfChild( treeModel.getRoot(), patient ) == 0 ) {
				this.scrollToSeries( refStudy );
			}
			else {
				Patient p = (Patient) treeModel.getChild( treeModel.getRoot(), treeModel.getIndexOfChild( treeModel.getRoot(), patient ) - 1 );
				Study lastSeries = (Study) treeModel.getChild( p, treeModel.getChildCount( p ) - 1 );
				this.scrollToSeries( lastSeries );
			}
		}
		else {
			this.scrollToSeries( (Study) treeModel.getChild( patient, treeModel.getIndexOfChild( patient, refStudy ) - 1 ) );
		}
	}


	private void jumpToSeries( Study study ) {
		if ( study == null ) {
			return;
		}
		this.scrollToSeries( study );
	}


	private void jumpToNext() {
		Study refStudy = this.getTopVisibleSeries();
		if ( refStudy == null ) {
			return;
		}

		Patient patient = refStudy.getPatient();
		// At the last study of the last patient the view scrolls back to the reference study;
		// otherwise the target is the next sibling study or the first study of the next patient.
		if ( treeModel.getIndexOfChild( patient, refStudy ) == treeModel.getChildCount( patient ) - 1 ) {
			if ( treeModel.getIndexOfChild( treeModel.getRoot(), patient ) == treeModel.getChildCount( treeModel.getRoot() ) - 1 ) {
				this.scrollToSeries( refStudy );
			}
			else {
				Patient p = (Patient) treeModel.getChild( treeModel.getRoot(), treeModel.getIndexOfChild( treeModel.getRoot(), patient ) + 1 );
				Study firstSeries = (Study) treeModel.getChild( p, 0 );
				this.scrollToSeries( firstSeries );
			}
		}
		else {
			this.scrollToSeries( (Study) treeModel.getChild( patient, treeModel.getIndexOfChild( patient, refStudy ) + 1 ) );
		}
	}


	/**
	 * Both this and jumpToLast assume the end patient has at least one study.
	 */
	private void jumpToFirst() {
		Patient patient = (Patient) treeModel.getChild( treeModel.getRoot(), 0 );
		Study first = (Study) treeModel.getChild( patient, 0 );
		this.scrollToSeries( first );
	}


	private void jumpToLast() {
		Patient patient = (Patient) treeModel.getChild( treeModel.getRoot(), treeModel.getChildCount( treeModel.getRoot() ) - 1 );
		Study last = (Study) treeModel.getChild( patient, treeModel.getChildCount( patient ) - 1 );
		this.scrollToSeries( last );
	}


	private Object getTopVisibleNode() {
		Rectangle visible = thumbnailTree.getVisibleRect();
		TreePath path = thumbnailTree.getClosestPathForLocation( visible.x, visible.y );
		Rectangle r = thumbnailTree.getPathBounds( path );
		// If the closest row is a study whose top edge sits above the visible area, its header is
		// partly scrolled away and its first series is reported instead.
		if ( !(path.getLastPathComponent() instanceof Study) || r.y >= visible.y ) {
			return path.getLastPathComponent();
		}
		else {
			return ((Study) path.getLastPathComponent()).getSeries( 0 );
		}
	}


	private Study getTopVisibleSeries() {
		Rectangle visible = thumbnailTree.getVisibleRect();
		TreePath path = thumbnailTree.getClosestPathForLocation( visible.x, visible.y );

		Study refStudy = null;
		// A series resolves to the study in its parent path and a patient to its first child; any
		// other node, such as the root, leaves the result null.
		if ( path.getLastPathComponent() instanceof Series ) {
			refStudy = (Study) path.getParentPath().getLastPathComponent();
		}
		else if ( path.getLastPathComponent() instanceof Study ) {
			refStudy = (Study) path.getLastPathComponent();
		}
		else if ( path.getLastPathComponent() instanceof Patient ) {
			TreePath p = path.pathByAddingChild( treeModel.getChild( path.getLastPathComponent(), 0 ) );
			refStudy = (Study) p.getLastPathComponent();
		}

		return refStudy;
	}


	private void scrollToSeries( Study series ) {
		ThumbnailTreeModel tm = thumbnailTree.getTreeModel();
		TreePath path = tm.getPath( series );
		this.scrollPathVisible( path );
	}

	/**
	 * Scrolls the view to have the path visible starting at the row.
	 *
	 * @param path
	 *            - TreePath to make visible
	 */
	private void scrollPathVisible( TreePath path ) {
		Rectangle r = null;
		r = thumbnailTree.getPathBounds( path );

		// Null bounds mean the path has no displayed row, and nothing is scrolled.
		if ( r == null ) {
			return;
		}

		// Stretching the bounds to the viewport height brings the row to the top: a row at y=400
		// in a 300-pixel viewport becomes 400 to 700, which fits only with the row at the top
		// edge.
		r.height = thumbnailTree.getVisibleRect().height;
		thumbnailTree.scrollRectToVisible( r );
	}

}
