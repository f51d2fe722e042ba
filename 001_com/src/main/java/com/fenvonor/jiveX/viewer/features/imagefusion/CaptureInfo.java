package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * What a saved view (capture) keeps of a fusion layer beyond the opacity, lookup type and geometry
 * that the layer's own attributes carry: the zoom mode of the layer's image, the remaining part of
 * the state by which FusionLayer tells two layers apart.
 */
public class CaptureInfo
{
    /** The name of the element that getElement gives. */
    public static final String ELEMENT_NAME = "CaptureInfo";

    /** The attribute that holds the name of the zoom mode. */
    public static final String ZOOM_MODE = "zoomMode";

    private final ImageState imageState;

    CaptureInfo(ImageState imageState)
    {
        this.imageState = imageState;
    }

    /**
     * The capture info as an element, read from the layer's image as it is now: CaptureInfo with the
     * zoom mode's name (no attribute while the layer has no image or zoom mode).
     */
    public ConfigurationElement getElement()
    {
        ConfigurationElement element = new ConfigurationElement(ELEMENT_NAME);
        if (imageState != null && imageState.getZoomMode() != null)
        {
            element.addAttribute(ZOOM_MODE, imageState.getZoomMode().name());
        }
        return element;
    }
}
