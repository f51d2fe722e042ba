/*
 * Encodes images as JPEG 2000 through a native encoder, one frame at a time, writing each encoded
 * frame to the given output stream. Three entry points take a decoded image, a whole pixel array,
 * or one frame from a pixel source. Each one first gets the native encoder and throws if it cannot
 * be loaded. It then builds a BufferedImage per frame and hands the image's raster and color model
 * to the encoder, together with the flavor and quality held by the instance. After each frame it
 * calls endFrame when the stream is a FrameOutputStream, and it can print the elapsed time.
 */
package com.fenvonor.imageio.jpeg2000;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.IntPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataSource;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.imageio.jpeg2000.DecodedImage;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.MultiFrameImage;
import com.fenvonor.imageio.jpeg2000.jni.NativeEncoder;
import com.fenvonor.imageio.jpeg2000.jni.NativeEncoderLoader;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;

/**
 * Flavor and quality are the only state, and every encode call on the instance reads them.
 */
public final class Jpeg2000Encoder extends AbstractJpeg2000Encoder implements Jpeg2000Quality {
    /**
     * Only a case-insensitive match with Jpeg2000Flavor.LOSSY sets the lossy flag; any other
     * string, including the lossless constant, passes false.
     */
    private String flavor;
    /**
     * Kept inside QUALITY_MIN..QUALITY_MAX by setQuality; it is sent to the encoder on every
     * frame.
     */
    private double quality;

