/*
 * Carries out expand and collapse requests sent as ThumbnailExpandEvent for one thumbnail tree. An
 * event is acted on when it addresses this tree or all trees. It either toggles a single node or
 * opens or closes all children of a patient or study. Single-node changes also record the new
 * state in the model's per-study visibility flags, which ExpansionStateSync reads as the default
 * expansion when no stored state exists.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailExpandEvent;

import java.beans.PropertyChangeEvent;

import javax.swing.tree.TreePath;

public class TreeExpandListener
implements NamedPropertyListener {

	/**
	 * The {@link ThumbnailTree} this listener acts on.
	 */
	private ThumbnailTree thumbnailTree = null;



	public TreeExpandListener( ThumbnailTree tree ) {
		this.thumbnailTree = tree;
	}


	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}


	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		if ( evt == null || !(evt instanceof ThumbnailExpandEvent) ) {
			return;
		}

		ThumbnailExpandEvent e = (ThumbnailExpandEvent) evt;
		if ( !this.isRelevantEvent( e ) ) {
			return;
		}

		// Event types not listed below fall through without effect.
		switch ( e.getType() ) {
			case COLLAPSE_ALL:
				this.collapseAllUnder( e.getPath() );
				break;

			case COLLAPSE_NODE:
				this.collapseNode( e.getPath() );
				break;

			case EXPAND_ALL:
				this.expandAllUnder( e.getPath() );
				break;

			case EXPAND_NODE:
				this.expandNode( e.getPath() );
				break;
		}
	}


	protected boolean isRelevantEvent( ThumbnailExpandEvent e ) {
		if ( thumbnailTree == null || e == null ) {
			return false;
		}

		// The event's row is compared with the tree's tntindex client property; a negative row,
		// for example -1, addresses every tree.
		boolean sameTree = Integer.valueOf( e.getRow() ) == thumbnailTree.getClientProperty( "tntindex" );
		boolean isGlobal = e.getRow() < 0;
		return (sameTree || isGlobal) ? true : false;
	}


	private void expandNode( TreePath path ) {
		// The visibility flags are only written when the node actually changes state, so a
		// repeated expand leaves them untouched.
		if ( thumbnailTree.isCollapsed( path ) ) {
			thumbnailTree.expandPath( path );
			this.setDisplayState( path, true );
		}
	}


	private void collapseNode( TreePath path ) {
		if ( thumbnailTree.isExpanded( path ) ) {
			thumbnailTree.collapsePath( path );
			this.setDisplayState( path, false );
		}
	}


	/**
	 * A patient sets the subtitle flag of each of its studies, a study sets its own description
	 * flag, and a series sets the date flag of the study it belongs to; other nodes are ignored.
	 */
	private void setDisplayState( TreePath path, boolean isExpand ) {
		if ( path.getLastPathComponent() instanceof Patient ) {
			Patient p = (Patient) path.getLastPathComponent();
			for ( int i = 0; i < p.getStudyCount(); ++i ) {
				String id = p.getStudy( i ).getStudyInstanceUID();
				thumbnailTree.getTreeModel().getVisibility( id ).setSubtitleVisible( isExpand );
			}
		}
		else if ( path.getLastPathComponent() instanceof Study ) {
			String id = ((Study) path.getLastPathComponent()).getStudyInstanceUID();
			thumbnailTree.getTreeModel().getVisibility( id ).setDescriptionVisible( isExpand );
		}
		else if ( path.getLastPathComponent() instanceof Series ) {
			Series series = (Series) path.getLastPathComponent();
			String id = series.getStudy().getStudyInstanceUID();
			thumbnailTree.getTreeModel().getVisibility( id ).setDateVisible( isExpand );
		}
	}


	/**
	 * Only the children of the given path are expanded, and expanding a child path makes JTree
	 * expand the given node as well. For a study every series is opened, for a patient every study
	 * is opened, and other nodes do nothing. Each study's visibility is set to true before its
	 * rows change.
	 */
	private void expandAllUnder( TreePath path ) {
		if ( path.getLastPathComponent() instanceof Study ) {
			Study study = (Study) path.getLastPathComponent();
			thumbnailTree.getTreeModel().setVisibility( study.getStudyInstanceUID(), true );
			for ( Series series : study.getSeries() ) {
				TreePath seriesPath = path.pathByAddingChild( series );
				if ( thumbnailTree.isCollapsed( seriesPath ) ) {
					thumbnailTree.expandPath( seriesPath );
				}
			}
		}
		else if ( path.getLastPathComponent() instanceof Patient ) {
			Patient patient = (Patient) path.getLastPathComponent();
			for ( int i = 0; i < patient.getStudyCount(); ++i ) {
				Study study = patient.getStudy( i );
				thumbnailTree.getTreeModel().setVisibility( study.getStudyInstanceUID(), true );
				TreePath studyPath = path.pathByAddingChild( study );
				if ( thumbnailTree.isCollapsed( studyPath ) ) {
					thumbnailTree.expandPath( studyPath );
				}
			}
		}
	}


	/**
	 * Mirrors expandAllUnder: visibility goes to false and only expanded children are collapsed,
	 * while the given node itself keeps its state.
	 */
	private void collapseAllUnder( TreePath path ) {
		if ( path.getLastPathComponent() instanceof Study ) {
			Study study = (Study) path.getLastPathComponent();
			thumbnailTree.getTreeModel().setVisibility( study.getStudyInstanceUID(), false );
			for ( Series series : study.getSeries() ) {
				TreePath seriesPath = path.pathByAddingChild( series );
				if ( thumbnailTree.isExpanded( seriesPath ) ) {
					thumbnailTree.collapsePath( seriesPath );
				}
			}
		}
		else if ( path.getLastPathComponent() instanceof Patient ) {
			Patient patient = (Patient) path.getLastPathComponent();
			for ( int i = 0; i < patient.getStudyCount(); ++i ) {
				Study study = patient.getStudy( i );
				thumbnailTree.getTreeModel().setVisibility( study.getStudyInstanceUID(), false );
				TreePath studyPath = path.pathByAddingChild( study );
				if ( thumbnailTree.isExpanded( studyPath ) ) {
					thumbnailTree.collapsePath( studyPath );
				}
			}
		}
	}

}
