package com.fenvonor.jiveX.viewer.components.function.multiframe;

import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * An image collection that holds the frames of one multi-frame image. A viewing section neither
 * replaces nor clears such a collection, because other holders keep its images.
 */
public class MultiFrameImageCollection extends ImageCollection {
}
