/*
 * Keeps a second range model in step with a viewing section's scroll model in both directions.
 * Changes on the section's model are copied into this one by the source listener. Changes made on
 * this one are snapped to a page start, may be passed to other sections, and are written back. Two
 * flags stop each direction from echoing into the other.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SectionSynchronizer;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SectionScrollModel extends DefaultBoundedRangeModel {

	private BoundedRangeModel viewportModel;
	private ViewingSectionModel viewingSection;
	private boolean syncEnabled = true;
	/**
	 * False only while refreshRange copies from the source, so the target listener then just
	 * repaints instead of writing back.
	 */
	private boolean adjusting = true;

	private ChangeListener sourceListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			if (syncEnabled) {
				adjusting = false;
				refreshRange();
				adjusting = true;
			}
		}
	};

	private ChangeListener targetListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent e) {
			
			MainAccessor viewer = viewingSection.getViewerModel();
			if (!adjusting) {

				if(viewer.getViewerContext().getWorkspaceModel().getFirstImageViewer().isRepaintNeeded() && !viewer.getViewerFunctions().getPanelModel().getActiveFunction().getActiveViewport().isInteractive()) {
					viewer.getImageWorkspace().repaint();
				}
				
				// Returning here keeps a copied change from being written back to the model it
				// came from.
				return;
			}

			if (viewer.getViewport().getActiveHandler() instanceof CurveContextMenu menu) {
				menu.refreshMenu();
			}
			
			if (viewportModel == null)
				return;
			
			int extent = getExtent();
			if (extent <= 0)
				return;
			
			int min = getMinimum();
			// Rounds down to a page start: with min 0 and extent 4, value 6 gives (6/4)*4+0 = 4.
			int value = ((getValue() - min) / extent) * extent + min;
			// Blocks the source listener while the snapped value is written back, so that echo
			// does not copy the range in again.
			syncEnabled = false;

			int key = KeyboardHandler.getFirstKeyDown();
			boolean scrollReferenceSections = (char) key == KeyboardShortcuts
					.getShortcut("kbgrabber.SCROLLBOTHVSECTS");
			boolean scrollReferenceSectionsMM = (char) key == KeyboardShortcuts
					.getShortcut("kbgrabber.SCROLLBOTHVSECTSMM");

			ImageViewerModel ivModel = viewingSection.getImageViewer();
			boolean sync = ivModel.getWorkspace().isSynchronizing();
			SectionSynchronizer sectionSynchronizer = ivModel.getEventHandler();

			// Propagates the scroll when the first shortcut is held, or while loading without
			// workspace sync and without the second shortcut; otherwise reports the change when
			// the second shortcut is held or the section is loading; else neither.
			if (scrollReferenceSections || (viewingSection.isLoading() && !sync && !scrollReferenceSectionsMM)) {
				sectionSynchronizer.propagateScroll(viewingSection, value);
			} else if (scrollReferenceSectionsMM || viewingSection.isLoading()) {
				sectionSynchronizer.onScrollChanged(viewingSection, value);
			}

			viewportModel.setValue(value);
			syncEnabled = true;
			
			viewer.getImageWorkspace().repaint();
		}
	};

	public SectionScrollModel(ViewingSectionModel viewingSectionModel) {
		
		this.viewingSection = viewingSectionModel;
		
		this.addChangeListener(targetListener);
		this.viewportModel = viewingSectionModel.getScrollModel();
		refreshRange();
		this.viewportModel.addChangeListener(sourceListener);

	}

	public void dispose() {
		this.viewportModel.removeChangeListener(sourceListener);
		this.viewportModel = null;
		this.viewingSection = null;
	}

	private void refreshRange() {
		if (viewportModel == null) {
			setRangeProperties(0, 0, 0, 0, false);
		} else {
			int extent = viewportModel.getExtent();
			int min = viewportModel.getMinimum();
			int max = viewportModel.getMaximum();
			// Copies all five properties in one call, so listeners see a single change.
			setRangeProperties(viewportModel.getValue(), extent, min, max, viewportModel.getValueIsAdjusting());
		}
	}
}
