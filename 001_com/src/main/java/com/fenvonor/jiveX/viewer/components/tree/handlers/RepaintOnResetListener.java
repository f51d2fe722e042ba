/*
 * Reacts to ThumbnailEvent property changes for one ThumbnailTree. A RESET event calls resetView
 * on the tree. Every other thumbnail event repaints the tree and asks the alternate and shared
 * HoverPopup instances to repaint their targets, but only while the tree is visible and showing.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.preview.HoverPopup;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent.ThumbnailEventType;

import java.beans.PropertyChangeEvent;

/**
 * Resets the thumbnail tree on reset events and repaints it and the hover
 * popups on all other thumbnail events.
 */
public class RepaintOnResetListener implements NamedPropertyListener {
	private ThumbnailTree view = null;

	/**
	 * Constructor.
	 */
	public RepaintOnResetListener(ThumbnailTree view) {
		// Rejecting a null view here lets propertyChange use it without checks.
		if (view == null) {
			throw new IllegalArgumentException(
			        "ThumbnailTree reference is null");
		}
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!(event instanceof ThumbnailEvent)) {
			return;
		}

		ThumbnailEvent ethl = (ThumbnailEvent) event;
		// Reset runs even while the tree is hidden and skips the repaint below.
		if (ethl.getType() == ThumbnailEventType.RESET) {
			this.view.resetView();
			return;
		}

		// A hidden or unshown tree gets no repaint, and neither do the popups.
		if (!this.view.isVisible() || !this.view.isShowing()) {
			return;
		}

		this.view.repaint();
		HoverPopup.getAltInstance().repaintTarget();
		HoverPopup.getSharedInstance().repaintTarget();
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
}
