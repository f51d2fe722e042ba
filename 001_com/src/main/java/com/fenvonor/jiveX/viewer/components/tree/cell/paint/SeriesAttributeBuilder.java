/*
 * Fills a DataNodeModel with the paint attributes of a study node: width, row height, drag and
 * search state, color, HTML label, index key, modality list, text lines and a tooltip from the
 * first image's series description. buildAttributes sets every input first, then calls
 * applyLayout. applyLayout rebuilds the wrapped or ellipsized labels only when a watched input has
 * changed.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.node.model.DataNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is the default implementation for {@link Study} nodes. It provides the paint
 * attributes of a study node.
 */
class SeriesAttributeBuilder {

	public DataNodeModel buildAttributes(DataNodeModel attributes, Study node, ThumbnailTreeView treeView) {

		// A reused model keeps its previous values, which lets applyLayout's change test skip the
		// text measurement.
		if (attributes == null) attributes = new DataNodeModel();

		attributes.getBorderWidth().setValue(NodeTextUtils.getTreeWidth(treeView));
		attributes.getRowHeight().setValue(treeView.getProvider().getLineHeight());
		attributes.getDragged().setValue(treeView.getDragHandler().isDragged(node));
		attributes.getDropTarget().setValue(treeView.getDragHandler().isDropTarget(node));
		attributes.getHighlighted().setValue(isHighlighted(treeView.getTreeModel(), node));
		attributes.getColor().setValue(NodeTextUtils.getNodeColor(treeView, node));
		attributes.getLabel().setValue(getSeriesTitle(treeView.getTreeModel(), treeView.getProvider(), node));
		attributes.getKey().setValue(ThumbnailTreeUtils.getStudyIndex(treeView.getTreeModel(), node));
		attributes.getDescription().setValue(getInstanceNames(treeView.getTreeModel(), treeView.getProvider(), node));
		attributes.getValues().setValue(getSeriesLines(treeView.getTreeModel(), treeView.getProvider(), node));
		attributes.getTooltip().setValue(getSeriesDescription(treeView.getTreeModel(), node));

		// Layout must come last because it reads the border width, row height, description and
		// values set above.
		applyLayout(attributes, treeView);

		return attributes;
	}

	private String[] getSeriesLines(ThumbnailTreeModel unused, ThumbnailSettings settings, Study node) {
		// Lines come from the study text format applied to the study's first image as found by
		// ThumbnailTreeUtils.
		String[] lines = NodeTextUtils.toLines(settings.getStudyTextFormat(), ThumbnailTreeUtils.findFirstImage(unused, node));
		return lines;
	}

	private void applyLayout(DataNodeModel attributes, ThumbnailTreeView treeView) {

		// Set before the change test so that switching text display on or off alone forces a new
		// layout.
		attributes.getEnabled().setValue(treeView.getProvider().isShowText());

		// avoid unnecessary calculation when no input attribute has changed
		if (!hasChangedAttributes(attributes)) return;

		// With text shown the lines are word-wrapped; otherwise each line is cut to width with an
		// ellipsis. Both paths measure with a bold derived font.
		if (attributes.getEnabled().getValue()) {
			FontMetrics metrics = treeView.getFontMetrics(treeView.getFont().deriveFont(Font.BOLD, ModeSettings.getSecondaryMode()));
			attributes.getLabels().setValue(wrapSeriesLines(metrics, attributes));
		} else {
			attributes.getLabels().setValue(wrapSeriesLinesWithFont(treeView, attributes));
		}

	}

	private boolean hasChangedAttributes(DataNodeModel attributes) {
		return attributes.getBorderWidth().isChanged() || 
				attributes.getRowHeight().isChanged() || 
				attributes.getDescription().isChanged() || 
				attributes.getValues().isChanged() || 
				attributes.getEnabled().isChanged();
	}

