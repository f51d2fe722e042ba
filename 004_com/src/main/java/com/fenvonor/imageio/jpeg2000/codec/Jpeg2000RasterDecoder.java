/*
 * Turns the output of a LanroLia decoder into a Java 2D raster and a matching color model, wrapped
 * in a DecodedImage along with a signedness flag. decode reads the component count.
 * Single-component data is routed by signedness and then by bit depth to a byte or short gray
 * builder, and three-component data goes to one of two sRGB builders chosen by the packedRgb flag.
 * Each builder asks its color model for a compatible sample model and wraps the sample array in a
 * DataBuffer of the matching type. A component count or precision outside these cases ends in a
 * JPEG2000DecodingException.
 */
package com.fenvonor.imageio.jpeg2000.codec;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

import org.lanroLia.LanroLiaJavaDecoder;

/**
 * Wraps decoded LanroLia output in a raster and color model. It handles one component at 1–16
 * bits, or three components at exactly 8 bits.
 */
public class Jpeg2000RasterDecoder {
    /**
     * Three bytes per RGB pixel is the default; packed int pixels must be requested through
     * setPackedRgb before decode.
     */
    public Jpeg2000RasterDecoder() {
        packedRgb = false;
    }

    /**
     * The flag is read on each three-component decode, so a change affects later calls only, and
     * gray decodes ignore it.
     */
    public void setPackedRgb(boolean packedRgb) {
        this.packedRgb = packedRgb;
    }

    /**
     * The component count alone picks the path: 1 gives a gray image, 3 gives an RGB image, and
     * any other count, for example 2 or 4, throws with the count in the message.
     */
    public DecodedImage decode(LanroLiaJavaDecoder decoder) throws JPEG2000DecodingException {
        int nofComponents = decoder.getNofComponents();

        if (nofComponents == 1)
            return decodeSingleComponent(decoder);
            
        // Width, height, precision and the int pixel array are all fetched first; the 8-bit
        // requirement is only checked afterwards in rgbImage.
        if (nofComponents == 3)
            return rgbImage(decoder.getWidth(), decoder.getHeight(), decoder.getBitsPerComponent(), decoder.getImage24());
        
        throw new JPEG2000DecodingException(String.format(componentCountMessage, nofComponents));
    }

    private DecodedImage rgbImage(int width, int height, int bitsPerSample, int[] samples) throws JPEG2000DecodingException {
        // Both RGB builders assume one byte per channel, so only 8 bits per component pass, and a
        // 12-bit RGB stream is rejected here.
        if (bitsPerSample != 8)
            throw new JPEG2000DecodingException(String.format(precisionMessage, bitsPerSample));

        if (packedRgb)
            return packedRgbImage(width, height, samples);
        else
            return rgbImageAsBytes(width, height, samples);
    }

    private DecodedImage decodeSingleComponent(LanroLiaJavaDecoder decoder) throws JPEG2000DecodingException {
        // Signedness picks between the two gray paths, and each of them then checks the bit depth.
        return decoder.isSignedData() ? decodeSigned(decoder) : decodeUnsigned(decoder);
    }

    private DecodedImage decodeSigned(LanroLiaJavaDecoder decoder) throws JPEG2000DecodingException {
        int bitsPerComponent = decoder.getBitsPerComponent();

        // Precision 1–8 uses the byte array and 9–16 the short array, so a 12-bit signed image
        // goes to signedShortImage, while 0, a negative value or anything above 16 throws.
        if (bitsPerComponent > 0 && bitsPerComponent <= 8)
            return signedByteImage(decoder.getWidth(), decoder.getHeight(), decoder.getBitsPerComponent(), decoder.getImage8());

        if (bitsPerComponent > 8 && bitsPerComponent <= 16)
            return signedShortImage(decoder.getWidth(), decoder.getHeight(), decoder.getBitsPerComponent(), decoder.getImage16());

        throw new JPEG2000DecodingException(String.format(precisionMessage, bitsPerComponent));
    }

