package com.fenvonor.jiveX.viewer.components.interaction;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Interface indicating a movable object inside a glass pane.
 */
public interface Draggable {

	/**
	 * Indicates that the dragging has started.
	 */
	public void startDrag();

	/**
	 * Indicates that the dragging has stopped.
	 */
	public void stopDrag();

	/**
	 * Getter.
	 * @return the starting point of the dragging
	 */
	public Point getDragStart();

	/**
	 * Gets the position of the mouse during the dragging operation.
	 * @return a point
	 */
	public Point getDragPoint();

	/**
	 * Gets the position of the mouse at the end of the drag operation.
	 * @return a point
	 */
	public Point getDragEnd();

	/**
	 * Indicates whether an event was on top of the draggable object.
	 * 
	 * @param e The event
	 * @return true if the object was directly hit.
	 */
	public boolean isHit(MouseEvent e);
}
