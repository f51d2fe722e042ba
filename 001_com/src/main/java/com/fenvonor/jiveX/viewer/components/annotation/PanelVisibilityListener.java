/*
 * Tracks two panel-visibility flags from property-change events named functionPanelVisible and
 * thumbnailTreeVisible, storing each event's old value. Events with other names are ignored, and
 * the setters overwrite the same flags directly.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PanelVisibilityListener implements PropertyChangeListener {

	private boolean functionPanelVisible = false;
	private boolean thumbnailTreeVisible = false;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("functionPanelVisible")) {
			functionPanelVisible = (Boolean) evt.getOldValue();
		} else if (evt.getPropertyName().equals("thumbnailTreeVisible")) {
			thumbnailTreeVisible = (Boolean) evt.getOldValue();
		}
	}

	public boolean isFunctionPanelVisible() {
		return functionPanelVisible;
	}

	public void setFunctionPanelVisible(boolean functionPanelVisible) {
		this.functionPanelVisible = functionPanelVisible;
	}

	public boolean isThumbnailTreeVisible() {
		return thumbnailTreeVisible;
	}

	public void setThumbnailTreeVisible(boolean thumbnailTreeVisible) {
		this.thumbnailTreeVisible = thumbnailTreeVisible;
	}

}
