package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.GridLayoutUtil;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.PrimaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ImageNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A series node with the note lines on top and a grid of thumbnail tiles below them. The painter
 * only refreshes tiles inside the current clip.
 */
@SuppressWarnings("serial")
public class ImageGridCell extends ImageCell implements
		PrimaryNodeBuilder {

	/**
	 * cache to render images
	 */
	protected NodeIconPainter imageCache = new NodeIconPainter();

	/**
	 * the painter to render the thumbnail
	 */
	protected ThumbnailPainter thumbnailPainter = new ThumbnailPainter();

	public ImageGridCell() {
	}

	/**
	 * constructor with explicit helper and painter
	 */
	public ImageGridCell(NodeAttributeBuilder imageHelper,
			ThumbnailPainter painter) {
		super(imageHelper);
		// Only the thumbnail painter can be supplied. The image cache is always the field's own
		// instance.
		this.thumbnailPainter = painter;
	}

	/**
	 * creates a new node with a grid for the tiles
	 */
	@Override
	protected void cache(String imageUID) {
		// create a new component
		entry = new NodePanel(new NodeGrid(1, 1, 1, 1), new TextNodeModel(),
				createBuffer());
		cache.put(imageUID, entry);
	}

	@Override
	public NodePanel buildNode2(ThumbnailTreeView treeView, Series series) {
		// Built the same way as the quaternary node, sharing its cache keyed by series UID.
		return buildNode(treeView, series);
	}

	/**
	 * overridden to populate the number of tiles too
	 * 
	 * @param treeView
	 * @param series
	 */
	@Override
	protected void applyImage(ThumbnailTreeView treeView, Series series) {
		// update the base (markup)
		super.applyImage(treeView, series);
		// check if we require to load the thumbnails
		addThumbnailTask(treeView, series);
	}

	/**
	 * renders each layer step by step...
	 */
	@Override
	protected void renderLayers() {
		// set model with this series
		prepareBuffer();
		// check if we need a new buffer
		if (needsNewBuffer())
			image = createBuffer();
		// render all layers into buffer
		paintLayers();
		// apply buffered image to node
		applyToNode();
		// reset model
		finish();
	}

	@Override
	protected void skipRender() {
		// The grid must be attached even when rendering is skipped, so applyToNode runs here as
		// well.
		super.skipRender();
		applyToNode();
	}

	@Override
	protected void applyToNode() {
		super.applyToNode();
		// attach the grid
		entry.setGrid(nodeDetails);
	}

	@Override
	protected void prepareBuffer() {
		// super lays out first. The height it committed is replaced below and the layout is
		// committed again.
		super.prepareBuffer();
		// determine size (add space for text)
		int y = imageState.getNotes().getValue().length
				* SizeSettings.getHeight();
		// keep height
		int height = nodeDetails.getTotalHeight();
		// set origin
		nodeDetails.getOrigin().x = layoutSettings.getBounds().x;
		// The grid starts 4 pixels below the note lines. Two notes at 14 pixels per row put it 32
		// pixels under the top.
		nodeDetails.getOrigin().y = layoutSettings.getBounds().y + y + 4;
		// as we need space for the image, add total height here
		layoutSettings.setHeight(y + 4 + height);
		// refresh layout
		layoutSettings.recalculate();
	}

	/**
	 * Creates the grid for the tiles and one model per image
	 * 
	 * @param imageCount
	 * @param viewportWidth
	 * @param viewportHeight
	 */
	protected void createThumbnailGrid(int imageCount, int viewportWidth,
			int viewportHeight) {
		// available width without padding and spacing
		int width = this.imageState.getBorderWidth().getValue()
				.intValue()
				- SizeSettings.getWidth() - 6 * 4;
		// The available width is the model's border width minus the base spacing and 24 pixels, so
		// 200 - 16 - 24 gives 160. A non-positive result is raised to 1, so the grid always gets a
		// positive width.
		if (width <= 0)
			width = 1;
		// calculate the optimal width for the number of images
		nodeDetails = GridLayoutUtil
				.createGrid(
						imageCount,
						width,
						GridLayoutUtil.calculateWidth(imageCount, width,
								viewportWidth, viewportHeight));
		// One child model per image, in image order. The tile painters index this list by image
		// index, so its size has to match the image count.
		List<ImageNodeModel> viewModels = new ArrayList<ImageNodeModel>(imageCount);
		for (int i = 0; i < imageCount; i++) {
			viewModels.add(new ImageNodeModel());
		}
		imageState.getChildren().setValue(viewModels);
	}

	@Override
	protected boolean isFullRepaint() {
		// Any of these attributes forces a full repaint. The child tile models are not checked
		// here.
		boolean full = false;
		// do not include image here, as we do a separate check
		full |= this.imageState.getBorderWidth().isChanged();
		full |= this.imageState.getRowHeight().isChanged();
		full |= this.imageState.getTitle().isChanged();
		full |= this.imageState.getSubtitle().isChanged();
		full |= this.imageState.getLines().isChanged();
		full |= this.imageState.getNotes().isChanged();
		full |= this.imageState.getVisible().isChanged();
		full |= this.imageState.getUnderlined().isChanged();
		full |= this.imageState.getExpanded().isChanged();
		full |= this.imageState.getColor().isChanged();
		full |= this.imageState.getBold().isChanged();
		full |= this.imageState.getMaxLines().isChanged();
		full |= this.imageState.getWrap().isChanged();
		full |= this.imageState.getEllipsis().isChanged();
		return full;
	}

	protected boolean needsThumbnail(Series series) {
		// only if a painter is attached and it accepts the series
		return entry.hasPainter() && entry.getPainter().accepts(series);
	}

	@Override
	@SuppressWarnings("unused")
	protected void paintBackground(Graphics2D graphics) {
		// no background, the tiles are painted over the whole cell
	}

	@Override
	protected void fill(ThumbnailTreeView tree, Object value) {
		applyImage(tree, (Series) value);
	}

	private static IllegalArgumentException passThrough(IllegalArgumentException input) {
		return input;
	}

	protected void addThumbnailTask(ThumbnailTreeView treeView, Series series) {
		// This runs after the base attributes are built, so their change flags are current. With
		// no painter attached, needsThumbnail is false, so the first grid and painter come only
		// from a full repaint.
		if (isFullRepaint() || needsThumbnail(series)) {
			// calculate layout depending on viewsize
			createThumbnailGrid(series.getNumberOfDicomImages(),
					treeView.getTreeModel().getViewportWidth(), treeView
							.getTreeModel().getViewportHeight());
			// add new thumbnail painter
			entry.setPainter(new ThumbnailTask(treeView, series));
		}
	}

	/*
	 * We paint just the visible items
	 */
	private final class ThumbnailTask extends AbstractNodeItem {

		/**
		 * create a new painter for the given series
		 */
		private ThumbnailTask(ThumbnailTreeView tree, Series series) {
			super(tree, series);
		}

		@Override
		public void paint(NodeModel model, NodeGrid grid,
				BufferedImage buffer, Graphics graphics) {
			// set inputs to local vars
			attributes = (TextNodeModel) model;
			state = grid;
			thumbnail = buffer;
			// do the painting only for this area
			Rectangle area = graphics.getClipBounds();

			// get start and end along the layout direction
			int start = 0, end = 0;
			boolean direction;
			try {
				// A grid wider than it is tall is treated as horizontal, so the visible range is
				// taken from the clip's x span. Otherwise it comes from the y span.
				direction = grid.getTotalHeight() < grid.getTotalWidth();
				start = direction ? area.x : area.y;
				end = direction ? area.x + area.width : area.y + area.height;
			} catch (IllegalArgumentException ex) {
				throw passThrough(ex);
			}

			// If indexAt rejects a position, these defaults keep the range from the first to the
			// last image.
			int minIndex = 0;
			int maxIndex = node.getNumberOfDicomImages() - 1;

			try {
				// fix min
				if (direction) {
					// use the width
					minIndex = grid.indexAt(start, grid.getOrigin().y);
				} else {
					// use height
					minIndex = grid.indexAt(grid.getOrigin().x, start);
				}
			} catch (IllegalArgumentException ex) {
				// ignore
			}

			// and the bottom-right one
			try {
				// fix max
				if (direction) {
					// use the width
					maxIndex = grid.indexAt(end, grid.getOrigin().y
							+ grid.getTotalHeight() - 1);
				} else {
					// use height
					maxIndex = grid.indexAt(grid.getOrigin().x
							+ grid.getTotalWidth() - 1, end);
				}
			} catch (IllegalArgumentException ex) {
				// ignore
			}

			// check we are not out of range
			minIndex = Math.max(minIndex, 0);
			// Both ends are clamped to valid image indexes before any list lookup.
			maxIndex = Math.min(maxIndex, node.getNumberOfDicomImages() - 1);

			// update only visible indexes
			paintRange(minIndex, maxIndex);

			// apply current cell width to tiles (if required)
			paintTiles(minIndex, maxIndex);
		}

		/**
		 * this updates required cells only
		 * 
		 * @param minIndex
		 *            the minIndex
		 * @param maxIndex
		 *            the maxIndex
		 */
		private void paintRange(int minIndex, int maxIndex) {
			for (int i = minIndex; i <= maxIndex; i++) {
				// get the image out of the series
				DicomImage image = node.getImage(i);
				// get the model to update, corresponding image model must exist
				ImageNodeModel viewModel = (ImageNodeModel) ((List<?>) attributes
						.getChildren().getValue()).get(i);
				// Each visible tile model is refreshed from its image before any tile is painted.
				thumbnailPainter.updateNode(viewModel, treeView, image, i);
			}
		}

		/**
		 * renders each tile in range whose model changed after applying the
		 * current cell width
		 * 
		 * @param minIndex
		 *            the startIndex
		 * @param maxIndex
		 *            the endIndex
		 */
		private void paintTiles(int minIndex, int maxIndex) {
			// get the image tiles
			List<?> tiles = (List<?>) attributes.getChildren()
					.getValue();
			// paint only tiles in range
			for (int i = minIndex; i <= maxIndex; i++) {
				// get the tiles value
				ImageNodeModel tile = (ImageNodeModel) tiles.get(i);
				// The cell width is written into the tile model before the change check, so a new
				// width counts toward a repaint.
				try {
					// set column width to current state size
					tile.getBorderWidth().setValue(state.getCellWidth());
					// only if changed
					if (tile.hasChanges()) {
						// paint this specific tile
						paintTile(i);
						// mark as done
						tile.resetChanges();
					}
				} catch (IllegalArgumentException ex) {
					throw passThrough(ex);
				}
			}
		}

		/**
		 * paints a single tile from the series at the given index...
		 * 
		 * @param index
		 *            the tiles index, zero-based
		 */
		private void paintTile(int index) {
			// get the tile at index
			ImageNodeModel tile = (ImageNodeModel) ((List<?>) attributes
					.getChildren().getValue()).get(index);
			// get the image, using our own cache
			BufferedImage image = imageCache.render(tile);
			// paint the calculated size
			int x = state.getOrigin().x + state.getColumn(index)
					* state.getCellWidth(), y = state.getOrigin().y
					+ state.getRow(index) * state.getCellHeight();
			// get the graphics to paint this image only
			Graphics2D graphics = thumbnail.createGraphics();
			// set clip to this area
			graphics.setClip(x, y, state.getCellWidth(), state.getCellHeight());
			// Each tile draws through its own Graphics clipped to its cell, which is disposed
			// right after. For example, column 2 with cell width 64 and origin x 10 gives x = 138.
			graphics.drawImage(image, x, y, null);
			// release it
			graphics.dispose();
		}
	}
}
