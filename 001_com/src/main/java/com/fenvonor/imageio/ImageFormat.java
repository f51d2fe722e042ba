package com.fenvonor.imageio;

/**
 * Format names for ImageFileWriter.write. Only DCMJP2K_FORMAT is matched there, by exact equals;
 * every other name goes unchanged to ImageIO, so it needs a registered ImageIO writer.
 */
public interface ImageFormat {

	/**
	 * Bitmap image file format
	 */
	static final String BMP_FORMAT = "BMP";
	/**
	 * Native DICOM image format
	 */
	static final String DICOM_FORMAT = "DICOM";

	/**
	 * JPEG image file format
	 */
	static final String JPEG_FORMAT= "JPEG";
	/**
	 * JPEG2000 DCM images (lossy or lossless)
	 */
	static final String DCMJP2K_FORMAT = "DCMJP2K";
	/**
	 * Portable Network Graphics file format
	 */
	static final String PNG_FORMAT = "PNG";
	/**
	 * Portable Anymap image file format
	 */
	static final String PNM_FORMAT = "PNM";
	/**
	 * Tagged Image File Format file format
	 */
	static final String TIFF_FORMAT= "TIFF";
	/**
	 * Multi-Resolution Image File Format file format
	 */
	static final String FPX_FORMAT = "FPX";
	/**
	 * Graphics Interchange Format file format
	 */
	static final String GIF_FORMAT = "GIF";

	/**
	 * MPEG-4 video format
	 */
	static final String MP4_FORMAT = "MP4";
	/**
	 * WebM video format
	 */
	static final String WEBM_FORMAT = "WEBM";

}