    private DecodedImage decodeUnsigned(LanroLiaJavaDecoder decoder) throws JPEG2000DecodingException {
        int bitsPerComponent = decoder.getBitsPerComponent();

        // This is the same split as the signed path but yields TYPE_BYTE or TYPE_USHORT buffers,
        // so for example 10 bits lands in unsignedShortImage.
        if (bitsPerComponent > 0 && bitsPerComponent <= 8)
            return unsignedByteImage(decoder.getWidth(), decoder.getHeight(), decoder.getBitsPerComponent(), decoder.getImage8());

        if (bitsPerComponent > 8 && bitsPerComponent <= 16)
            return unsignedShortImage(decoder.getWidth(), decoder.getHeight(), decoder.getBitsPerComponent(), decoder.getImage16());

        throw new JPEG2000DecodingException(String.format(precisionMessage, bitsPerComponent));
    }

    private DecodedImage unsignedByteImage(int width, int height, int bitsPerSample, byte[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_GRAY);
        // The color model carries the real precision, for example 5 bits, while storage stays one
        // byte per sample.
        ColorModel colorModel = new ComponentColorModel(colorSpace, new int[]{bitsPerSample}, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        // DataBufferByte wraps the given array without copying it, so the raster shares the
        // decoder's samples, and the array must cover width*height samples.
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferByte(samples, samples.length), null);

        return new DecodedImage(raster, colorModel, false); 
    }

    private DecodedImage signedByteImage(int width, int height, int bitsPerSample, byte[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_GRAY);
        ColorModel colorModel = new ComponentColorModel(colorSpace, new int[]{bitsPerSample}, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferByte(samples, samples.length), null);

        // The color model is the same as in the unsigned case, so this true flag is the only
        // record that the bytes hold signed values.
        return new DecodedImage(raster, colorModel, true); 
    }

    private DecodedImage unsignedShortImage(int width, int height, int bitsPerSample, short[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_GRAY);

        ColorModel colorModel = new ComponentColorModel(colorSpace, new int[]{ bitsPerSample }, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_USHORT);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferUShort(samples, samples.length), null);

        return new DecodedImage(raster, colorModel, false); 
    }

    private DecodedImage signedShortImage(int width, int height, int bitsPerSample, short[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_GRAY);

        // TYPE_SHORT with a DataBufferShort keeps the storage signed at 16 bits, and the last
        // argument again marks the image as signed.
        ColorModel colorModel = new ComponentColorModel(colorSpace, new int[]{ bitsPerSample }, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_SHORT);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferShort(samples, samples.length), null);

        return new DecodedImage(raster, colorModel, true); 
    }

    private DecodedImage packedRgbImage(int width, int height, int[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_sRGB);

        // Each int holds one pixel as 0x00RRGGBB: for 0x00123456 red is 0x12, green 0x34 and blue
        // 0x56, and the zero alpha mask means there is no alpha band.
        ColorModel colorModel = new DirectColorModel(colorSpace, 24, 0x00ff0000, 0x0000ff00, 0x000000ff, 0x00000000, false, DataBuffer.TYPE_INT);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        // The int array becomes the raster's buffer directly, with one int per pixel.
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferInt(samples, samples.length), null);

        return new DecodedImage(raster, colorModel, false);
    }

    private DecodedImage rgbImageAsBytes(int width, int height, int[] samples) {
        ColorSpace colorSpace = ColorSpace.getInstance(ICC_ColorSpace.CS_sRGB);

        ColorModel colorModel = new ComponentColorModel(colorSpace, new int[]{ 8, 8, 8 }, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
        // The interleaved 8,8,8 sample model takes three bytes per pixel, so the returned array
        // must hold at least width*height*3 bytes, for example 24 for a 4x2 image.
        byte[] bytes = PixelPacker.toRgbBytes(samples);
        WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferByte(bytes, bytes.length), null);

        return new DecodedImage(raster, colorModel, false);
    }

    /**
     * Chooses the RGB layout: true gives one int per pixel and false gives three bytes per pixel.
     */
    private boolean packedRgb;

    private static final String componentCountMessage = "Unsupported number of components: %d";
    private static final String precisionMessage = "Unsupported sample precision: %d bits per component";
}
