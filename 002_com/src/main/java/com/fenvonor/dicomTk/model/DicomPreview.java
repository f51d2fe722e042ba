package com.fenvonor.dicomTk.model;

import java.awt.Image;

/**
 * A container for a preview image and its size.
 *
 */
public class DicomPreview {

    /** preview Image */
    public Image image;

    /** preview size */
    public int previewSize = 52;

}
