/*
 * Overlay text for preview images: a slab image flagged as a preview gets a configurable preview
 * label as its caption, and any other image gets the inherited frame caption.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class PreviewOverlayText extends ImageOverlayText {

    /**
     * The constructor overwrites this with the "preview" resource string.
     */
    private String previewText = "DCM Preview";

    public PreviewOverlayText(PropertyStore modelRegistry, int paneType) {
        super(modelRegistry, paneType);

        previewText = resources.getResourceString("preview");
    }

    /**
     * @return the previewText
     */
    public String getPreviewText() {
        return previewText;
    }

    /**
     * @param previewText the previewText to set
     */
    public void setPreviewText(String previewText) {
        // Null is ignored, so the current label is kept.
        if (previewText != null) {
            this.previewText = previewText;
        }
    }

    /**
     * @return the previewText for a slab preview image, otherwise the default caption
     */
    @Override
    public String getCaption() {
        DicomImage dicomImage = getDicomInformation();
        // Without an image the caption is empty, before any slab or preview check.
        if (dicomImage == null)
            return "";

        if (dicomImage.hasSlab() && dicomImage.isPreview()) {
            return previewText;
        } else {
            return super.getCaption();
        }
    }

}
