/*
 * Fills a TextNodeModel with the paint attributes of one series node, taken from the series, its
 * first image and the tree view's settings and drag handler. buildAttributes sets the layout, flow
 * and item values, then runs applyMaxWidth, wrapLines and applyMaxWidth again. Subclasses can
 * change the width step while the wrapping stays shared. wrapLines rebuilds the notes only when an
 * input it watches reports a change.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the configuration to paint a {@link Series} model. The data
 * used is collected from the series and its image.
 */
public class NodeAttributeBuilder {

	NodeAttributeBuilder() {
	}

	/**
	 * Method uses data from the series node and view configuration to create the
	 * paint attributes. Use this method as factory to create the final paint model.
	 * 
	 * @param attributes
	 *            the model to fill or {@code null} to create a new one
	 * @param node
	 *            the series node
	 * @param treeView
	 *            the tree view painting the node
	 * @return the filled paint model
	 */
	public TextNodeModel buildAttributes(TextNodeModel attributes, Series node, ThumbnailTreeView treeView) {

		// Passing null creates a fresh model; passing an earlier one lets the isChanged checks in
		// wrapLines skip unchanged nodes.
		if (attributes == null) attributes = new TextNodeModel();

		// assigning layout data
		attributes.getRowHeight().setValue(treeView.getProvider().getLineHeight());
		attributes.getDragged().setValue(treeView.getDragHandler().isDragged(node));
		attributes.getDropTarget().setValue(treeView.getDragHandler().isDropTarget(node));

		// assigning flow data
		attributes.getMaxLines().setValue(getImageNumber(node));
		attributes.getWrap().setValue(isLabelEnabled());
		attributes.getEllipsis().setValue(isLabelVisible(node));

		// Wrap and ellipsis survive only when the first image is tiled; for example, wrap true on
		// a series without images becomes false.
		if (attributes.getWrap().getValue() || attributes.getEllipsis().getValue()) {
			boolean editable = node.hasImages() && node.getImage(0).isTiled();
			attributes.getWrap().setValue(attributes.getWrap().getValue() && editable);
			attributes.getEllipsis().setValue(attributes.getEllipsis().getValue() && editable);
		}

		// assigning item data
		attributes.getHighlighted().setValue(isHighlighted(treeView.getTreeModel(), node));
		attributes.getColor().setValue(NodeTextUtils.getNodeColor(treeView, node.getStudy()));
		attributes.getTitle().setValue(getTruncatedCode(node));
		attributes.getSubtitle().setValue(getDisplayLabel(node));
		attributes.getExpanded().setValue(node.isWritable());

		// object data
		attributes.getLines().setValue(getTextLines(treeView.getProvider(), node));
		attributes.getLabel().setValue(getNodeTitle(treeView.getProvider(), node));
		attributes.getSpacing().setValue(treeView.getProvider().getGridColumns());
		
		// The border width must be set before wrapLines, because both the change test and the wrap
		// width read it.
		applyMaxWidth(attributes, treeView);
		wrapLines(attributes, treeView);

		// Run again after wrapping so an override such as LimitedNodeAttributeBuilder, which pads
		// the notes to its line count, acts on the notes wrapLines has just written.
		applyMaxWidth(attributes, treeView);

		return attributes;
	}

	protected void applyMaxWidth(TextNodeModel attributes, ThumbnailTreeView treeView) {
		attributes.getBorderWidth().setValue(NodeTextUtils.getTreeWidth(treeView));
	}

	private int getImageNumber(Series series) {
		// Yields the first image's DICOM image number when NodeStyles reports the series editable,
		// otherwise -1.
		return NodeStyles.isEditable(series) ? series.getImage(0).getImageStateModel().getDicomInformation().imageNumber : -1;
	}

	private boolean isLabelEnabled() {
		return NodeStyles.isSeriesMode();
	}

	private boolean isLabelVisible(Series series) {
		return NodeStyles.isReadable(series);
	}

	private boolean isHighlighted(ThumbnailTreeModel treeModel, Series series) {
		// True only if a search is active, its active node is in series mode and this series'
		// first image is a search hit; each null along the chain gives false.
		return treeModel.getSearchContext() != null
				&& treeModel.getSearchContext().getActiveNode() != null
				&& treeModel.getSearchContext().getActiveNode().getViewMode() != null
				&& treeModel.getSearchContext().getActiveNode().getViewMode().isSeriesMode()
				&& series.hasImages()
				&& series.getImage(0).isSearchHit();
	}

	private String getTruncatedCode(Series model) {
		String modality = model.getModality();
		// Keeps at most two characters of the modality: "ABC" becomes "AB", while "MR" stays as it
		// is.
		return modality.length() > 2 ? modality.substring(0, 2) : modality;
	}

