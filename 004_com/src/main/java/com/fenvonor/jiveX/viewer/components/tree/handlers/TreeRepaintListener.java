/*
 * Reacts to ThumbnailTreeEvent on a thumbnail tree panel: a RESET clears the panel's state, while
 * any other type repaints the panel and cancels pending hides of the study and series preview
 * popups.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreePanel;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPopup;

import java.beans.PropertyChangeEvent;

public class TreeRepaintListener
implements NamedPropertyListener {

	private ThumbnailTreePanel thumbnailTree = null;


	/**
	 * A null panel is rejected at once instead of failing on the first event.
	 */
	public TreeRepaintListener( ThumbnailTreePanel tree ) {
		if ( tree == null ) {
			throw new IllegalArgumentException( "ThumbnailTree reference is null" );
		}
		thumbnailTree = tree;
	}


	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		if ( evt instanceof ThumbnailTreeEvent ) {
			ThumbnailTreeEvent ttEvt = (ThumbnailTreeEvent) evt;
			ThumbnailTreeEvent.TreeEventType type = ttEvt.getType();

			if ( type == ThumbnailTreeEvent.TreeEventType.RESET ) {
				thumbnailTree.resetState();
			}
			else if ( thumbnailTree.isVisible() && thumbnailTree.isShowing() ) {
				thumbnailTree.repaint();

				PreviewPopup.getStudyPopup().cancelHide();
				PreviewPopup.getSeriesPopup().cancelHide();
			}
		}
	}


	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
}
