/*
 * Chooses which MatrixSelector decides the fullscreen image matrix, checking in this order:
 * maximized settings, a mammo or tomo license with a four-column view in a one-column layout, a
 * viewer with exactly one thumbnail, and otherwise the default.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;

public class MatrixSelectorFactory {

	public MatrixSelector createSelector(ImageViewerPanel imageViewer, ViewerSettings settings, int columns) {
		if (settings.isMaximized()) {
			return new SingleSeriesMatrixSelector(settings, columns);
		}
		if ( LicenseManager.getInstance().isMammoOrTomo() ) {
			if (isFourColumn(imageViewer)) {
				return new MammoMatrixSelector(settings);
			}
		}

		boolean singleSection= imageViewer.getThumbnails().size()==1;					
		if  (singleSection) { 		
			return new OneSectionMatrixSelector(columns, settings);
		} 		
		return new DefaultMatrixSelector(settings);
	}

	private boolean isFourColumn(ImageViewerPanel imageViewer) {
		// True when the current layout has one column and the active thumbnail's matrix has four
		// columns.
		return imageViewer.getCurrentLayout().getColumnCount()==1 && imageViewer.getActiveThumbnail().getLayoutModel().getMatrixDim().getCols()==4;
	}

	public MatrixSelector createFixedSelector(int leftGridCount) {
		return new LayoutMatrixSelector(leftGridCount);
	}
}
