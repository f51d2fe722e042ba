package com.fenvonor.tools.pdfrenderer;

import com.sun.pdfview.PagePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Page panel of the PDF renderer with a snapshot tool besides the zoom tool: while the snapshot
 * tool is on, dragging the mouse marks a region of the shown page; releasing the button takes an
 * image of that region and turns the tool off. Each change of the tool state is reported as the
 * bound property "SNAPSHOT_TOOL" (Boolean).
 */
public class VisusPagePanel extends PagePanel {

	private static final long serialVersionUID = 1L;

	/** Name of the bound property of the snapshot tool state. */
	public static final String SNAPSHOT_TOOL = "SNAPSHOT_TOOL";

	private boolean useSnapshot;

	private Rectangle snapshotRect;

	private int startX;

	private int startY;

	private BufferedImage snapshotImage;

	/**
	 * Turns the snapshot tool on or off; turning it on turns the zoom tool off.
	 *
	 * @param use true to take snapshots with the mouse
	 */
	public void useSnapshotTool(final boolean use) {
		final boolean old = this.useSnapshot;
		this.useSnapshot = use;
		if (use) {
			useZoomTool(false);
		}
		this.snapshotRect = null;
		repaint();
		firePropertyChange(SNAPSHOT_TOOL, old, use);
	}

	/**
	 * @return the image of the last snapshot, or null
	 */
	public BufferedImage getSnapshotImage() {
		return this.snapshotImage;
	}

	/**
	 * Forgets the last snapshot.
	 */
	public void clearSnapshotImage() {
		this.snapshotImage = null;
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		if (this.useSnapshot && this.snapshotRect != null) {
			g.setColor(Color.RED);
			g.drawRect(this.snapshotRect.x, this.snapshotRect.y, this.snapshotRect.width, this.snapshotRect.height);
		}
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		if (this.useSnapshot) {
			this.startX = e.getX();
			this.startY = e.getY();
			this.snapshotRect = new Rectangle(this.startX, this.startY, 0, 0);
		} else {
			super.mousePressed(e);
		}
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if (this.useSnapshot) {
			if (this.snapshotRect != null) {
				this.snapshotRect.setFrameFromDiagonal(this.startX, this.startY, e.getX(), e.getY());
				repaint();
			}
		} else {
			super.mouseDragged(e);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (this.useSnapshot) {
			final Rectangle region = this.snapshotRect;
			this.snapshotRect = null;
			if (region != null) {
				region.setFrameFromDiagonal(this.startX, this.startY, e.getX(), e.getY());
				final Rectangle visible = region.intersection(new Rectangle(0, 0, getWidth(), getHeight()));
				if (visible.width > 0 && visible.height > 0) {
					this.snapshotImage = takeImage(visible);
				}
			}
			useSnapshotTool(false);
		} else {
			super.mouseReleased(e);
		}
	}

	/**
	 * @return an image of the region of the panel as it is painted (without the marking frame)
	 */
	private BufferedImage takeImage(final Rectangle region) {
		final BufferedImage image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		try {
			g.translate(-region.x, -region.y);
			super.paint(g);
		} finally {
			g.dispose();
		}
		return image;
	}
}
