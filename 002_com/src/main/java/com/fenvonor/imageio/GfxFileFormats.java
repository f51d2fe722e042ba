/*
 * String constants naming the image and video formats this package deals with, from BMP, DICOM and
 * JPEG to GIF, MP4 and WEBM.
 */
package com.fenvonor.imageio;

public interface GfxFileFormats {
    static final String BMP = "BMP";
    static final String DICOM = "DICOM";
    static final String JPEG = "JPEG";
    static final String DCMJP2K = "DCMJP2K";
    static final String PNG = "PNG";
    static final String PNM = "PNM";
    static final String TIFF = "TIFF";
    static final String FPX = "FPX";
    static final String GIF = "GIF";
    static final String MP4 = "MP4";
    static final String WEBM = "WEBM";
}
