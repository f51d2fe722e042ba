/*
 * Encodes pixel data to JPEG 2000 through the native library, writing one codestream per frame to
 * the same OutputStream. Each encode method checks that the library loaded, builds a
 * CodedImageDescriptor giving size, component count, container width, precision and signedness,
 * and passes it with the frame's array to the library; lossy coding is requested when the process
 * equals JPEG2000_LOSSY ignoring case. When the target is a MarkedByteArrayOutputStream, a marker
 * after each frame records where that frame's codestream ends. Each method returns the value the
 * library reports for the last frame encoded.
 */
package com.fenvonor.imageio.jpeg2000;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.imageio.codec.Bitmap;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.MultiframeBitmap;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.OutputStream;
import java.lang.reflect.Array;

public final class JPEG2000Encoder extends JPEG2000Codec implements
	JPEG2000QualityConstants {

	    /**
	     * Any string other than JPEG2000_LOSSY, compared ignoring case, is passed to the library
	     * as lossless; a null value makes encoding throw NullPointerException.
	     */
	    private String process;
	    private double quality;

	    public JPEG2000Encoder(String process, double quality) {
	        this.setProcess(process);
	        this.setQuality(quality);
	    }

	    public void setProcess(String process) {
	        this.process = process;
	    }

	    public String getProcess() {
	        return this.process;
	    }

	    /**
	     * Accepts QUALITY_WORST to QUALITY_BEST inclusive; 0.01 is rejected with the message
	     * "quality out of range (0.01 < 0.025)" and the field keeps its old value, and since the
	     * constructor calls this, a bad value also fails construction.
	     */
	    public void setQuality(double quality) {
	        if (quality < QUALITY_WORST || quality > QUALITY_BEST) {
	            throw new IllegalArgumentException(
	                    "quality out of range (" +
		            	(quality < QUALITY_WORST ? quality + " < " + QUALITY_WORST : quality + " > " + QUALITY_BEST) +
		            ")");
	        }
	        this.quality = quality;
	    }

	    public double getQuality() {
	        return this.quality;
	    }
	    
	    /**
	     * Reads each frame from a Bitmap, or from a MultiframeBitmap frame by frame, and encodes
	     * it. Color space 0 is one component, coded from bytes up to precision 8 and from shorts
	     * above it; color spaces 1 and 2 are three components taken from the int pixels of a
	     * BufferedImage.
	     */
	    @Deprecated
	    public double encode(Bitmap bitmap, OutputStream os,
	    		int sampleOffset, boolean isSignedData) throws JPEG2000EncodingException {
			long time = System.currentTimeMillis();
	        // Returned unchanged only when no frame is encoded; otherwise replaced by the
	        // library's value.
	        double compressionQualityUsed = quality;
	        int imageWidth = bitmap.getWidth();
	        int imageHeight = bitmap.getHeight();
	        int colorSpace = bitmap.getColorSpace();
	        int precision = bitmap.getPrecision();
			JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess
					.getLibrary();
			if (jp2lib == null) {
				throw new JPEG2000EncodingException(
						"Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
			}
			MultiframeBitmap multiframeBitmap = null;
			int numFrames = 1;
			if(bitmap instanceof MultiframeBitmap) {
				multiframeBitmap = (MultiframeBitmap) bitmap;
				// Only a MultiframeBitmap changes the frame count; any other bitmap is one frame.
				numFrames = multiframeBitmap.gerNumberOfFrames();
			}

			try {
				CodedImageDescriptor imageDescriptor = null;
				Object data = null;
				for (int f = 0; f < numFrames; f++) {
					switch (colorSpace) {
					case 0:
						if (precision <= 8) {
				            byte[] pixelData = multiframeBitmap != null ? multiframeBitmap.getBytes(f, true) : bitmap.getBytes(true);
							// The offset is added to every sample in the array returned by the
							// bitmap; Java arithmetic wraps, so byte 120 plus 10 becomes -126.
							if (sampleOffset != 0) {
								for (int i = 0; i < pixelData.length; i++) {
									pixelData[i] += sampleOffset;
								}
							}
				            // One component in an 8-bit container, carrying the bitmap's
				            // precision.
				            imageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 8,
				            		precision, isSignedData);
							data = pixelData;
						} else {
				            short[] pixelData = multiframeBitmap != null ? multiframeBitmap.getShorts(f, true) : bitmap.getShorts(true);
							if (sampleOffset != 0) {
								for (int i = 0; i < pixelData.length; i++) {
									pixelData[i] += sampleOffset;
								}
							}
				            imageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 16,
				            		precision, isSignedData);
							data = pixelData;
						}
			            break;
			        case 1:
			        case 2:
			        	BufferedImage bufferedImage = multiframeBitmap != null ? multiframeBitmap.getBufferedImage(f) : bitmap.getBufferedImage();
			            imageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 3, 8,
			            		precision, isSignedData);
						// The raster's buffer is cast to DataBufferInt, so an image not backed by
						// int pixels throws ClassCastException here.
						data = ((DataBufferInt) bufferedImage.getRaster()
								.getDataBuffer()).getData();
			            break;
			        default:
			            // Any other color space aborts with IllegalArgumentException, which is not
			            // wrapped in JPEG2000EncodingException.
			            throw new IllegalArgumentException("Unsupported COlorSpace:" + colorSpace);
			        }
					compressionQualityUsed = jp2lib.encode(imageDescriptor, data,
							os, process.equalsIgnoreCase(JPEG2000ProcessConstants.JPEG2000_LOSSY), quality);
					// Marking after each frame lets a reader split the buffer into per-frame
					// codestreams.
					if (os instanceof MarkedByteArrayOutputStream) {
						((MarkedByteArrayOutputStream) os).createMarker();
					}
				}
			} catch (DecodingException e) {
				// Only DecodingException from reading the bitmap is wrapped; its message is kept
				// but not the cause.
				throw new JPEG2000EncodingException(
						"Failed reading bitmap data for encoding: " + e.getMessage());
			}
	        if (GlobalProperties.getInstance().getProperty(PROP_TIME, "FALSE")
					.equals("TRUE")) {
				System.out
						.println("com.fenvonor.imageio.jpeg - encoding time: "
								+ (System.currentTimeMillis() - time) + "ms");
			}
	        return compressionQualityUsed;
	    }

	    /**
	     * Encodes every frame in a PixelData buffer. Frame data is copied into one frame-sized
	     * array of the buffer's element type, allocated once and refilled for each frame before it
	     * is passed to the library.
	     */
	    public double encodeDirect(PixelData directPixelBuffer, OutputStream os,
	    		int imageWidth, int imageHeight, int precision, boolean isSignedData) throws JPEG2000EncodingException {
			long time = System.currentTimeMillis();
	        double compressionQualityUsed = quality;
			CodedImageDescriptor codedImageDescriptor = null;
			Object uncompressedData = null;

			JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess
					.getLibrary();
			if (jp2lib == null) {
				throw new JPEG2000EncodingException(
						"Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
			}
			final int frameSize = imageWidth*imageHeight;
	        // Single-frame types derive the count from array length: a 512x512 frame in a short
	        // array of 786432 elements gives 3 frames, and a remainder is dropped. A width or
	        // height of zero makes this division throw ArithmeticException.
	        int numFrames = Array.getLength(directPixelBuffer.getPixelData())/frameSize;
	        // Multi-frame types report their own count instead.
	        if(directPixelBuffer instanceof PixelDataMultiFrameByte)
	        	numFrames = ((PixelDataMultiFrameByte)directPixelBuffer).getNumberOfFrames();
	        if(directPixelBuffer instanceof PixelDataMultiFrameShort)
	        	numFrames = ((PixelDataMultiFrameShort)directPixelBuffer).getNumberOfFrames();
	        if(directPixelBuffer instanceof PixelDataMultiFrameInt)
	        	numFrames = ((PixelDataMultiFrameInt)directPixelBuffer).getNumberOfFrames();

			int[] pixelDataInt = null;
			short[] pixelDataShort = null;
			byte[] pixelDataByte = null;
			// Byte and short buffers are one component; int buffers carry three. Types outside
			// these three pairs leave every array null.
			if(directPixelBuffer instanceof PixelDataByte || directPixelBuffer instanceof PixelDataMultiFrameByte) {
				pixelDataByte = new byte[frameSize];
				uncompressedData = pixelDataByte;
			} else if(directPixelBuffer instanceof PixelDataShort || directPixelBuffer instanceof PixelDataMultiFrameShort) {
				pixelDataShort = new short[frameSize];
				uncompressedData = pixelDataShort;
			} else if(directPixelBuffer instanceof PixelDataInt || directPixelBuffer instanceof PixelDataMultiFrameInt) {
				pixelDataInt = new int[frameSize];
				uncompressedData = pixelDataInt;
			}
			for (int f = 0; f < numFrames; f++) {
				codedImageDescriptor = createImageDescriptor(imageWidth, imageHeight, precision,
						isSignedData, f, directPixelBuffer, frameSize, pixelDataInt, pixelDataShort,
						pixelDataByte);
				// For single-frame types createImageDescriptor always copies from offset 0, which
				// is frame 0; for later frames this copy overwrites it with the slice at
				// f*frameSize, so with frameSize 4 frame 2 takes elements 8 to 11.
				if (f > 0 && !(directPixelBuffer instanceof PixelDataMultiFrameByte
						|| directPixelBuffer instanceof PixelDataMultiFrameShort
						|| directPixelBuffer instanceof PixelDataMultiFrameInt)) {
					System.arraycopy(directPixelBuffer.getPixelData(), f * frameSize,
							uncompressedData, 0, frameSize);
				}
				compressionQualityUsed = jp2lib.encode(codedImageDescriptor, uncompressedData,
						os, process.equalsIgnoreCase(JPEG2000ProcessConstants.JPEG2000_LOSSY), quality);
				if (os instanceof MarkedByteArrayOutputStream) {
					((MarkedByteArrayOutputStream) os).createMarker();
				}
			}
	        if (GlobalProperties.getInstance().getProperty(PROP_TIME, "FALSE")
					.equals("TRUE")) {
				System.out
						.println("com.fenvonor.imageio.jpeg - encoding time: "
								+ (System.currentTimeMillis() - time) + "ms");
			}
	        return compressionQualityUsed;
	    }
	    
	    /**
	     * Encodes one chosen frame. The frame is set on the PixelDataState before getData, so the
	     * returned PixelData depends on that call; one codestream is written, followed by one
	     * marker when the stream is a MarkedByteArrayOutputStream.
	     */
	    public double encodDirectSingleFrame(PixelDataState pixelDataState, OutputStream os,
	    		int imageWidth, int imageHeight, int bitsPerPixel, boolean isSignedData, int frame)
	    				throws JPEG2000EncodingException {
	    	pixelDataState.setCurrentFrame(frame);
	    	PixelData directPixelBuffer = pixelDataState.getData();
			long time = System.currentTimeMillis();
	        double compressionQualityUsed = quality;
			CodedImageDescriptor codedImageDescriptor = null;
			Object uncompressedData = null;

			JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess
					.getLibrary();
			if (jp2lib == null) {
				throw new JPEG2000EncodingException(
						"Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
			}
		    // For single-frame PixelData types createImageDescriptor copies from offset 0 whatever
		    // frame is, so the encoded samples are the first frameSize elements returned by
		    // getData.
		    final int frameSize = imageWidth*imageHeight;

			int[] pixelDataInt = null;
			short[] pixelDataShort = null;
			byte[] pixelDataByte = null;
			if(directPixelBuffer instanceof PixelDataByte || directPixelBuffer instanceof PixelDataMultiFrameByte) {
				pixelDataByte = new byte[frameSize];
				uncompressedData = pixelDataByte;
			} else if(directPixelBuffer instanceof PixelDataShort || directPixelBuffer instanceof PixelDataMultiFrameShort) {
				pixelDataShort = new short[frameSize];
				uncompressedData = pixelDataShort;
			} else if(directPixelBuffer instanceof PixelDataInt || directPixelBuffer instanceof PixelDataMultiFrameInt) {
				pixelDataInt = new int[frameSize];
				uncompressedData = pixelDataInt;
			}
			codedImageDescriptor = createImageDescriptor(imageWidth, imageHeight, bitsPerPixel,
					isSignedData, frame, directPixelBuffer, frameSize, pixelDataInt, pixelDataShort,
					pixelDataByte);
			compressionQualityUsed = jp2lib.encode(codedImageDescriptor, uncompressedData,
					os, process.equalsIgnoreCase(JPEG2000ProcessConstants.JPEG2000_LOSSY), quality);
			if (os instanceof MarkedByteArrayOutputStream) {
				((MarkedByteArrayOutputStream) os).createMarker();
			}
	        if (GlobalProperties.getInstance().getProperty(PROP_TIME, "FALSE")
					.equals("TRUE")) {
				System.out
						.println("com.fenvonor.imageio.jpeg - encoding time: "
								+ (System.currentTimeMillis() - time) + "ms");
			}
	        return compressionQualityUsed;
	    }

		/**
		 * Copies one frame into the matching preallocated array and describes it. Multi-frame
		 * types copy getFrame(frame); single-frame types copy from offset 0 and ignore frame. The
		 * array for the chosen type must be non-null and at least frameSize long.
		 */
		private CodedImageDescriptor createImageDescriptor(int imageWidth, int imageHeight,
				int bitsPerPixel,
				boolean isSignedData, int frame, PixelData directPixelBuffer, int frameSize,
				int[] pixelDataInt, short[] pixelDataShort, byte[] pixelDataByte) {
			CodedImageDescriptor codedImageDescriptor;
			// Byte data uses an 8-bit container and short data below a 16-bit one, both with one
			// component and the caller's bits and signedness.
			if(directPixelBuffer instanceof PixelDataByte) {
					System.arraycopy(((PixelDataByte)directPixelBuffer).getData(),
							0, pixelDataByte, 0, frameSize);
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 8,
							bitsPerPixel, isSignedData);
			} else if(directPixelBuffer instanceof PixelDataMultiFrameByte) {
					System.arraycopy(((PixelDataMultiFrameByte)directPixelBuffer).getFrame(frame),
							0, pixelDataByte, 0, frameSize);
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 8,
							bitsPerPixel, isSignedData);
			} else if(directPixelBuffer instanceof PixelDataShort) {
					System.arraycopy(((PixelDataShort)directPixelBuffer).getData(),
							0, pixelDataShort, 0, frameSize);
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 16,
							bitsPerPixel, isSignedData);
			} else if(directPixelBuffer instanceof PixelDataMultiFrameShort) {
					System.arraycopy(((PixelDataMultiFrameShort)directPixelBuffer).getFrame(frame),
							0, pixelDataShort, 0, frameSize);
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 1, 16,
							bitsPerPixel, isSignedData);
			} else if(directPixelBuffer instanceof PixelDataMultiFrameInt) {
					System.arraycopy(((PixelDataMultiFrameInt)directPixelBuffer).getFrame(frame),
							0, pixelDataInt, 0, frameSize);
					// Int data is described as three unsigned 8-bit components, ignoring
					// bitsPerPixel and isSignedData.
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 3, 8,
							8, false);
			} else {
					// Every type not matched above lands here and is cast to PixelDataInt, which
					// throws ClassCastException for other types.
					System.arraycopy(((PixelDataInt)directPixelBuffer).getData(),
							0, pixelDataInt, 0, frameSize);
					codedImageDescriptor = new CodedImageDescriptor(imageWidth, imageHeight, 3, 8,
							8, false);
			}
			return codedImageDescriptor;
		}
	}
