package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.QuaternaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.StrokeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Iterator;

/*
 * Renders a series node with a title, a list of note lines and a badge
 * in the top right corner of the overlay layer.
 */
@SuppressWarnings("serial")
public class ImageCell extends NodeRenderer implements
		QuaternaryNodeBuilder {

	protected TextNodeModel imageState = null;
	private NodeAttributeBuilder imageHelper = null;

	public ImageCell() {
		this(new NodeAttributeBuilder());
	}

	protected ImageCell(NodeAttributeBuilder imageHelper) {
		this.imageHelper = imageHelper;
	}

	@Override
	protected void initDefaults() {
		super.initDefaults();
		// The left (indent) column; the node's total width comes with setBorderWidth.
		layoutSettings.setIndent(2);
		layoutSettings.setPadding(2);
		layoutSettings.setSpacing(SizeSettings.getWidth());
		layoutSettings.setHeight(SizeSettings.getHeight());
	}

	/**
	 * removes any cached node that is not part of the sort order
	 */
	@Override
	protected void bindSettings(ThumbnailTreeModel settings) {
		Iterator<String> nodes = cache.iterator();
		while (nodes.hasNext()) {
			String s = nodes.next();
			if (!settings.getImageList().getDicomDataModel().hasSeries(s)) {
				nodes.remove();
			}
		}
	}

	/**
	 * clears the cache
	 */
	@Override
	public void reset() {
		cache.clear();
		entry = null;
		image = null;
		imageState = null;
	}

	@Override
	protected void cache(String imageUID) {
		entry = new NodePanel(new TextNodeModel(), createBuffer());
		cache.put(imageUID, entry);
	}

	@Override
	public NodePanel buildNode(ThumbnailTreeView treeView, Series series) {
		// Nodes are cached by series UID. The per-node fields are cleared afterwards, so the next
		// build loads its own entry.
		NodePanel panel = render(treeView, series, series.getSeriesInstanceUID());
		entry = null;
		image = null;
		imageState = null;
		return panel;
	}

	@Override
	protected void loadCached() {
		super.loadCached();
		// set local vars
		imageState = (TextNodeModel) entry.getModel();
	}

	protected void applyImage(ThumbnailTreeView treeView, Series series) {
		imageHelper.buildAttributes(imageState, series, treeView);
	}

	@Override
	protected boolean needsRender() {
		// finish clears the changes after every render, so only edits made since the last render
		// cause a new one.
		return imageState.hasChanges();
	}

	@Override
	protected void finish() {
		// reset model
		imageState.resetChanges();
	}

	@Override
	protected void prepareBuffer() {
		colorSettings.reset();
		// apply and push additional settings
		colorSettings.setHighlight(imageState.getColor().getValue());
		if (imageState.getBold().getValue().booleanValue()) {
			colorSettings.setOutline(ColorSettings.getAlt());
		}
		// A negative max-lines value skips the extra border and its dash stroke. Zero and above
		// pick both from that value together with the bold flag.
		if (imageState.getMaxLines().getValue().intValue() >= 0) {
			colorSettings.setOutline(NodeStyles.getLineColor((imageState.getMaxLines()
					.getValue()).intValue(),
					imageState.getBold().getValue().booleanValue()));
			colorSettings.setFocusStroke(NodeStyles.getDashStroke((imageState.getMaxLines()
					.getValue()).intValue()));
		}
		// highlight if we are wrapped
		if (imageState.getWrap().getValue().booleanValue()) {
			colorSettings.setFill(ColorSettings.getYellow());
			colorSettings.setNormalStroke(StrokeSettings.DASHED_STROKE);
		}
		// highlight if we are ellipsis
		if (imageState.getEllipsis().getValue().booleanValue()) {
			colorSettings.setOutline(ColorSettings.getYellow());
			colorSettings.setFocusStroke(StrokeSettings.SOLID_STROKE);
		}
		// font style of the text layers
		if (imageState.getUnderlined().getValue().booleanValue()) {
			// Style 2 is Font.ITALIC and 0 is Font.PLAIN. The title and badge add 1 to this, which
			// gives bold italic or plain bold.
			fontSettings.setValue(2);
		} else {
			fontSettings.setValue(0);
		}
		// copy border width
		layoutSettings.setBorderWidth((imageState.getBorderWidth()
				.getValue()).intValue());
		layoutSettings.setSpacing(SizeSettings.getWidth());
		// The height covers whichever is larger, the spacing in rows or the note lines. Spacing 3
		// and two notes at 14 pixels per row give 42.
		layoutSettings.setHeight(Math.max((imageState.getSpacing()
				.getValue()).intValue()
				* SizeSettings.getHeight(),
				imageState.getNotes().getValue().length
						* SizeSettings.getHeight()));
		// layout
		layoutSettings.recalculate();
	}

	@Override
	protected void applyToNode() {
		super.applyToNode();
		// apply tooltip
		entry.setToolTipText(imageState.getLabel().getValue());
	}

	@Override
	protected boolean isFullRepaint() {
		// do a full repaint whenever model change
		return imageState.hasChanges();
	}

	@Override
	protected void paintForeground(Graphics2D graphics) {
		// the title is drawn in the bold variant of the current style
		graphics.setFont(graphics.getFont().deriveFont(
				fontSettings.getValue() + 1,
				(float) ModeSettings.getSecondaryMode()));
		// set clip to the title text
		graphics.setClip(layoutSettings.getLabelBounds());
		// The title baseline sits one font size below the top of the text bounds.
		int x = layoutSettings.getLabelBounds().x, y = layoutSettings.getLabelBounds().y
				+ ModeSettings.getSecondaryMode();
		drawText(graphics, imageState.getTitle().getValue(), x, y);
	}

	@Override
	protected void paintOverlay(Graphics2D graphics) {
		// clip to the content bounds
		graphics.setClip(layoutSettings.getBounds());
		// paint the note lines
		paintLabels(graphics);
		// paint additional badge
		paintBadge(graphics);
	}

	private void paintLabels(Graphics2D graphics) {
		graphics.setFont(graphics.getFont().deriveFont(
				fontSettings.getValue(),
				(float) ModeSettings.getSecondaryMode()));
		// draw the array of lines
		String[] lines = imageState.getNotes().getValue();
		int x = layoutSettings.getBounds().x;
		int y = layoutSettings.getBounds().y + ModeSettings.getSecondaryMode();
		// The first baseline is the top plus the font size, and each later line is 3 pixels plus
		// the font size lower. With size 12 and a top of 0, that gives 12, 27, 42.
		for (int i = 0, j = lines.length; i < j; i++) {
			drawColoredText(graphics, ColorSettings.getWhite(), lines[i], x, y);
			// advance one line down
			y += 3;
			y += ModeSettings.getSecondaryMode();
		}
	}

	private void paintBadge(Graphics2D graphics) {
		graphics.setFont(graphics.getFont().deriveFont(
				fontSettings.getValue() + 1,
				(float) ModeSettings.getSecondaryMode()));
		// badge text
		String images = imageState.getSubtitle().getValue();
		FontMetrics m = graphics.getFontMetrics();
		// right aligned box with 2 pixels padding on each side
		int w = m.stringWidth(images);
		// The box is the text width plus 4, aligned to the right edge of the content bounds. With
		// bounds x 0 and width 100 and text 30 wide, the box spans 66 to 100 and the text starts
		// at 68.
		int x = layoutSettings.getBounds().x + layoutSettings.getBounds().width
				- w - 4, y = layoutSettings.getBounds().y, width = w + 4, height = SizeSettings
				.getHeight();
		// draw text
		int textsX = x + 2;
		int textsY = y + ModeSettings.getSecondaryMode();
		// The box is cleared first so that note lines painted earlier do not show through the
		// badge. This is why paintLabels must run before paintBadge.
		graphics.clearRect(x, y, width, height);
		drawColoredText(graphics, ColorSettings.getNeutral(), images, textsX,
				textsY);
	}

	@Override
	protected void paintBackground(Graphics2D graphics) {
		// check if we want background
		if (imageState.getItalic().getValue().booleanValue()) {
			// Only italic nodes get the base background.
			super.paintBackground(graphics);
		}
	}

	@Override
	protected void fill(ThumbnailTreeView tree, Object value) {
		applyImage(tree, (Series) value);
	}

}
