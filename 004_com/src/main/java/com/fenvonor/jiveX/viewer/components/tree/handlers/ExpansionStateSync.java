/*
 * Brings the actual expanded or collapsed state of thumbnail tree paths in line with the desired
 * state. For a notified path it first walks the whole subtree below it, then the path itself, then
 * each ancestor up to the root. The desired state comes from the tree's stored expansion state
 * when one exists. Otherwise it comes from visibility flags in the tree model, which
 * TreeExpandListener sets when single nodes are expanded or collapsed.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.NodeVisibility;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.tree.TreePath;

/**
 * <tt>ExpansionStateSync</tt> applies the stored expansion state to a path,
 * its children and its parents.
 *
 */
public class ExpansionStateSync
implements ExpansionListener {

	/**
	 * Logger instance.
	 */
	private static final Logger logger = LoggerFactory.getInstance( "jx.vb.thumbnailtree" );

	/**
	 * A reference to the {@link ThumbnailTree} that uses this listener.
	 */
	private ThumbnailTree thumbnailTree = null;


	/**
	 * The tree must be non-null before any event arrives, since every method dereferences it.
	 */
	public ExpansionStateSync( ThumbnailTree tree ) {
		thumbnailTree = tree;
	}


	@Override
	public void expansionStateChanged( TreePath path ) {
		if ( path == null ) {
			logger.debug( "expansionStateChanged: TreePath is null" );
			return;
		}
		this.updateExpansion( path, true );
	}


	private boolean shouldExpand( TreePath path ) {
		// A stored state wins; null means none was recorded and falls through to the per-node
		// defaults below.
		Boolean expanded = thumbnailTree.getExpandedState( path );
		if ( expanded != null ) {
			return expanded;
		}

		NodeVisibility vis = thumbnailTree.getTreeModel().getAnyVisibility();

		if ( path.getLastPathComponent() instanceof ImageCollectionCache ) {
			// Always expand the image collection node
			return true;
		}

		// Patients follow the model-wide subtitle flag, studies follow their own study's
		// description flag, and series follow their study's date flag; any other node stays
		// collapsed.
		if ( path.getLastPathComponent() instanceof Patient ) {
			return vis.isSubtitleVisible();
		}
		else if ( path.getLastPathComponent() instanceof Study ) {
			Study study = (Study) path.getLastPathComponent();
			vis = thumbnailTree.getTreeModel().getVisibility( study.getStudyInstanceUID() );
			return vis.isDescriptionVisible();
		}
		else if ( path.getLastPathComponent() instanceof Series ) {
			Series series = (Series) path.getLastPathComponent();
			vis = thumbnailTree.getTreeModel().getVisibility( series.getStudy().getStudyInstanceUID() );
			return vis.isDateVisible();
		}
		return false;
	}


	private void updateChildren( TreePath parent ) {
		ThumbnailTreeModel tm = thumbnailTree.getTreeModel();

		Object node = parent.getLastPathComponent();
		int childCount = tm.getChildCount( node );
		for ( int i = 0; i < childCount; ++i ) {
			Object child = tm.getChild( node, i );
			TreePath childPath = tm.getPath( child );
			this.updateExpansion( childPath, true );
		}
	}


	private void updateExpansion( TreePath path, boolean includeChilds ) {
		if ( includeChilds ) {
			this.updateChildren( path );
		}

		// Children are handled before this node because JTree.expandPath also expands every
		// ancestor; the upward pass below then collapses any ancestor that should stay closed.
		boolean shouldExpand = this.shouldExpand( path );
		boolean currentlyExpanded = thumbnailTree.isExpanded( path );

		if ( currentlyExpanded && !shouldExpand ) {
			thumbnailTree.collapsePath( path );
		}
		if ( !currentlyExpanded && shouldExpand ) {
			thumbnailTree.expandPath( path );
		}

		// Ancestors are re-evaluated without their children, so the walk upward does not fan out
		// into sibling subtrees.
		if ( path.getParentPath() != null ) {
			this.updateExpansion( path.getParentPath(), false );
		}
	}
}
