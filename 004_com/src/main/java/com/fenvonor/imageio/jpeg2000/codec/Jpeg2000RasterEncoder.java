/*
 * Turns a Java 2D raster and its color model into a configured LanroLia encoder. encoderFor
 * branches on the color space type. Gray rasters go through selectEncoder, which uses the caller's
 * signed flag and then the data buffer type to pick an 8-bit or 16-bit builder, while RGB rasters
 * need a SinglePixelPackedSampleModel over a DataBufferInt. Each builder gets an instance from the
 * instance manager and sets size, component count, precision and pixel data on it. The caller
 * holds the returned encoder until handing it to releaseEncoder, which logs the instance count.
 */
package com.fenvonor.imageio.jpeg2000.codec;

import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

import org.lanroLia.LanroLiaJavaEncoder;
import org.lanroLia.LanroLiaJavaInstanceManager;

/**
 * Builds an LanroLia encoder from a raster and its color model. Gray images are routed by
 * signedness and data buffer type; RGB images only by sample model.
 */
public class Jpeg2000RasterEncoder {
    /**
     * Every instance comes from LanroLiaJavaInstanceManager and is counted there, so each one
     * handed out by encoderFor must be given back through releaseEncoder.
     */
    private LanroLiaJavaEncoder createEncoder() {
        LanroLiaJavaEncoder encoder = LanroLiaJavaInstanceManager.getEncoderInstance();

        // The instance's toString goes into the log so this line can be matched with the release
        // line for the same encoder.
        logger.info("Created JPEG2000 encoder [" + encoder.toString() + "], # instances = " + LanroLiaJavaInstanceManager.getEncoderInstanceCount());

        return encoder;
    }

    /**
     * The component count comes from the color model, so a gray model gives 1, while the precision
     * is the caller's value rather than one taken from the model.
     */
    private LanroLiaJavaEncoder unsigned8Encoder(Raster raster, ColorModel colorModel, int precision) {
        LanroLiaJavaEncoder encoder = createEncoder();

        encoder.setWidth(raster.getWidth());
        encoder.setHeight(raster.getHeight());
        encoder.setNofComponents(colorModel.getNumColorComponents());
        encoder.setBitsPerComponent(precision);
        encoder.setSignedData(false);
        // getData returns the raster's bank-0 array itself, and the cast holds because
        // unsignedEncoder calls this only for TYPE_BYTE buffers.
        encoder.setImage8(((DataBufferByte) raster.getDataBuffer()).getData());

        return encoder;
    }

    private LanroLiaJavaEncoder signed8Encoder(Raster raster, ColorModel colorModel, int precision) {
        LanroLiaJavaEncoder encoder = createEncoder();

        encoder.setWidth(raster.getWidth());
        encoder.setHeight(raster.getHeight());
        encoder.setNofComponents(colorModel.getNumColorComponents());
        encoder.setBitsPerComponent(precision);
        // Apart from this flag, the signed byte builder matches the unsigned one.
        encoder.setSignedData(true);
        encoder.setImage8(((DataBufferByte) raster.getDataBuffer()).getData());

        return encoder;
    }

    private LanroLiaJavaEncoder unsigned16Encoder(Raster raster, ColorModel colorModel, int precision) {
        LanroLiaJavaEncoder encoder = createEncoder();

        encoder.setWidth(raster.getWidth());
        encoder.setHeight(raster.getHeight());
        encoder.setNofComponents(colorModel.getNumColorComponents());
        encoder.setBitsPerComponent(precision);
        encoder.setSignedData(false);
        // The DataBufferUShort cast matches the TYPE_USHORT case in unsignedEncoder.
        encoder.setImage16(((DataBufferUShort) raster.getDataBuffer()).getData());

        return encoder;
    }

    private LanroLiaJavaEncoder signed16Encoder(Raster raster, ColorModel colorModel, int precision) {
        LanroLiaJavaEncoder encoder = createEncoder();

        encoder.setWidth(raster.getWidth());
        encoder.setHeight(raster.getHeight());
        encoder.setNofComponents(colorModel.getNumColorComponents());
        encoder.setBitsPerComponent(precision);
        encoder.setSignedData(true);
        // Only TYPE_SHORT buffers reach this builder, so the DataBufferShort cast carries the
        // signed 16-bit samples.
        encoder.setImage16(((DataBufferShort) raster.getDataBuffer()).getData());

        return encoder;
    }

    private LanroLiaJavaEncoder packedIntEncoder(Raster raster, ColorModel colorModel) {
        LanroLiaJavaEncoder encoder = createEncoder();

        encoder.setWidth(raster.getWidth());
        encoder.setHeight(raster.getHeight());
        encoder.setNofComponents(colorModel.getNumColorComponents());
        // Precision comes from the size of the model's first component, because the RGB path never
        // receives the precision argument; no signedness is set on this encoder.
        encoder.setBitsPerComponent(colorModel.getComponentSize(0));
        // The raster's int pixels are passed through PixelPacker.swapRedBlue with a null second
        // argument, and its result is set as the 24-bit image.
        encoder.setImage24(PixelPacker.swapRedBlue(((DataBufferInt) raster.getDataBuffer()).getData(), null));

        return encoder;
    }

