/*
 * Maps property names from the viewport model, image frames and display areas to viewport actions.
 * Display-only changes trigger a repaint, changes that affect pixels reload pixel data, and
 * calibration also reloads the image. The listener moves itself from each replaced ImageFrame or
 * DisplayAreaState to the new one, so later changes on those objects reach this same switch.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.SortedSet;

final class ViewportPropertyListener implements PropertyChangeListener {
	private final ImageViewport viewport;

	ViewportPropertyListener(ImageViewport viewport) {
		this.viewport = viewport;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ImageViewport.logger.debugIsEnabled()) {
			ImageViewport.logger.debug("received " + evt);
		}

		// Every event is dropped while the model has no image state, including the ones that move
		// this listener between frames or display areas.
		if (!this.viewport.getModel().hasImageState()) {
			return;
		}

		switch (evt.getPropertyName()) {
			case "viewportSelected":
				this.viewport.repaintIfImage();
				this.viewport.requestFocus();
				break;
			case "inverted":
			case "dicomWindow":
			case "windowShape":
			case "voiLUT":
			case "voiLUTIntegrated":
			case "displayArea_Value":
			case "sectorSampling":
			case "focusVisible":
			case "orientation": {
				// redraw without reloading pixel data
				this.viewport.repaintIfImage();
				break;
			}
			case "filteMode":
			case "keyImage":
			case "annotationFontSize":
			case "forceRebuild":
			case "showKeyImages":
			case "keyImagesEnabled":
			case "showScouts":
			case "scout":
				// redraw and reload pixel data
				this.viewport.reloadPixelData();
				break;
			case "lockingEnabled":
				this.viewport.requestRepaint();
				break;
			case "UPDATE_CUTLINES":
				CutlineViewportManager.getInstance().addSection(this.viewport, this.viewport.model, (SortedSet) evt.getNewValue());
				break;
			case "overlayChanged":
				this.viewport.annotationController.updateOverlay((OverlayProperties) evt.getNewValue());
				break;
			case "highlighting":
				// The new value must be a Boolean; a null value or another type throws during the
				// cast or unboxing.
				this.viewport.setInteractive(((Boolean) evt.getNewValue()).booleanValue());
				this.viewport.repaint();
				break;
			case "dicomImagePixelState":
				// Either side may be null when a frame is first set or cleared, so each side is
				// checked before the listener is detached or attached.
				if (evt.getOldValue() != null) {
					((ImageFrame) evt.getOldValue()).removePropertyChangeListener(this);
				}
				if (evt.getNewValue() != null) {
					((ImageFrame) evt.getNewValue()).addPropertyChangeListener(this);
				}
				break;
			case "displayArea":
				if (evt.getOldValue() != null) {
					((DisplayAreaState) evt.getOldValue()).removePropertyChangeListener(this);
				}
				if (evt.getNewValue() != null) {
					((DisplayAreaState) evt.getNewValue()).addPropertyChangeListener(this);
				}
				// Unlike the frame case, a display area change also repaints, since the visible
				// area itself has changed.
				this.viewport.repaintIfImage();
				break;
			case "calibration":
				this.viewport.reloadPixelData();
				this.viewport.reloadImage();
				break;
			// Names not listed above, including those fired by attached frames and display areas,
			// fall back to a plain repaint.
			default:
				// redraw without reloading pixel data
				this.viewport.repaintIfImage();
				break;
		}
	}
}
