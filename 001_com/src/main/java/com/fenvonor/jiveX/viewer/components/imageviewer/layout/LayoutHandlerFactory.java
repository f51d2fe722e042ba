/*
 * Chooses a LayoutHandler by the runtime type of a component. An ImageViewerPanel gets a
 * SeriesLayout while its workspace is in or entering fullscreen, and an AutofitLayout otherwise. A
 * ViewerGridPanel gets a GridLayout2, and any other component, null included, raises
 * LayoutHandlerException.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout;

import com.fenvonor.jiveX.viewer.FullscreenState;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.series.SeriesLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.grid.GridLayout2;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.AutofitLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutHandlerException;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;

public class LayoutHandlerFactory {

	protected static final Logger layoutLogger = LoggerFactory.getInstance("jx.vb.layoutLogger"); //NON-NLS

	/**
	 * Private, so the class is used only through create.
	 */
	private LayoutHandlerFactory() {
		//ignore
	}

	public static LayoutHandler create(Component _component) throws LayoutHandlerException {
		// --- ImageViewerPanel -------------------------
		if (_component instanceof ImageViewerPanel) {

            ImageViewerPanel imageViewerPanel = (ImageViewerPanel) _component;

            // A null anywhere along the chain from panel to series model, workspace and viewer
            // state ends in the NullPointerException handler. That handler falls back to UNKNOWN,
            // so the panel gets an AutofitLayout.
            FullscreenState fullscreenState;
    		try {
        		fullscreenState = imageViewerPanel.getSeriesModel().getWorkspace().getViewerState().getState();
    		} catch (NullPointerException e) {
        		layoutLogger.debug("Error getting FullscreenState. Setting FullscreenState to UNKNOWN");
    			fullscreenState = FullscreenState.UNKNOWN;
    		}

    		try {
	    		switch (fullscreenState) {
	    		case FULLSCREEN_MODE_ACTIVE:
	    		case ENTERING_FULLSCREEN:
	    			return new SeriesLayout(imageViewerPanel, new ScreenHelper());
	    		default:
	    				return new AutofitLayout(imageViewerPanel);
	    		}
    		} catch (NullPointerException e) {
    			throw e;
    		}
		}

		// --- ViewerGridPanel -------------------------
		try {
			if (_component instanceof ViewerGridPanel) {
				// Each handler gets its own new ScreenHelper instance.
				return new GridLayout2(_component, new ScreenHelper());
			}
		} catch (NullPointerException e) {
			throw e;
		}

		throw new LayoutHandlerException();
	}

}
