package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/** 
 * Point navigation on images.
 */
public class PointNavigator {

	/** main container of the viewer */
	private ModelAccessor viewerComponent;
	
	/** selected location of previous navigation */
	private Point location;	

	/** controller performing selection of annotations. */
	private ScreenshotHandler controller;
	
	/**
	 * Create a new PointNavigator.
	 * @param viewerComponent 
	 * 			main container of the viewer
	 * @param point
	 * 			selected location of previous navigation    
	 * @param controller
	 * 			controller performing the selection
	 */
	public PointNavigator(ModelAccessor viewerComponent, Point point, ScreenshotHandler controller) {
		super();
		this.viewerComponent = viewerComponent;
		this.setLocation(point);
		this.controller = controller;
	}

	/** Navigate to given point */
	public void navigate() {
		final JFrame frame = getLayout().getFrame();
		SwingUtilities.convertPointFromScreen(getLocation(), frame);		
		final ViewingSectionModel vsec = pickSection(frame, getImageViewer());
		ImageViewportModel vs = vsec.getViewportModel(0);			
		applySelection(vs, controller);	
	}

	/** Select one of the two sections depending on point location */
	ViewingSectionModel pickSection(JFrame frame, final ImageViewerModel imgViewer) {
		ViewingSectionModel vsec;
		if (imgViewer.getSections().size() > 1 && getLocation().x > frame.getWidth()/2) {
			vsec = imgViewer.getSection(1);
		}
		else {
			vsec = imgViewer.getSection(0);
		}
		return vsec;
	}

	/** Accessor */
	ImageViewerModel getImageViewer() {
		final ImageViewerModel viewer = viewerComponent.getWorkspaceModel().getImageViewer();
		return viewer;
	}

	/** Accessor */
	SingleViewEditorHandler getLayout() {
		final SingleViewEditorHandler frame = 
			viewerComponent.getMainAccessor().getSelectionModel().getEditorHandler();
		return frame;
	}

	/** Select the image slice holding the annotation */
	void applySelection(final ImageViewportModel vSection, final ScreenshotHandler controller) {
		if (!controller.isSelectable(vSection)) {
			controller.getCursorHolder().setCursor(CursorFactory.getForbiddenCursor());
			return;
		}
		vSection.fireHighlighting(true);
		controller.setSelectedAnnotation(vSection);
		controller.getCursorHolder().setCursor(CursorFactory.getSelectedCursor());
	}
	
	/** @return the location */
	public Point getLocation() {
		return location;
	}
	
	/** @param point the location to set */
	public void setLocation(Point point) {
		this.location = point;
	}
}