    private LanroLiaJavaEncoder signedEncoder(Raster raster, ColorModel colorModel, int precision) throws JPEG2000EncodingException {
        // Signed gray accepts only TYPE_BYTE and TYPE_SHORT, so a TYPE_USHORT buffer with signed
        // set to true falls to the default and throws, naming DataBufferUShort.
        switch(raster.getDataBuffer().getDataType()) {
        case DataBuffer.TYPE_BYTE:
            return signed8Encoder(raster, colorModel, precision);
        case DataBuffer.TYPE_SHORT:
            return signed16Encoder(raster, colorModel, precision);
        default:
            throw new JPEG2000EncodingException(String.format(dataBufferMessage, raster.getDataBuffer().getClass().getSimpleName()));
        }
    }

    private LanroLiaJavaEncoder unsignedEncoder(Raster raster, ColorModel colorModel, int precision) throws JPEG2000EncodingException {
        // Unsigned gray accepts TYPE_BYTE and TYPE_USHORT, so a TYPE_SHORT or TYPE_INT buffer
        // throws.
        switch(raster.getDataBuffer().getDataType()) {
        case DataBuffer.TYPE_BYTE:
            return unsigned8Encoder(raster, colorModel, precision);
        case DataBuffer.TYPE_USHORT:
            return unsigned16Encoder(raster, colorModel, precision);
        default:
            throw new JPEG2000EncodingException(String.format(dataBufferMessage, raster.getDataBuffer().getClass().getSimpleName()));
        }
    }

    private LanroLiaJavaEncoder selectEncoder(Raster raster, ColorModel colorModel, int precision, boolean signed) throws JPEG2000EncodingException {
        return signed ? signedEncoder(raster, colorModel, precision) : unsignedEncoder(raster, colorModel, precision);
    }

    private LanroLiaJavaEncoder packedSampleEncoder(Raster raster, ColorModel colorModel) throws JPEG2000EncodingException {
        SampleModel sampleModel = raster.getSampleModel();

        // Both the sample model and the buffer class are checked before packedIntEncoder casts;
        // any other sample model, for example a PixelInterleavedSampleModel with three bytes per
        // pixel, throws the sample model message.
        if (sampleModel instanceof SinglePixelPackedSampleModel) {
            if (!(raster.getDataBuffer() instanceof DataBufferInt))
                throw new JPEG2000EncodingException(String.format(dataBufferMessage, raster.getDataBuffer().getClass().getSimpleName()));
            return packedIntEncoder(raster, colorModel);
        }

        throw new JPEG2000EncodingException(String.format(sampleModelMessage, sampleModel.getClass().getSimpleName()));
    }

    /**
     * Only the color space type decides the route, and precision and signed matter only for gray;
     * any other type, for example CMYK, throws naming the ColorSpace class.
     */
    public LanroLiaJavaEncoder encoderFor(Raster raster, ColorModel colorModel, int precision, boolean signed) throws JPEG2000EncodingException {
        int colorSpaceType = colorModel.getColorSpace().getType();
        
        if (colorSpaceType == ColorSpace.TYPE_GRAY)
            return selectEncoder(raster, colorModel, precision, signed);

        if (colorSpaceType == ColorSpace.TYPE_RGB)
            return packedSampleEncoder(raster, colorModel);

        throw new JPEG2000EncodingException(String.format(colorSpaceMessage, colorModel.getColorSpace().getClass().getSimpleName()));
    }

    /**
     * Pairs with encoderFor: the count logged is read after the release call returns, and a null
     * encoder is logged as the text null.
     */
    public void releaseEncoder(LanroLiaJavaEncoder encoder) {
        // Capture the description before the instance is released
        String encoderDescription = new String(encoder != null ? encoder.toString() : "null");

        // Release the encoder instance
        LanroLiaJavaInstanceManager.releaseCoderInstance(encoder);

        logger.info("Released JPEG2000 encoder [" + encoderDescription + "], # instances = " + LanroLiaJavaInstanceManager.getEncoderInstanceCount());
    }

    /**
     * Each message is filled with a simple class name, for example DataBufferUShort, rather than
     * the fully qualified name.
     */
    private static final String dataBufferMessage = "The data buffer type '%s' is not supported.";
    private static final String sampleModelMessage = "The sample model '%s' is not supported.";
    private static final String colorSpaceMessage = "The color space '%s' is not supported.";
    private static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.jp2k");
}
