/*
 * Corner component holding two text blocks, window-level lines and zoom, filled from the overlay
 * model only in corner 2. Fonts are re-applied before each paint.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.ConfigListeningCornerComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

public class WindowLevelOverlay extends ConfigListeningCornerComponent {
	private OverlayTextBlock zoomOverlay;

	public WindowLevelOverlay(OverlayText wlOverlay, int corner) {
		super(wlOverlay, corner);
	}

	@Override
	public void build() {
		windowLevelInfo = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
		windowLevelInfo.setBackground(Color.black);
		windowLevelInfo.setForeground(Color.white);
		windowLevelInfo.setOpaque(false);
		zoomOverlay = new OverlayTextBlock(getAlignmentFactor(), createTextSettings());
		zoomOverlay.setBackground(Color.black);
		zoomOverlay.setForeground(Color.white);
		zoomOverlay.setOpaque(false);
		setupLayout();

		// window level and zoom texts are only shown in corner 2
		if(corner == 2) {
			List<String> textLines = overlayModel.getTextLines();
			for (int i = 0; i < textLines.size(); i++) {
				// Keys run WINDOW_LEVEL_0, WINDOW_LEVEL_1 and so on, one per model line, with the
				// line's index as its position.
				windowLevelInfo.upsertLine("WINDOW_LEVEL_"+String.valueOf(i), textLines.get(i), i);
			}
			String zoom = overlayModel.getZoomText();
			zoomOverlay.setLine("ZOOM", zoom);
			updateFonts();
			// A block is added to the component only when isEmpty2 reports content.
			if(!windowLevelInfo.isEmpty2())
				add(windowLevelInfo);
			if(!zoomOverlay.isEmpty2())
				add(zoomOverlay);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Runs before super.paint so the text is drawn with the current font.
		updateFonts();
		super.paint(g);
	}

	@Override
	protected void updateFonts() {
		super.updateFonts();
		// zoomOverlay is null until build has run, so this needs build to come first.
		zoomOverlay.setFont(currentFont);
	}

}