    /**
     * The flavor is stored before the quality, so an out-of-range quality throws from the
     * constructor with no object created.
     */
    public Jpeg2000Encoder(String flavor, double quality) {
        setFlavor(flavor);
        setQuality(quality);
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String getFlavor() {
        return flavor;
    }

    /**
     * Both bounds are inclusive, so 0.025 and 1.0 are accepted.
     */
    public void setQuality(double quality) {
        if (quality >= QUALITY_MIN && quality <= QUALITY_MAX) {
            this.quality = quality;
            return;
        }
        // NaN fails both range tests and also fails the lower-bound test, so it is reported as
        // "NaN > 1.0"; for example 0.01 gives "quality out of range (0.01 < 0.025)".
        String detail;
        if (quality < QUALITY_MIN) {
            detail = quality + " < " + QUALITY_MIN;
        } else {
            detail = quality + " > " + QUALITY_MAX;
        }
        throw new IllegalArgumentException("quality out of range (" + detail + ")");
    }

    public double getQuality() {
        return quality;
    }

    /**
     * Returns the value from the native encoder for the last frame encoded, or the configured
     * quality if no frame was encoded.
     */
    public double encode(DecodedImage source, OutputStream stream, int pixelOffset, boolean signed)
            throws IOException, JPEG2000EncodingException {
        long startTime = System.currentTimeMillis();
        // Starts as the quality so that zero frames, or a DecodingException on the first frame,
        // still returns a value.
        double result = quality;
        int width = source.getWidth();
        int height = source.getHeight();
        int colorSpace = source.getColorSpace();
        int bitsPerSample = source.getBitsPerSample();
        // Loaded before any pixels are read, so a missing library fails fast with nothing written
        // to the stream.
        NativeEncoder encoder = NativeEncoderLoader.getEncoder();
        if (encoder == null) {
            throw new JPEG2000EncodingException("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
        }
        MultiFrameImage multiFrame = null;
        int frameCount = 1;
        // A multi-frame source is read frame by frame; any other source counts as exactly one
        // frame and uses its single-image getters.
        if (source instanceof MultiFrameImage) {
            multiFrame = (MultiFrameImage) source;
            frameCount = multiFrame.getFrameCount();
        }
        try {
            for (int frame = 0; frame < frameCount; frame++) {
                BufferedImage image;
                // Color space 0 builds the image from raw samples, 1 and 2 use the image the
                // source already provides, and any other value throws before anything is encoded.
                switch (colorSpace) {
                    case 0:
                        // Up to 8 bits per sample uses the byte path; wider samples use shorts.
                        if (bitsPerSample <= 8) {
                            byte[] pixels;
                            if (multiFrame != null) {
                                pixels = multiFrame.getBytePixels(frame, true);
                            } else {
                                pixels = source.getBytePixels(true);
                            }
                            // The offset is added in place to the returned array. The compound
                            // assignment narrows the result back to byte or short, so sums wrap: a
                            // byte of 120 plus 10 becomes -126.
                            if (pixelOffset != 0) {
                                for (int j = 0; j < pixels.length; j++) {
                                    pixels[j] += pixelOffset;
                                }
                            }
                            image = ImageFactory.createImage(pixels, 0, width, height, null, bitsPerSample);
                        } else {
                            short[] pixels;
                            if (multiFrame != null) {
                                pixels = multiFrame.getShortPixels(frame, true);
                            } else {
                                pixels = source.getShortPixels(true);
                            }
                            if (pixelOffset != 0) {
                                for (int j = 0; j < pixels.length; j++) {
                                    pixels[j] += pixelOffset;
                                }
                            }
                            // Only the short path passes the signed flag to the image factory; the
                            // byte path does not.
                            image = ImageFactory.createImage(pixels, 0, width, height, null, bitsPerSample, signed);
                        }
                        break;
                    case 1:
                    case 2:
                        if (multiFrame != null) {
                            image = multiFrame.getImage(frame);
                        } else {
                            image = source.getImage();
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported COlorSpace:" + colorSpace);
                }
                // The lossy flag and quality go to the encoder for every frame; quality is passed
                // even when the flag is false.
                result = encoder.encode(image.getRaster(), image.getColorModel(), stream, bitsPerSample, signed,
                        flavor.equalsIgnoreCase(Jpeg2000Flavor.LOSSY), quality);
                // endFrame runs after each frame so the stream can separate the encoded frames.
                if (stream instanceof FrameOutputStream) {
                    ((FrameOutputStream) stream).endFrame();
                }
            }
        } catch (DecodingException e) {
            // a frame that cannot be decoded ends the encoding with the frames written so far
        }
        // Timing is printed only when the property is exactly "TRUE", compared case-sensitively;
        // the default "FALSE" keeps it silent.
        if (ConfigStore.instance().getPropertyOr("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.jpeg - encoding time: "
                    + (System.currentTimeMillis() - startTime) + "ms");
        }
        return result;
    }

    /**
     * Delegates with bitsAllocated and bitsStored both set to bits.
     */
    public double encode(PixelData pixelData, OutputStream stream, int width, int height, int bits, boolean signed)
            throws IOException, JPEG2000EncodingException {
        return encode(pixelData, stream, width, height, bits, bits, signed);
    }

    public double encode(PixelData pixelData, OutputStream stream, int width, int height, int bitsAllocated,
            int bitsStored, boolean signed) throws IOException, JPEG2000EncodingException {
        long startTime = System.currentTimeMillis();
        double result = quality;
        NativeEncoder encoder = NativeEncoderLoader.getEncoder();
        if (encoder == null) {
            throw new JPEG2000EncodingException("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
        }
        // Width or height of zero makes the next division throw ArithmeticException.
        int frameSize = width * height;
        // For flat arrays the frame count comes from the total length: 786432 samples at 512x512
        // gives 3 frames, and any leftover samples are ignored.
        int frameCount = Array.getLength(pixelData.getData()) / frameSize;
        // Multi-frame types report their own count, which replaces the count derived from the
        // length.
        if (pixelData instanceof PixelDataMultiFrameByte) {
            frameCount = ((PixelDataMultiFrameByte) pixelData).getFrameCount();
        } else if (pixelData instanceof PixelDataMultiFrameShort) {
            frameCount = ((PixelDataMultiFrameShort) pixelData).getFrameCount();
        } else if (pixelData instanceof PixelDataMultiFrameInt) {
            frameCount = ((PixelDataMultiFrameInt) pixelData).getFrameCount();
        }
        // Exactly one buffer, sized to one frame, is allocated to match the pixel type. It is
        // reused for every frame, and each frame overwrites it only after the previous frame has
        // been encoded.
        int[] intBuffer = null;
        short[] shortBuffer = null;
        byte[] byteBuffer = null;
        if (pixelData instanceof BytePixelData || pixelData instanceof PixelDataMultiFrameByte) {
            byteBuffer = new byte[frameSize];
        } else if (pixelData instanceof ShortPixelData || pixelData instanceof PixelDataMultiFrameShort) {
            shortBuffer = new short[frameSize];
        } else if (pixelData instanceof IntPixelData || pixelData instanceof PixelDataMultiFrameInt) {
            intBuffer = new int[frameSize];
        }
        for (int frame = 0; frame < frameCount; frame++) {
            BufferedImage image = createFrameImage(width, height, bitsStored, signed, frame, pixelData, frameSize,
                    intBuffer, shortBuffer, byteBuffer);
            // Unlike the decoded-image path, this call passes bitsAllocated and bitsStored
            // separately, and the image itself is built with bitsStored.
            result = encoder.encode(image.getRaster(), image.getColorModel(), stream, bitsAllocated, bitsStored, signed,
                    flavor.equalsIgnoreCase(Jpeg2000Flavor.LOSSY), quality);
            if (stream instanceof FrameOutputStream) {
                ((FrameOutputStream) stream).endFrame();
            }
        }
        if (ConfigStore.instance().getPropertyOr("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.jpeg - encoding time: "
                    + (System.currentTimeMillis() - startTime) + "ms");
        }
        return result;
    }

    /**
     * Encodes a single frame and returns the encoder's value for it; it does not fall back to the
     * quality.
     */
    public double encodeFrame(PixelDataSource source, OutputStream stream, int width, int height, int bitsAllocated,
            int bitsStored, boolean signed, int frameIndex) throws IOException, JPEG2000EncodingException {
        PixelData pixelData = source.getPixelData();
        long startTime = System.currentTimeMillis();
        NativeEncoder encoder = NativeEncoderLoader.getEncoder();
        if (encoder == null) {
            throw new JPEG2000EncodingException("Failed loading native jpeg 2000 encoding library. Please use an other image flavor for storing images.");
        }
        int frameSize = width * height;
        int[] intBuffer = null;
        short[] shortBuffer = null;
        byte[] byteBuffer = null;
        if (pixelData instanceof BytePixelData || pixelData instanceof PixelDataMultiFrameByte) {
            byteBuffer = new byte[frameSize];
        } else if (pixelData instanceof ShortPixelData || pixelData instanceof PixelDataMultiFrameShort) {
            shortBuffer = new short[frameSize];
        } else if (pixelData instanceof IntPixelData || pixelData instanceof PixelDataMultiFrameInt) {
            intBuffer = new int[frameSize];
        }
        // Only multi-frame types index by frame; flat arrays always use frame 0, so their copy
        // starts at offset 0.
        boolean multiFrameData = pixelData instanceof PixelDataMultiFrameByte
                || pixelData instanceof PixelDataMultiFrameShort || pixelData instanceof PixelDataMultiFrameInt;
        BufferedImage image = createFrameImage(width, height, bitsStored, signed, multiFrameData ? frameIndex : 0,
                pixelData, frameSize, intBuffer, shortBuffer, byteBuffer);
        // Same lossy and quality rules as the whole-array method, applied to one frame.
        double result = encoder.encode(image.getRaster(), image.getColorModel(), stream, bitsAllocated, bitsStored,
                signed, flavor.equalsIgnoreCase(Jpeg2000Flavor.LOSSY), quality);
        if (stream instanceof FrameOutputStream) {
            ((FrameOutputStream) stream).endFrame();
        }
        if (ConfigStore.instance().getPropertyOr("COM.FENVONOR.IMAGEIO.JPEG.TIME", "FALSE").equals("TRUE")) {
            System.out.println("com.fenvonor.imageio.jpeg - encoding time: "
                    + (System.currentTimeMillis() - startTime) + "ms");
        }
        return result;
    }

    // Copies one frame into the matching buffer and wraps it in an image.
    private BufferedImage createFrameImage(int width, int height, int bitsStored, boolean signed, int frameIndex,
            PixelData pixelData, int frameSize, int[] intBuffer, short[] shortBuffer, byte[] byteBuffer) {
        BufferedImage image;
        // Exactly frameSize samples are copied; single-frame types start at frameIndex * frameSize
        // of the source array. A shorter array makes System.arraycopy throw IndexOutOfBoundsException.
        if (pixelData instanceof BytePixelData) {
            System.arraycopy(((BytePixelData) pixelData).getPixels(), frameIndex * frameSize, byteBuffer, 0,
                    frameSize);
            image = ImageFactory.createImage(byteBuffer, 0, width, height, null, bitsStored);
        } else if (pixelData instanceof PixelDataMultiFrameByte) {
            System.arraycopy(((PixelDataMultiFrameByte) pixelData).getFramePixels(frameIndex), 0, byteBuffer, 0,
                    frameSize);
            image = ImageFactory.createImage(byteBuffer, 0, width, height, null, bitsStored);
        } else if (pixelData instanceof ShortPixelData) {
            System.arraycopy(((ShortPixelData) pixelData).getPixels(), frameIndex * frameSize, shortBuffer, 0,
                    frameSize);
            image = ImageFactory.createImage(shortBuffer, 0, width, height, null, bitsStored, signed);
        } else if (pixelData instanceof PixelDataMultiFrameShort) {
            System.arraycopy(((PixelDataMultiFrameShort) pixelData).getFramePixels(frameIndex), 0, shortBuffer, 0,
                    frameSize);
            image = ImageFactory.createImage(shortBuffer, 0, width, height, null, bitsStored, signed);
        } else if (pixelData instanceof PixelDataMultiFrameInt) {
            System.arraycopy(((PixelDataMultiFrameInt) pixelData).getFramePixels(frameIndex), 0, intBuffer, 0,
                    frameSize);
            // The int paths pass neither bitsStored nor signed to the image factory; they always
            // pass false.
            image = ImageFactory.createImage(intBuffer, width, height, false);
        } else {
            // Reached for IntPixelData, the only type left after the checks above; frames start at
            // frameIndex * frameSize, so frame 2 of a 4x4 image starts at index 32.
            System.arraycopy(((IntPixelData) pixelData).getPixels(), frameIndex * frameSize, intBuffer, 0,
                    frameSize);
            image = ImageFactory.createImage(intBuffer, width, height, false);
        }
        return image;
    }
}
