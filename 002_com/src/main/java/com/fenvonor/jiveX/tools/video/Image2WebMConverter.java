package com.fenvonor.jiveX.tools.video;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * The Class Image2WebMConverter. Bilder als WebM video abspeichern
 */
public class Image2WebMConverter {

	/** Default loggeer. */
	private static final Logger LOGGER = LoggerFactory.getInstance(Image2WebMConverter.class.getSimpleName());
	/** The bit rate. */
	private int bitRate = Integer.getInteger("jx.vb.videoexport.bitrate", 5000);
	/** The frame index. */
	private int frameIndex = 0;
	/** The native ptr. */
	private long nativePtr = 0L;

	static {
		// The runtime libraries are listed before libvpxjni so they are loaded ahead of the JNI
		// library that depends on them.
		final ArrayList<String> libraries = new ArrayList<>();

		if (OSVersion.isWindows()) {
			// The seh runtime is used only for a 64-bit VM on a 64-bit OS. Any 32-bit combination
			// uses the dw2 runtime.
			if (JavaVersion.is64BitVM() && OSVersion.is64BitOS()) {
				libraries.add("libwinpthread-1");
				libraries.add("libgcc_s_seh-1");
				libraries.add("libstdc++-6");
				libraries.add("libvpxjni");
			} else {
				libraries.add("libwinpthread-1");
				libraries.add("libgcc_s_dw2-1");
				libraries.add("libstdc++-6");
				libraries.add("libvpxjni");
			}
			// A load failure is only logged, so the class still initializes. The native methods
			// then fail when called, with UnsatisfiedLinkError.
			if (!LibLoader.loadLibraries(libraries, null)) {
				LOGGER.fatal("Cannot instantiate native VPX library (load failed)");
			}

		} else {
			// On non-Windows systems nothing is loaded, so every native call here fails at
			// runtime.
			LOGGER.fatal("Cannot instantiate native VPX library (non-Windows system)");
		}

	}

	/**
	 * Instantiates a new image2 webm.
	 * 
	 */
	public Image2WebMConverter() {
	}

	/**
	 * Creates the.
	 * 
	 * @param outputFile
	 *           the output file
	 * @param frameRate
	 *           the frame rate
	 * @param width
	 *           the width
	 * @param height
	 *           the height
	 * @throws IOException
	 *            Signals that an I/O exception has occurred.
	 */
	public void create(File outputFile, int frameRate, int width, int height) throws IOException {
		// Frame numbering restarts at 0 for each output file.
		frameIndex = 0;
		nativePtr = 0l;
		LOGGER.debug("Creating new encoder: file={}, bitrate={}, framerate={}, width={}, height={}",
		      new Supplier[] { outputFile::getAbsolutePath, () -> bitRate, () -> frameRate, () -> width, () -> height });
		nativePtr = nativeCreate(outputFile.getAbsolutePath(), bitRate, frameRate, width, height);
		// A return of 0 from nativeCreate means no encoder exists. Later calls need a non-zero
		// pointer.
		if (nativePtr == 0) {
			throw new IOException("Cannot create native video encoder module.");
		}
	}

	/**
	 * Adds the image.
	 * 
	 * @param image
	 *           the image
	 * @throws IOException
	 *            Signals that an I/O exception has occurred.
	 */
	public void addImage(BufferedImage image) throws IOException {
		// A null image is skipped without consuming a frame index.
		if (image == null) {
			LOGGER.debug("Added <null> image for encoding, skipping");
			return;
		}

		// Only TYPE_3BYTE_BGR images backed by a byte buffer are accepted, because their raw byte
		// array is passed unchanged to the native encoder.
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR
		      || !(image.getData().getDataBuffer() instanceof DataBufferByte)) {
			throw new IOException(
			      "Cannot use image for video encoding, image-type is " + image.getType() + ", buffer-type is "
			            + image.getData().getDataBuffer().getClass().getSimpleName());
		}

		LOGGER.debug("Added new image for encoding, type={}, width={}, height={}",
		      new Supplier[] { image::getType, image::getWidth, image::getHeight });
		int result = nativeEncode(nativePtr, ((DataBufferByte) image.getData().getDataBuffer()).getData(), frameIndex);
		// Any non-zero result counts as success.
		if (result == 0) {
			throw new IOException("Failed to encode image, error code " + result);
		}
		// The index advances only after a successful encode, so frame numbers stay contiguous.
		frameIndex++;
	}

	/**
	 * Finish.
	 * 
	 * @throws IOException
	 *            Signals that an I/O exception has occurred.
	 */
	public void finish() throws IOException {
		// This must follow create and the addImage calls. A result of 0 means finishing failed.
		int result = nativeFinish(nativePtr);
		if (result == 0) {
			throw new IOException("Failed to finisch encoding, error code " + result);
		}
	}

	/**
	 * Destroy.
	 */
	public void destroy() {
		nativeDelete(nativePtr);

		// After the reset, the instance can start a new file through create.
		frameIndex = 0;
		nativePtr = 0L;
	}

	/**
	 * Native create.
	 * 
	 * @param fileName
	 *           the file name
	 * @param bitRate
	 *           the bit rate
	 * @param frameRate
	 *           the frame rate
	 * @param width
	 *           the width
	 * @param height
	 *           the height
	 * @return the long
	 */
	private native long nativeCreate(String fileName, int bitRate, int frameRate, int width, int height);

	/**
	 * Native encode.
	 * 
	 * @param encoderPtr
	 *           the encoder ptr
	 * @param imageData
	 *           the image data
	 * @param frameIndex
	 *           the frame index
	 * @return the int
	 */
	private native int nativeEncode(long encoderPtr, byte[] imageData, int frameIndex);

	/**
	 * Native finish.
	 * 
	 * @param encoderPtr
	 *           the encoder ptr
	 * @return the int
	 */
	private native int nativeFinish(long encoderPtr);

	/**
	 * Native delete.
	 * 
	 * @param encoderPtr
	 *           the encoder ptr
	 */
	private native void nativeDelete(long encoderPtr);
}
