/*
 * Lazily created single instance that holds three flags about mouse presses and frame moves and
 * resizes, which other code sets and reads. The flags are volatile, so a write on one thread is
 * seen by reads on other threads.
 */
package com.fenvonor.jiveX.tools.swing;

public class ViewerFrameHelper {

	private volatile boolean isMousePressed = false;
	private volatile boolean wasFrameMoved = false;
	private volatile boolean wasFrameResized = false;
	private static ViewerFrameHelper instance;
	
	private ViewerFrameHelper() { }
	
	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized ViewerFrameHelper getInstance() {
		if(instance == null) {
			instance = new ViewerFrameHelper();
		}
		return instance;
	}
	
	public boolean isMousePressed() {
		return isMousePressed;
	}
	public synchronized void setMousePressed(boolean mousePressed) {
		isMousePressed = mousePressed;
	}
	
	public boolean wasFrameMoved() {
		return wasFrameMoved;
	}
	public void setWasFrameMoved(boolean wasFrameMoved) {
		this.wasFrameMoved = wasFrameMoved;
	}
	
	public boolean wasFrameResized() {
		return wasFrameResized;
	}
	public void setWasFrameResized(boolean wasFrameResized) {
		this.wasFrameResized = wasFrameResized;
	}
}