	private String getDisplayLabel(Series model) {
		if (model.hasImages()) {
			String label = NodeStyles.getRenderModeName(model.getImage(0));
			// An empty render-mode name falls back to the image count, so a series of 12 images
			// shows "12"; a series without images gets an empty subtitle.
			return label.isEmpty() ? String.valueOf(model.getNumberOfDicomImages()) : label;

		} else
			return "";
	}

	private String[] getTextLines(ThumbnailSettings settings, Series node) {
		String[] lines = NodeTextUtils.toLines(settings.getSeriesTextFormat(), getDicomImage(node));

		// The render suffix goes on the first line only; an empty result is replaced by one empty
		// line so later code always has a line.
		if (lines.length > 0)
			lines[0] += getRenderSuffix(node);
		else
			lines = new String[] { "" };

		return lines;
	}

	private void wrapLines(TextNodeModel attributes, ThumbnailTreeView treeView) {
		// Visibility is set before the change test so that toggling study info alone still
		// triggers rewrapping.
		attributes.getVisible().setValue(treeView.getProvider().isShowStudyInfo());

		// avoid unnecessary calculation when no input attribute has changed
		if (!hasChangedAttributes(attributes)) return;

		FontMetrics metrics = treeView.getFontMetrics(treeView.getFont().deriveFont(Font.PLAIN, ModeSettings.getSecondaryMode()));

		// With study info visible the lines are word-wrapped into notes; otherwise each line is
		// ellipsized to the same width, and the array from getLines is edited in place and stored
		// as notes, so both attributes hold it.
		if (attributes.getVisible().getValue())
			attributes.getNotes().setValue(wrapNodeLines(metrics, attributes));
		else {
			String[] lines = attributes.getLines().getValue();
			int width = computeWrapWidth(metrics, attributes);
			for (int i = 0; i < lines.length; i++)
				lines[i] = NodeTextUtils.ellipsize(metrics, width, lines[i]);

			attributes.getNotes().setValue(lines);
		}
	}

	private boolean hasChangedAttributes(TextNodeModel attributes) {
		return attributes.getBorderWidth().isChanged() || 
				attributes.getRowHeight().isChanged() || 
				attributes.getLines().isChanged() || 
				attributes.getVisible().isChanged();
	}

	private String[] wrapNodeLines(FontMetrics metrics, TextNodeModel attributes) {
		String[] texts = attributes.getLines().getValue();
		if (texts.length == 0) return new String[0];
		
		ArrayList<String> lines = new ArrayList<>(texts.length);
		for (int i = 0; i < texts.length; i++)
			lines.add(texts[i]);

		int width = computeWrapWidth(metrics, attributes);
		return NodeTextUtils.wrapLines(lines, metrics, width);
	}

	private int computeWrapWidth(FontMetrics metrics, TextNodeModel attributes) {
		// Border width minus 3 × SizeSettings width / 1.8, rounded up, minus the subtitle's pixel
		// width plus 4; with border 200, size width 12 and a 30 px subtitle: 200 − 20 = 180, then
		// 180 − 34 = 146.
		return (int) Math.ceil(attributes.getBorderWidth().getValue() - 3 * SizeSettings.getWidth() / 1.8) - (metrics.stringWidth(attributes.getSubtitle().getValue()) + 4);
	}

	private String getNodeTitle(ThumbnailSettings settings, Series model) {
		// The label is null when the scrollbar and auto-scroll are both on.
		if (settings.isShowScrollbar() && settings.isAutoScroll()) return null;

		return NodeTextUtils.toHtml(settings.getFullTextFormat() + getRenderSuffix(model), getDicomImage(model));
	}

	private String getRenderSuffix(Series node) {
		String mode = "";
		// Only the first image is checked: an MPR image with a volume render state gives " MPR"
		// for kernel "MPR" or " MPR : Bone" for kernel "Bone"; a VRT image gives " 3D VRT";
		// anything else gives an empty suffix.
		if (node.hasImages() && node.getImage(0).getImageStateModel().getDicomInformation().isMPR() && MPRUtilities.getVolumeRenderState(node.getImage(0)) != null) {
			String name = MPRUtilities.getVolumeRenderState(node.getImage(0)).getKernelName();
			mode = " MPR" + (name.equals("MPR") ? "" : " : " + name);
		} else if (node.hasImages() && node.getImage(0).getImageStateModel().getDicomInformation().isVRT())
			mode = " 3D VRT";
		return mode;
	}

	private DicomImage getDicomImage(Series node) {
		return node.hasImages() ? node.getImage(0) : null;
	}

}
