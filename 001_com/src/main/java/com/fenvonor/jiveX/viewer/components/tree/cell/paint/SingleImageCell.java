package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.TertiaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ImageNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * renders a series node with a single thumbnail tile
 */

@SuppressWarnings("serial")
public class SingleImageCell extends ImageGridCell implements
		TertiaryNodeBuilder {

	/**
	 * create the painter with default ui
	 */
	public SingleImageCell() {
		super();
	}

	/**
	 * @param imageHelper
	 * @param painter
	 */
	public SingleImageCell(NodeAttributeBuilder imageHelper,
			ThumbnailPainter painter) {
		super(imageHelper, painter);
	}

	@Override
	public NodePanel buildNode3(ThumbnailTreeView tree, Series series) {
		// Built the same way as the quaternary node, cached by series UID.
		return buildNode(tree, series);
	}

	@Override
	protected void addThumbnailTask(ThumbnailTreeView treeView, Series series) {
		// Same trigger as the grid version, but here the grid always holds exactly one tile and
		// one child model.
		if (isFullRepaint() || needsThumbnail(series)) {
			// layout for a single tile depending on viewsize
			createThumbnailGrid(1, treeView.getTreeModel().getViewportWidth(),
					treeView.getTreeModel().getViewportHeight());
			// add new thumbnail painter
			entry.setPainter(new SingleThumbnailTask(treeView, series));
		}
	}

	private final class SingleThumbnailTask extends AbstractNodeItem {

		private SingleThumbnailTask(ThumbnailTreeView tree, Series series) {
			super(tree, series);
		}

		@Override
		public void paint(NodeModel model, NodeGrid nodeState,
				BufferedImage buffer, Graphics graphics) {
			// set inputs to local vars
			attributes = (TextNodeModel) model;
			state = nodeState;
			thumbnail = buffer;
			// The tile model is updated from the series first, so the change check that follows
			// sees the new content.
			if (!((List<?>) attributes.getChildren().getValue()).isEmpty()) {
				paintFirstTile();
			}
			paintFirstTileIfReady();
		}

		/**
		 * updates the model of the first tile from the series
		 */
		private void paintFirstTile() {
			thumbnailPainter.updateSeriesNode(
					(ImageNodeModel) ((List<?>) attributes.getChildren()
							.getValue()).get(0), treeView, node);
		}

		private void paintFirstTileIfReady() {
			// Nothing is drawn while the child list is empty.
			if (!((List<?>) attributes.getChildren().getValue()).isEmpty()) {
				// get the first childtile
				ImageNodeModel tile = (ImageNodeModel) ((List<?>) attributes
						.getChildren().getValue()).get(0);
				// set width to current size
				tile.getBorderWidth().setValue(state.getCellWidth());
				// only if changed
				if (tile.hasChanges()) {
					// The cell width has already been written into the model, so a new width also
					// leads here.
					drawFirstTile();
					// mark as done
					tile.resetChanges();
				}
			}
		}

		/**
		 * paints the first tile of the series
		 */
		private void drawFirstTile() {
			ImageNodeModel tile = (ImageNodeModel) ((List<?>) attributes
					.getChildren().getValue()).get(0);
			// render this tile using our cache
			BufferedImage image = imageCache.render(tile);
			// paint the calculated size
			int x = state.getOrigin().x + state.getColumn(0)
					* state.getCellWidth(), y = state.getOrigin().y
					+ state.getRow(0) * state.getCellHeight();
			// get the graphics to paint this image only
			Graphics2D graphics = thumbnail.createGraphics();
			// set clip to this area
			graphics.setClip(x, y, state.getCellWidth(), state.getCellHeight());
			// The single tile is clipped to its cell, and the Graphics is disposed after this one
			// draw.
			graphics.drawImage(image, x, y, null);
			// release it
			graphics.dispose();
		}
	}
}
