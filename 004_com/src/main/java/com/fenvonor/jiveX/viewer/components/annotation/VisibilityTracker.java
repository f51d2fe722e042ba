package com.fenvonor.jiveX.viewer.components.annotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tracks visibility status for the Function Panel and the Thumbnail
 * Tree. It listens to property changes and keeps the previous value
 * of the changed attribute.
 */
public class VisibilityTracker implements PropertyChangeListener {
	private boolean functionPanelVisible = false;

	private boolean thumbnailTreeVisible = false;
  
	public VisibilityTracker() {
	}

	/** Property change listener implementation */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("functionPanelVisible")) {
			functionPanelVisible = ((Boolean) evt.getOldValue())
					.booleanValue();
		} else if (evt.getPropertyName().equals("thumbnailTreeVisible")) {
			thumbnailTreeVisible = ((Boolean) evt.getOldValue())
					.booleanValue();
		}
	}

	/** @return the functionPanelVisible */
	public boolean getFunctionPanelVisible() {
		return functionPanelVisible;
	}

	/** @param functionPanelVisible the functionPanelVisible to set */
	public void setFunctionPanelVisible(boolean functionPanelVisible) {
		this.functionPanelVisible = functionPanelVisible;
	}

	/** @return the thumbnailTreeVisible */
	public boolean getThumbnailTreeVisible() {
		return thumbnailTreeVisible;
	}

	/** @param thumbnailTreeVisible the thumbnailTreeVisible to set */
	public void setThumbnailTreeVisible(boolean thumbnailTreeVisible) {
		this.thumbnailTreeVisible = thumbnailTreeVisible;
	}
}