	private String[] wrapSeriesLines(FontMetrics metrics, DataNodeModel attributes) {

		String[] lines = attributes.getValues().getValue();
		if (lines.length == 0) return new String[0];

		String description = attributes.getDescription().getValue();
		// A non-empty description is joined to the first line with " | ": "MR, CT" and "Head" give
		// "MR, CT | Head".
		description = description.isEmpty() ? "" : description + " | ";

		ArrayList<String> parts = new ArrayList<>(lines.length);
		for (int i = 0; i < lines.length; i++) {
			if (i == 0)
				parts.add(description + lines[0]);
			else
				parts.add(lines[i]);
		}

		// Width left for text is the border width minus 3 × size width / 2; with border 200 and
		// size width 12 that is 200 − 18 = 182.
		int alignment = 3 * SizeSettings.getWidth() / 2;
		return NodeTextUtils.wrapLines(parts, metrics, attributes.getBorderWidth().getValue() - alignment);
	}

	private String[] wrapSeriesLinesWithFont(ThumbnailTreeView treeView, DataNodeModel attributes) {

		String[] texts = attributes.getValues().getValue();
		if (texts.length == 0) return new String[0];

		String description = attributes.getDescription().getValue();
		description = description.isEmpty() ? "" : description + " | ";

		// Copied so the ellipsized strings do not replace the values array stored in the model.
		String[] lines = Arrays.copyOf(texts, texts.length);
		lines[0] = description + lines[0];
		FontMetrics metrics = treeView.getFontMetrics(treeView.getFont().deriveFont(Font.BOLD, ModeSettings.getSecondaryMode()));
		// Uses a divisor of 1.8 instead of 2: with border 200 and size width 12 the width is 200 −
		// 20 = 180.
		double alignment = 3 * SizeSettings.getWidth() / 1.8;
		int width = (int) Math.ceil(attributes.getBorderWidth().getValue() - alignment);

		for (int i = 0; i < lines.length; i++)
			lines[i] = NodeTextUtils.ellipsize(metrics, width, lines[i]);

		return lines;
	}

	private boolean isHighlighted(ThumbnailTreeModel unused, Study node) {
		// Highlighted only when the study's first image is a search hit and the active search node
		// is in series mode; any missing link in that chain gives false.
		if (node.firstImage() != null && node.firstImage().isSearchHit()) {
			return unused.getSearchContext() != null && unused.getSearchContext().getActiveNode() != null && unused.getSearchContext().getActiveNode().getViewMode() != null && unused.getSearchContext().getActiveNode().getViewMode().isSeriesMode();
		} else
			return false;
	}

	private String getInstanceNames(ThumbnailTreeModel unused, ThumbnailSettings settings, Study node) {
		// Returns an empty string when overlays are off, which both wrapping methods treat as no
		// description.
		if (!settings.isShowOverlay()) return "";

		int childCount = ThumbnailTreeUtils.getSeriesCount(unused, node);
		// keeps the first occurrence order while dropping duplicate modalities
		Set<String> codes = new LinkedHashSet<String>(childCount);
		// Series with modalities MR, CT, MR in that order give "MR, CT".
		for (int i = 0; i < childCount; i++) {
			codes.add(ThumbnailTreeUtils.getSeries(unused, node, i).getModality());
		}

		return String.join(", ", codes);
	}

	private String getSeriesTitle(ThumbnailTreeModel unused, ThumbnailSettings settings, Study node) {
		// The label is null when the scrollbar is shown together with auto-select.
		if (settings.isShowScrollbar() && settings.isAutoSelect()) return null;

		String name = getSeriesDescription(unused, node);
		// When a series description exists, it is appended to the combined format between the
		// marker strings shown; otherwise the format alone goes to toHtml with the first image.
		return NodeTextUtils.toHtml(settings.getCombinedTextFormat() + (name != null ? "!!!br???!!!i???" + name + "!!!/i???" : ""), ThumbnailTreeUtils.findFirstImage(unused, node));
	}

	private String getSeriesDescription(ThumbnailTreeModel unused, Study node) {
		DicomImage first = ThumbnailTreeUtils.findFirstImage(unused, node);
		// Null when there is no first image or it has no description; otherwise the trimmed
		// description, which also serves as the tooltip.
		if (first != null && first.seriesDescription != null)
			return first.seriesDescription.trim();
		else
			return null;
	}
}
