/*
 * Holds the display settings of the thumbnail tree: label text formats for patients, studies and
 * series, sizes, grid layout and on/off switches. Setters that change what is drawn dispatch a
 * REPAINT thumbnail event to the thumbnail tree group so the tree redraws. setSyncBrightness
 * instead dispatches a brightness-changed adjust event to the general group. The size and format
 * setters replace negative values and nulls with fallbacks before any event goes out, so
 * maxTextWidth, lineHeight, the preview sizes and the formats never hold such values.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail2;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.dialog.AdjustEvent;
import com.fenvonor.jiveX.tools.swing.dialog.AdjustEvent.AdjustType;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent.ThumbnailEventType;

public class ThumbnailSettings {

	// default values
	private int maxTextWidth = 126;
	/** the stored (unscaled) width of the thumbnail tree */
	private int width = 0;
	private int lineHeight = 13;

	/**
	 * Formats hold ${group,element} placeholders. Each backslash-n pair is two literal characters
	 * in the string, not a newline character.
	 */
	private String patientTextFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
	private String studyTextFormat = "${0008,1030}\\n${0008,0020}";
	private String seriesTextFormat = "${0008,103e}";
	private String patientLabelFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
	private String combinedTextFormat = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
	private String fullTextFormat = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

	private boolean showText = true;
	private boolean showStudyInfo = true;
	private boolean showOverlay = true;
	private boolean syncBrightness = true;
	private boolean showSeriesCount = true;
	private int gridColumns = 2;
	private boolean showScrollbar = false;

	private int previewWidth = 500;
	private int previewHeight = 500;

	private boolean autoSelect = false;
	private boolean autoScroll = false;

	/** Whether the frames of a series may be reordered by dragging them within the tree. */
	private boolean editable = false;

	public ThumbnailSettings() {
	}

	public void setWidth(int width) {
		// Stored as given, with no check and no repaint.
		this.width = width;
	}

	public int getMaxTextWidth() {
		return maxTextWidth;
	}

	public void setMaxTextWidth(int maxTextWidth) {
		this.maxTextWidth = maxTextWidth;
		// Zero is kept, but a negative value becomes 90, which is not the initial 126. No repaint
		// is fired.
		if (this.maxTextWidth < 0)
			this.maxTextWidth = 90;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
		// A negative height falls back to the initial 13 before the repaint is sent, so the tree
		// never redraws with a negative line height.
		if (this.lineHeight < 0)
			this.lineHeight = 13;

		fireRepaint();
	}

	public String getFullTextFormat() {
		return fullTextFormat;
	}

	public void setFullTextFormat(String fullTextFormat) {
		this.fullTextFormat = fullTextFormat;
		// A null format falls back to the same text as the field's initial value, and the repaint
		// follows either way; the other format setters below work the same way.
		if (this.fullTextFormat == null)
			this.fullTextFormat = "${0008,0060}: ${0008,103e}\\n${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

		fireRepaint();
	}

	public String getCombinedTextFormat() {
		return combinedTextFormat;
	}

	public void setCombinedTextFormat(String combinedTextFormat) {
		this.combinedTextFormat = combinedTextFormat;
		if (this.combinedTextFormat == null) {
			this.combinedTextFormat = "${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
		}
		fireRepaint();
	}

	public String getPatientLabelFormat() {
		return patientLabelFormat;
	}

	public void setPatientLabelFormat(String patientNodeFormat) {
		this.patientLabelFormat = patientNodeFormat;
		if (this.patientLabelFormat == null) {
			this.patientLabelFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
		}

		fireRepaint();
	}

	public String getSeriesTextFormat() {
		return seriesTextFormat;
	}

	public void setSeriesTextFormat(String seriesTextFormat) {
		this.seriesTextFormat = seriesTextFormat;
		if (this.seriesTextFormat == null) {
			this.seriesTextFormat = "${0008,103e}";
		}

		fireRepaint();
	}

	public String getStudyTextFormat() {
		return studyTextFormat;
	}

	public void setStudyTextFormat(String studyTextFormat) {
		this.studyTextFormat = studyTextFormat;
		if (this.studyTextFormat == null) {
			this.studyTextFormat = "${0008,1030}\\n${0008,0020}";
		}

		fireRepaint();
	}

	public String getPatientTextFormat() {
		return patientTextFormat;
	}

	public void setPatientTextFormat(String patientTextFormat) {
		this.patientTextFormat = patientTextFormat;
		if (this.patientTextFormat == null) {
			this.patientTextFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
		}

		fireRepaint();
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;

		fireRepaint();
	}

	public boolean isShowStudyInfo() {
		return showStudyInfo;
	}

	public void setShowStudyInfo(boolean showStudyInfo) {
		this.showStudyInfo = showStudyInfo;

		fireRepaint();
	}

	public int getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(int gridColumns) {
		// Not checked, so zero or a negative column count is stored and passed on to the repaint.
		this.gridColumns = gridColumns;

		fireRepaint();
	}

	public boolean isShowOverlay() {
		return showOverlay;
	}

	public void setShowOverlay(boolean showOverlay) {
		this.showOverlay = showOverlay;

		fireRepaint();
	}

	public boolean isSyncBrightness() {
		return syncBrightness;
	}

	public void setSyncBrightness(boolean syncBrightness) {
		this.syncBrightness = syncBrightness;

		// Sends no thumbnail repaint; only the brightness-changed event goes out, to the general
		// group.
		fireBrightnessChanged();
	}

	public boolean isShowSeriesCount() {
		return showSeriesCount;
	}

	public void setShowSeriesCount(boolean showSeriesCount) {
		// This setter and the scroll bar, preview size, auto-select and auto-scroll setters fire
		// no event, so a new value is seen only when the tree next reads it.
		this.showSeriesCount = showSeriesCount;
	}

	public boolean isShowScrollbar() {
		return showScrollbar;
	}

	public void setShowScrollbar(boolean showScrollbar) {
		this.showScrollbar = showScrollbar;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
		// Negative preview sizes fall back to 500, and zero is kept.
		if (this.previewWidth < 0)
			this.previewWidth = 500;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setPreviewHeight(int previewHeight) {
		this.previewHeight = previewHeight;
		if (this.previewHeight < 0)
			this.previewHeight = 500;
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public boolean isEditable() {
		// No setter exists, so this stays false, as initialized.
		return editable;
	}

	private void fireRepaint() {
		// Each call creates a new event, so every repaint-firing setter sends one even when the
		// value did not change.
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailEvent(ThumbnailEventType.REPAINT));
	}

	private void fireBrightnessChanged() {
		EventRegistry.dispatchToGroup(RVEventGroup.General, new AdjustEvent(AdjustType.BRIGHTNESS_CHANGED));
	}

}
