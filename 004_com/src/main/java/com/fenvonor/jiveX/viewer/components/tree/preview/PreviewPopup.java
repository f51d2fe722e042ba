/*
 * Shows a preview component in a Swing popup after a delay, and hides it either at once or after a
 * delay, using one single-shot timer for showing and one for hiding. One shared instance serves
 * series previews and another serves study previews. show and hide each cancel the other's pending
 * timer before acting. The timer callbacks build or tear down the popup from the anchor component,
 * content and location that show stored. Calling reset stops both timers and clears all of that
 * state.
 */
package com.fenvonor.jiveX.viewer.components.tree.preview;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

public class PreviewPopup {
	
	/**
	 * Timer that already reports itself as running between start() and the first action event.
	 */
	private final class ActivityTimer extends Timer {
		private ActivityTimer(final int initialDelay, final ActionListener listener) {
			super(initialDelay, listener);
		}
		
		/**
		 * Set by start and cleared after the action fires or on stop, so isRunning reports true
		 * from start onward.
		 */
		private boolean running = false;
		
		@Override
		public void start() {
			running = true;
			super.start();
		}
		
		@Override
		public void stop() {
			super.stop();
			this.running = false;
		}
		
		@Override
		public boolean isRunning() {
			return running || super.isRunning();
		}
		
		@Override
		protected void fireActionPerformed(final ActionEvent event) {
			// The flag is cleared only after the listener returns, so code in showPopup or
			// hidePopup still sees that timer as pending.
			super.fireActionPerformed(event);
			running = false;
		}
	}
	
	/**
	 * Created lazily by the getters below; setInstances replaces both, and a null makes the next
	 * getter call build a new one.
	 */
	private static PreviewPopup seriesInstance = null;
	private static PreviewPopup studyInstance = null;
	
	public static PreviewPopup getSeriesInstance() {
		if (seriesInstance == null) {
			seriesInstance = new PreviewPopup();
		}
		return seriesInstance;
	}
	
	public static PreviewPopup getStudyInstance() {
		if (studyInstance == null) {
			studyInstance = new PreviewPopup();
		}
		return studyInstance;
	}
	
	public static void setInstances(final PreviewPopup series, final PreviewPopup study) {
		seriesInstance = series;
		studyInstance = study;
	}
	
	private PreviewPopup() {
		initTimers();
	}
	
	private Component anchorComponent = null;
	private Component content = null;
	private Point location = null;
	private Popup popup = null;
	
	private Timer showTimer = null;
	private Timer hideTimer = null;
	
	void initTimers() {
		// The zero delays are placeholders; show and hide set the real delay before each start.
		this.showTimer = new ActivityTimer(0, event -> showPopup());
		this.hideTimer = new ActivityTimer(0, event -> hidePopup());
	}
	
	public boolean hasPopup() {
		return (null != popup);
	}
	
	public boolean isPopupHidden() {
		return (null == popup);
	}
	
	public boolean isShowPending() {
		return (null != showTimer) && showTimer.isRunning();
	}
	
	public boolean isHidePending() {
		return (null != hideTimer) && hideTimer.isRunning();
	}
	
	/**
	 * If a popup is already visible, it stays as it is and the new content and location are
	 * dropped. Otherwise the parameters are stored for showPopup to use when the timer fires.
	 */
	public void show(final Component anchorItem, final Component previewContent, final int x, final int y, final int delayMs) {
		// Make sure any pending removal is stopped immediately
		cancelHide();
		if (hasPopup()) {
			// A popup is already visible; keep it
			return;
		}
		// Restarts any pending show so the newest parameters and the full delay apply.
		cancelShow();
		
		// Remember the parameters
		this.anchorComponent = anchorItem;
		this.content = previewContent;
		this.location = new Point(x, y);
		
		this.showTimer.setInitialDelay(delayMs);
		this.showTimer.setRepeats(false);
		this.showTimer.start();
	}
	
	/**
	 * Cancels a pending show even when nothing is visible, so a hover that ends before the delay
	 * never opens a popup.
	 */
	public void hide(final int delayMs) {
		cancelShow();
		if (isPopupHidden()) {
			return;
		}
		cancelHide();
		
		// A zero or negative delay hides synchronously without going through the timer.
		if (delayMs <= 0) {
			hidePopup();
		} else {
			this.hideTimer.setInitialDelay(delayMs);
			this.hideTimer.setRepeats(false);
			this.hideTimer.start();
		}
	}
	
	public void refresh() {
		if (hasPopup()) {
			content.repaint();
		}
	}
	
	private void showPopup() {
		// Does nothing if a popup is already open or any stored parameter was cleared in the
		// meantime.
		if ((null == popup) && (null != anchorComponent) && (null != content) && (null != location)) {
			popup = PopupFactory.getSharedInstance().getPopup(anchorComponent, content, location.x, location.y);
			popup.show();
		}
	}
	
	/**
	 * Clears the popup, content and anchor but keeps the location, unlike reset.
	 */
	private void hidePopup() {
		if (null != popup) {
			popup.hide();
			this.popup = null;
		}
		if (null != content) {
			content.setVisible(false);
			this.content = null;
		}
		if (null != anchorComponent) {
			this.anchorComponent = null;
		}
	}

	public void cancelShow() {
		if (isShowPending()) {
			showTimer.stop();
		}
	}
	
	public void cancelHide() {
		if (isHidePending()) {
			hideTimer.stop();
		}
	}
	
	public void cancelAll() {
		cancelShow();
		cancelHide();
	}
	
	/**
	 * Unlike hide, this also forgets the location and clears the preview caches.
	 */
	public void reset() {
		// Kill timers
		this.showTimer.stop();
		this.hideTimer.stop();
		// Remove the popup and forget its parameters
		if (null != popup) {
			popup.hide();
			this.popup = null;
		}
		if (null != anchorComponent) {
			this.anchorComponent = null;
		}
		if (null != content) {
			content.setVisible(false);
			this.content = null;
		}
		this.location = null;
		SeriesPreview.clearCache();
		StudyPreview.clearCache();
	}
}
