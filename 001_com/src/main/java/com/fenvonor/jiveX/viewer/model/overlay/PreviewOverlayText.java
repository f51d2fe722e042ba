package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

/**
 * This function builds and displays the Overlay Text borders
 *
 */
public class PreviewOverlayText extends OverlayText {

	/**
	 * This default is replaced in the constructor by the "preview" resource string.
	 */
	private String previewText = "DCM Preview";

	public PreviewOverlayText(final OverlayProperties properties, final int borderWidth) {
		super(properties, borderWidth);
		previewText = resources.getResourceString("preview");
	}

	/**
	 *
	 * @return The text which can be seen in the image border
	 */

	public String getPreviewText() {
		return previewText;
	}

	@Override
	public String getSuffix() {
		final DicomImage dicomImage = getDicomInformation();
		// A missing image gives an empty suffix instead of reaching the parent's numbering.
		if (dicomImage == null) {
			return "";
		}
		// The preview text is shown only for a slab preview. Other images fall back to the
		// parent's zero-padded frame number.
		if (dicomImage.hasSlab() && dicomImage.isPreview()) {
			return previewText;
		} else {
			return super.getSuffix();
		}
	}

	public void setPreviewText(final String text) {
		// Null is ignored and the previous text is kept.
		if (text != null) {
			previewText = text;
		}
	}

}
