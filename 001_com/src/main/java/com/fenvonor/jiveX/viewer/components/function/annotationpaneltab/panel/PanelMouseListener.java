/*
 * Gates viewport mouse input on the annotation tool selection. Each event reaches the measurement
 * controller only while the button model reports an active selection, and otherwise press,
 * release, drag and move are dropped. Wheel events are the exception: they are passed up to the
 * viewport's parent when no tool is selected.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.panel;

import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.AnnotationToolButtons;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationMeasurementController;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Handles mouse input events for Annotation measurement panel when Annotation
 * creation is active
 */
public class PanelMouseListener extends MouseInputAdapter implements MouseInputListener {

	private AnnotationMeasurementController delegate;
	private AnnotationToolButtons checker;

	/**
	 * @param delegate
	 *            to pass the creation to
	 * @param checker
	 *            to determine, when the event can be passed to the delegate
	 */
	public PanelMouseListener(AnnotationMeasurementController delegate, AnnotationToolButtons checker) {
		this.delegate = delegate;
		this.checker = checker;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (checker.isSelectionActive()) {
			delegate.handleMousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (checker.isSelectionActive()) {
			delegate.handleMouseReleased(e);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (checker.isSelectionActive()) {
			delegate.handleMouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (checker.isSelectionActive()) {
			delegate.handleMouseMoved(e);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// With a tool selected, the controller receives the wheel event. Otherwise, an event from
		// an ImageViewport is converted into the parent's coordinates and redispatched there: a
		// point at (10,10) in a viewport placed at (100,50) arrives at (110,60). Wheel events from
		// any other source are ignored.
		if (checker.isSelectionActive()) {
			delegate.handleMouseWheel(e);
		} else if (e.getSource() instanceof ImageViewport) {
			ImageViewport src = (ImageViewport) e.getSource();

			MouseEvent converterEvent = SwingUtilities.convertMouseEvent(src, e, src.getParent());
			src.getParent().dispatchEvent(converterEvent);
		}
	}

}
