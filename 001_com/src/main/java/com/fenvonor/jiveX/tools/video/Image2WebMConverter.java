/*
 * Encodes a sequence of BufferedImages into a video file through native methods of a JNI library,
 * loaded once when the class initializes and only on Windows. Calls run open, then encodeImage per
 * frame, then finish and close. The handle returned by open is passed to every later native call,
 * and frameIndex numbers the frames from 0. Failures surface as IOException.
 */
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
import java.util.List;
import java.util.function.Supplier;

public class Image2WebMConverter
{
	private static final Logger LOG = LoggerFactory.getInstance("Image2WebMConverter");
	
	// Loads the native VPX encoder libraries (Windows only)
	static {
		List<String> bundles = new ArrayList<>();
		
		// The 64-bit JVM on a 64-bit OS uses the seh GCC runtime, and every other Windows case
		// uses dw2. The JNI library is last in both lists.
		if(OSVersion.isWindows()) {
			if(JavaVersion.is64Bit()&&OSVersion.is64BitOS()) {
				bundles.add("libwinpthread-1");
				bundles.add("libgcc_s_seh-1");
				bundles.add("libstdc++-6");
				bundles.add("libvpxjni");
			}else {
				bundles.add("libwinpthread-1");
				bundles.add("libgcc_s_dw2-1");
				bundles.add("libstdc++-6");
				bundles.add("libvpxjni");
			}
			// A load failure is only logged, so the class still initializes and its native calls
			// then throw UnsatisfiedLinkError.
			if(!LibLoader.loadLibraries(bundles,null)) {
				LOG.fatal("Cannot instantiate native VPX library (load failed)");
			}
		}else {
			LOG.fatal("Cannot instantiate native VPX library (non-Windows system)");
		}
		
	}
	
	private int bitrate;
	private int frameIndex;
	/**
	 * Zero means no native encoder exists.
	 */
	private long encoderHandle;
	
	public Image2WebMConverter() {
		super();
		// Read from the system property at construction, default 5000, and passed unchanged to the
		// native create call.
		bitrate = Integer.getInteger("jx.vb.videoexport.bitrate", 5000);
		frameIndex = 0;
		encoderHandle = 0L;
	}
	
	public void open(File file, int frameRate, int width, int height) throws IOException {
		try {
			frameIndex = 0;
			encoderHandle = 0L;
			LOG.debug("Creating new encoder: file={}, bitrate={}, framerate={}, width={}, height={}", 
				new Supplier[]{file::getAbsolutePath, ()->bitrate, ()->frameRate, ()->width, ()->height});
					encoderHandle = nativeCreate(file.getAbsolutePath(), bitrate, frameRate, width, height);
			// A zero handle from the native side signals that creation failed.
			if(encoderHandle == 0) {
				throw new IOException("Cannot create native video encoder module.");
			}			
		}catch(IOException ioXc) {
			throw identityError(ioXc);
		}		
	}
	
	public void encodeImage(BufferedImage image) throws IOException {
		try {
			if(image==null) {
				LOG.debug("Added <null> image for encoding, skipping");
				return;
			}
			// Only 3-byte BGR images backed by byte arrays are accepted, so the native side always
			// receives packed B,G,R bytes. A copied 640x480 frame holds 640*480*3 = 921600 bytes.
			if(image.getType()!=BufferedImage.TYPE_3BYTE_BGR||!(image.getData().getDataBuffer() instanceof DataBufferByte)) {
				throw new IOException("Cannot use image for video encoding, image-type is "+image.getType()+", buffer-type is "+image.getData().getDataBuffer().getClass().getSimpleName());
			}
			LOG.debug("Added new image for encoding, type={}, width={}, height={}", 
					new Supplier[]{image::getType, image::getWidth, image::getHeight});
			
			DataBufferByte dbuf = (DataBufferByte)image.getData().getDataBuffer();
			byte[] imageBuffer = dbuf.getData();
			
			int status = nativeEncode(encoderHandle, imageBuffer, frameIndex);
			// Zero is the failure status, so this message always reports code 0.
			if(status==0) {
				throw new IOException("Failed to encode image, error code "+status);
			}
			
			// Advanced only after a successful encode, so a failed frame's index is reused by the
			// next call.
			frameIndex++;
		}catch(IOException ioX) {
			throw identityError(ioX);
		}
	}
	
	public void finish() throws IOException {
		int status = nativeFinish(encoderHandle);
			if(status==0) {
				throw new IOException("Failed to finisch encoding, error code "+status);
			}
	}
	
	/**
	 * Releases the native encoder and resets state so a later open starts at frame 0.
	 */
	public void close() { 
		nativeDelete(encoderHandle);
		frameIndex = 0;
		encoderHandle = 0L;
	}

	
	
	private native long nativeCreate(String file, int bitrate, int framerate, int width, int height);
	private native int nativeEncode(long session, byte[] data, int framecount);
	private native int nativeFinish(long session);
	private native void nativeDelete(long session);
	/**
	 * Returns its argument unchanged, so the catch blocks rethrow the original exception.
	 */
	private static IOException identityError(IOException ioX) {
		return ioX;
	}
}
