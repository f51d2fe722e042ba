/*
 * Builds a minimal node renderer whose foreground fills its content bounds with red, paints it as
 * a full repaint into a newly allocated buffer, and checks that a pixel inside the node comes out
 * red, so the foreground was painted over the background and not under it.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.style.NodeLayout;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import org.junit.jupiter.api.Test;

/** A tree node painted in full: its background lies under what the node draws on it. */
class NodeRendererTest {

	@Test
	void aFullRepaintDrawsTheNodeContentOverItsBackground() {
		// Every hook except the foreground is empty, so red can only reach the buffer from
		// paintForeground's fill.
		NodeRenderer<Object> node = new NodeRenderer<Object>() {
			@Override protected boolean isFullRepaint() { return true; }
			@Override protected void paintForeground(Graphics2D g) {
				g.setClip(layoutSettings.getBounds());
				g.setColor(Color.RED);
				g.fill(layoutSettings.getContentBounds());
			}
			@Override protected void paintOverlay(Graphics2D g) { }
			@Override protected void cache(String key) { }
			@Override protected void fill(ThumbnailTreeView tree, Object element) { }
			@Override protected boolean needsRender() { return true; }
			@Override protected void bindSettings(ThumbnailTreeModel store) { }
			@Override protected void prepareBuffer() { }
			@Override protected void finish() { }
		};
		node.layoutSettings = new NodeLayout(new Dimension(100, 40), 20, 2, 2);
		node.allocateBuffer();
		node.paintLayers();
		// The point (60, 20) lies inside the 100 by 40 node, and the test expects it within the
		// content bounds; red there means the content fill came after the background.
		assertEquals(Color.RED.getRGB(), node.image.getRGB(60, 20));
	}
}
