package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import de.pixopia.cezanne.swing.CezanneSliderUI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

/**
 * Slider-UI, deren horizontaler Track symmetrisch um den Wert von trackBuffer
 * ausgerichtet wird.
 */
class FusionSliderUI extends CezanneSliderUI {
	FusionSliderUI(JSlider slider) {
		super(slider);
	}

	@Override
	public void calculateTrackRect() {
		// Keeps the total span (width + 2 * x) and insets it by trackBuffer on each side. With x
		// 5, width 90 and buffer 8, this gives x 8 and width 84.
		super.calculateTrackRect();
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			final int width = trackRect.width + (2 * trackRect.x);
			trackRect.x = trackBuffer;
			trackRect.width = width - (2 * trackBuffer);
		}
	}

	/**
	 * Returns the live rectangle, so changes by the caller affect the layout.
	 */
	Rectangle getTrackRect() {
		return trackRect;
	}

	void setLayoutState(JSlider slider, Rectangle contentRect, Rectangle thumbRect, Rectangle trackRect,
			int trackBuffer) {
		this.slider = slider;
		this.contentRect = contentRect;
		this.thumbRect = thumbRect;
		this.trackRect = trackRect;
		this.trackBuffer = trackBuffer;
	}

	/**
	 * Zeichnet den Track bei horizontaler Anordnung über die volle Breite und stellt
	 * danach das ursprüngliche Track-Rechteck wieder her.
	 */
	@Override
	public void paintTrack(Graphics graphics) {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// The inset rectangle is restored after painting, so thumb placement and value mapping
			// still use it.
			int savedWidth = trackRect.width;
			int savedMinX = trackRect.x;
			// Hack, um die Trackgröße zu ändern
			trackRect.width = trackRect.width + (2 * trackRect.x) - 1;
			trackRect.x = 0;
			super.paintTrack(graphics);
			trackRect.width = savedWidth;
			trackRect.x = savedMinX;
		} else {
			super.paintTrack(graphics);
		}
	}

}
