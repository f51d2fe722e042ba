/*
 * Adapts a Jpeg2Codec, built from raw DICOM bytes, to the ImageConverter interface; nearly every
 * method passes straight to that one codec. load only decodes, encodeJpeg and encodeImage render
 * at the requested size and encode to JPEG or PNG, and the DICOM JPEG encoders always throw.
 * Failures from decoding are rethrown as EncodingException, so callers deal with one exception
 * type. Two static helpers build placeholder JPEG images without a codec.
 */
package com.fenvonor.jiveX.tools.imageconv;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.TomoSynthesisFactory;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpeg2.Jpeg2Codec;
import com.fenvonor.imageio.jpeg2.Jpeg2Encoder;
import com.fenvonor.imageio.png.BufferedImageToPng;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Converter implementation based on Jpeg2Codec.
 */
public class ImageConverterExtern implements ImageConverter {

    /**
     * Set by each constructor and never reassigned here; getCodec exposes it, so outside code can
     * change its state.
     */
    Jpeg2Codec codec = null;

    public ImageConverterExtern(byte[] aDicomData) {
        codec = new Jpeg2Codec(aDicomData);
    }

    /**
     * The multiframe flag is set on the codec after the plain constructor has built it.
     */
    public ImageConverterExtern(byte[] aDicomData, boolean multiframe) {
        this(aDicomData);
        codec.setFlag(multiframe);
    }

    public ImageConverterExtern(byte[] aDicomData, PresentationStateManager statemanager) {
        codec = new Jpeg2Codec(aDicomData, statemanager);
    }

    @Override
    public void setWindow(DicomWindow window) {
        codec.setWindow(window);
    }

    public void decode() throws CodecException {
        codec.decode();
    }

    /**
     * Passes only the profile's property table; its type, name and suffix are not used.
     */
    public void setProfile(ConversionProfile profile) {
        Hashtable<String, Object> properties = profile.getProperties();
        codec.setProperties(properties);
    }

    /**
     * Ignores the DicomObject and both flags and decodes the bytes given to the constructor; a
     * DecodingException becomes an EncodingException.
     */
    @Override
    public void load(DicomObject anObj, boolean loadWithAnnotations, boolean closeDataset) throws CodecException {

        try {
            decode();
        } catch (DecodingException e) {
            throw new EncodingException(e);
        }

    }

    /**
     * A DecodingException from rendering is wrapped; exceptions from Jpeg2Encoder.encode pass
     * through unchanged.
     */
    @Override
    public byte[] encodeJpeg(int x, int y, float quality) throws CodecException {

        BufferedImage bi = null;

        try {
            bi = codec.render(y, x);
        } catch (DecodingException e) {
            throw new EncodingException(e);
        }

        return Jpeg2Encoder.encode(bi, quality);

    }

    /**
     * Produces PNG; besides decoding and I/O failures, an UnsatisfiedLinkError, the Error raised
     * when a native library cannot be linked, is also turned into an EncodingException instead of
     * escaping.
     */
    @Override
    public byte[] encodeImage(int x, int y) throws CodecException {

        try {
            final BufferedImage image = codec.render(y, x);
            return BufferedImageToPng.encode(image);
        } catch (DecodingException e) {
            throw new EncodingException(e);
        } catch (UnsatisfiedLinkError e) {
            throw new EncodingException(e);
        } catch (IOException e) {
            throw new EncodingException(e);
        }
    }

    /**
     * This and the three DICOM encoders below always throw, whatever their arguments.
     */
    @Override
    public byte[] encodeDicomJpeg12(int x, int y, float quality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPEG12\" is not supported in ImageConverterExtern.");
    }

    /**
     * Not part of ImageConverter, so it is reachable only through this class.
     */
    public byte[] encodeDicomPre(int width, int height, float quality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMPRE\" is not supported in ImageConverterExtern.");
    }

    @Override
    public byte[] encodeDicomJpeg8(int width, int height, float quality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPG8\" is not supported in ImageConverterExtern.");
    }

    @Override
    public byte[] encodeDicomJpeg(int width, int height, float quality) throws CodecException {
        throw new EncodingException("Encoding of image type \"DICOMJPG\" is not supported in ImageConverterExtern.");
    }

    @Override
    public byte[] getData() {
        return codec.getData();
    }

    @Override
    public void reset() {
        codec.reset();
    }

    @Override
    public int getWidth() {
        return codec.getWidth();
    }

    @Override
    public int getHeight() {
        return codec.getHeight();
    }

    @Override
    public String getFormatName() {
        return (codec.getFormatName());
    }

    @Override
    public boolean isValid() {
        return (codec.isValid());
    }


    public Jpeg2Codec getCodec() {
        return codec;
    }


    /**
     * Uses a fixed quality of 0.95 and declares plain Exception, so callers must catch broadly.
     */
    public static final byte[] createEmptyJpeg(int x, int y) throws Exception {

        final BufferedImage create = Jpeg2Codec.createEmptyImage(x, y);
        return Jpeg2Encoder.encode(create, 0.95F);
    }

    public static final byte[] createTomoSynthesisJpeg(int x, int y) throws Exception {

        final BufferedImage create = TomoSynthesisFactory.createImage(new String[]{"TOMO-", "SYNTHESIS"}, x, y);
        return Jpeg2Encoder.encode(create, 0.95F);
    }

    public Point2D.Double getPixelSpacing() {
        return codec.getPixelSpacing();
    }

}
