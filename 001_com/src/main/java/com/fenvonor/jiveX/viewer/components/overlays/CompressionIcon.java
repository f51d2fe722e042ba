/*
 * Shows an image scaled to the label's size less the padding, and reports right clicks and left
 * double clicks to property-change listeners, but only when kind is "COMPRESSEDIMAGEICON".
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CompressionIcon extends JLabel {

	private ImageIcon icon;
	private int size;
	private String kind;
	public static final int ICON_PADDING = 6;

	public CompressionIcon(ImageIcon imgIcon, int size, String kind) {
		super(imgIcon);
		this.icon = imgIcon;
		this.size = size;
		this.kind = kind;
		this.addMouseListener(this.mouseListener);
	}

	@Override
	public void paint(Graphics g) {
		// Drawn at offset 3, half of ICON_PADDING, so margins are equal; with size 40 the image
		// fills 34 x 34.
		g.drawImage(this.icon.getImage(), 3, 3, size - ICON_PADDING, size - ICON_PADDING, null, null); 
	}

	MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			if(SwingUtilities.isRightMouseButton(e)) {
				if("COMPRESSEDIMAGEICON".equals(kind)) {
					// Fires on each right click and carries the click point as the new value.
					firePropertyChange("SINGLE_CLICKED_COMPRESSION_ICON", null, e.getPoint());
				}
			} else if(SwingUtilities.isLeftMouseButton(e)) {
				// Only a count of exactly 2 fires, so a third click in a row fires nothing.
				if(e.getClickCount() == 2) {
					if("COMPRESSEDIMAGEICON".equals(kind)) {
						firePropertyChange("DOUBLE_CLICKED_COMPRESSION_ICON", null, null);
					}
				}
			}
		}
	};

}
