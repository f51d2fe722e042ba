package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.model.overlay.ImageOverlayText;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.rendering.overlays.components.cornercomponents.BaseCornerComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

/**
 * Renders a window-level overlay for a corner component.
 */
public class WindowLevelCornerComponent extends BaseCornerComponent {
	/**
	 * The zoom label
	 */
	private OverlayTextBlock zoomLabel;

	/**
	 * Constructor
	 * 
	 * @param overlayModel
	 *            the model for this window-level overlay.
	 * @param position
	 *            the position of this overlay.
	 */
	public WindowLevelCornerComponent(final ImageOverlayText overlayModel, final int position) {
		super(overlayModel, position);
	}

	/**
	 * Both labels are replaced on every layout. Content is filled only at position 2, and each
	 * label is added only when it holds text.
	 */
	@Override
	public void layoutComponents() {
		// Layout the Window-Level overlay
		this.windowLevelLabel = new OverlayTextBlock(this.getAlignment(), this.getSpacing());
		this.windowLevelLabel.setBackground(Color.black);
		this.windowLevelLabel.setForeground(Color.white);
		this.windowLevelLabel.setOpaque(false);

		// Layout the Zoom overlay
		this.zoomLabel = new OverlayTextBlock(this.getAlignment(), this.getSpacing());
		this.zoomLabel.setBackground(Color.black);
		this.zoomLabel.setForeground(Color.white);
		this.zoomLabel.setOpaque(false);

		this.initLabels();
		if (this.position == 2) {
			final List<String> lines = this.model.getLines();
			for (int i = 0; i < lines.size(); i++) {
				this.windowLevelLabel.upsertLine("WINDOW_LEVEL_" + String.valueOf(i), lines.get(i), i);
			}

			final String zoom = this.model.getText();
			this.zoomLabel.setLine("ZOOM", zoom);

			// Fonts are applied before the empty checks, because both labels now exist.
			this.applyFonts();

			if (!this.windowLevelLabel.isEmpty2()) {
				this.add(this.windowLevelLabel);
			}
			if (!this.zoomLabel.isEmpty2()) {
				this.add(this.zoomLabel);
			}
		}
	}

	@Override
	public void paint(final Graphics g) {
		// Fonts are applied before every paint so a changed base font shows at once. This needs
		// layoutComponents to have run.
		this.applyFonts();
		super.paint(g);
	}

	/**
	 * Sets the fonts of the subcomponents
	 */
	@Override
	protected void applyFonts() {
		super.applyFonts();
		this.zoomLabel.setFont(this.baseFont);
	}
}
