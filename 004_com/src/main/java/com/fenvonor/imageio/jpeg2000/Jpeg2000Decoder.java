/*
 * Decodes a JPEG 2000 stream with a codec from a factory and unpacks the resulting raster into the
 * per-band int arrays and the size and depth fields inherited from DecodedImage. The constructor
 * stores the stream, setSigned must be called before decode to affect how 16-bit samples are
 * widened, and releaseInput drops the stream. decode picks a copy path by the raster's data buffer
 * type, passes the raw array through RasterDataTools.removeStridePadding with the scanline stride
 * when the sample model is component-based, and can print the elapsed time.
 */
package com.fenvonor.imageio.jpeg2000;

import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;

import sun.awt.image.ByteInterleavedRaster;

public final class Jpeg2000Decoder extends DecodedImage {
    private InputStream input;
    /**
     * When true, 16-bit samples keep their two's-complement sign instead of being read as 0 to
     * 65535.
     */
    protected boolean signed;

    public Jpeg2000Decoder() {
        this(null);
    }

    public Jpeg2000Decoder(InputStream input) {
        super();
        this.signed = false;
        this.input = input;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void releaseInput() {
        // A decode after this passes null to codec.decode.
        input = null;
    }

    public void decode() throws IOException, JPEG2000DecodingException
    {
        // Start time, used only by the optional timing message at the end of decode.
        long ticks = System.currentTimeMillis();

        // obtain the decoding codec

        final com.fenvonor.imageio.jpeg2000.codec.Jpeg2000Codec codec = com.fenvonor.imageio.jpeg2000.codec.CodecFactory.createCodec();
        // The factory may return null, so it is checked before any decoding starts.
        if (codec == null) {
            throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
        }

        // decode using codec
        com.fenvonor.imageio.jpeg2000.codec.DecodedImage dimage = codec.decode(input);

        Raster rst = dimage.getRaster();
        ColorModel cmdl = dimage.getColorModel();

        DataBuffer db = rst.getDataBuffer();
        width = rst.getWidth();
        height = rst.getHeight();
        // getPixelSize counts the bits of all components together, so three 8-bit bands give 24
        // here.
        bitDepth    = cmdl.getPixelSize();
        numBands    = rst.getNumBands();

        // images with more than two bands and more than 8 bits per pixel
        // are reported with 8 bits
        if ( (numBands > 2) && (bitDepth > 8) ) {
            // For example, 24 bits over 3 bands becomes 8; a single 16-bit band keeps 16.
            bitDepth = 8;
        }

        // read the raster of each component (e.g. RGB) into
        // it's own array
        if (db instanceof DataBufferByte) {
            DataBufferByte dbb = (DataBufferByte) db;
            byte[] bytesRead = null;

            // raster knows it's interleaved byte-by-byte
            if (rst instanceof ByteInterleavedRaster) {
                // Reads the raster's own storage array rather than the data buffer's.
                bytesRead = ((ByteInterleavedRaster)rst).getDataStorage();
            } else {
                bytesRead = dbb.getData();
            }

            if (rst.getSampleModel() instanceof ComponentSampleModel) {
                 ComponentSampleModel csm = (ComponentSampleModel)rst.getSampleModel();

                // The last argument is true only for images with more than two bands.
                bytesRead = com.fenvonor.dicomTk.jpeg2000.RasterDataTools.removeStridePadding(bytesRead,
                                                                    rst.getWidth(),
                                                                    rst.getHeight(),
                                                                    csm.getScanlineStride(),
                                                                    (numBands > 2));
            }

            data = new int[numBands][height][width];

            // copy the one-dimensional array of interleaved data
            // into it's bands
            int sourcePos = 0;

            // Consumes bytesRead in order, filling every row of band 0 before band 1; the 0xff
            // mask turns a byte of -1 into 255.
            for (int b = 0; b < numBands; b++)
                for (int h = 0; h < height; h++)
                    for (int w = 0; w < width; w++, sourcePos++)
                        data[b][h][w] = bytesRead[sourcePos] & 0xff;

        } else if (db instanceof DataBufferUShort) {

            // Only bank 0 is read, and it is the source only for the single-band paths below.
            short[] bytesRead = ((DataBufferUShort)db).getBankData()[0];

            if (rst.getSampleModel() instanceof ComponentSampleModel) {
                 ComponentSampleModel csm = (ComponentSampleModel)rst.getSampleModel();

                bytesRead = com.fenvonor.dicomTk.jpeg2000.RasterDataTools.removeStridePadding(bytesRead,
                                                          rst.getWidth(),
                                                          rst.getHeight(),
                                                          csm.getScanlineStride(),
                                                          false);
            }

            // Only bank 0 is read; every band of the raster is kept.
            data = new int[numBands][height][width];

            // copy the one-dimensional array of interleaved data
            // into it's bands
            int  sourcePos = 0;

            if (numBands > 1) {
                // Replaces the pixel size with the size of band 0, overriding the reduction to 8
                // above; samples are fetched per band with getSamples rather than from bytesRead.
                bitDepth = cmdl.getComponentSize(0);
                for (int b = 0; b < numBands; b++) {
                    int[] samples = rst.getSamples(rst.getMinX(), rst.getMinY(), width, height, b, (int[]) null);
                    for (int h = 0, i = 0; h < height; h++) {
                        for (int w = 0; w < width; w++, i++) {
                            // With signed set, the cast reinterprets the low 16 bits, so 65535
                            // becomes -1.
                            data[b][h][w] = signed ? (short) samples[i] : samples[i];
                        }
                    }
                }
            } else if (!signed) {
                for (int h = 0; h < height; h++) {
                    for (int w = 0; w < width; w++, sourcePos++) {
                        // The mask drops sign extension, so a stored short of -1 becomes 65535.
                        data[0][h][w] = bytesRead[sourcePos] & 0xFFFF;
                    }
                }
            } else {
                for (int h = 0; h < height; h++) {
                    for (int w = 0; w < width; w++, sourcePos++) {
                        // Plain widening keeps the sign, so a stored -1 stays -1.
                        data[0][h][w] = bytesRead[sourcePos];
                    }
                }
            }

        } else if (db instanceof DataBufferShort) {

            short[] bytesRead = ((DataBufferShort)db).getBankData()[0];

            if (rst.getSampleModel() instanceof ComponentSampleModel) {
                 ComponentSampleModel csm = (ComponentSampleModel)rst.getSampleModel();

                bytesRead = com.fenvonor.dicomTk.jpeg2000.RasterDataTools.removeStridePadding(bytesRead,
                                                          rst.getWidth(),
                                                          rst.getHeight(),
                                                          csm.getScanlineStride(),
                                                          false);
            }

            // Samples from a DataBufferShort are copied with their sign into a single band.
            data = new int[1][height][width];

            // copy the one-dimensional array of interleaved data
            // into it's bands
            int sourcePos = 0;

            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++, sourcePos++) {
                    data[0][h][w] = bytesRead[sourcePos];
                }
            }

        } else if (db instanceof DataBufferInt) {
            // Integer rasters stop decoding with an exception before the timing message.
            throw new JPEG2000DecodingException("JPEG2000 Decoder returned raster of type Integer (not supported yet).");
        }

        // the following output might be of interest if something goes wrong.
        if (com.fenvonor.tools.util.property.ConfigStore.instance().getPropertyOr(DecodedImage.DECODING_TIME_KEY, "FALSE").equals("TRUE")) {
            // Printed only when the property equals "TRUE" exactly, case-sensitively; it defaults
            // to "FALSE".
            System.out.println("com.fenvonor.imageio.jpeg2000 - decoding time: "
                + (System.currentTimeMillis() - ticks) + "ms");
        }
    }
}

/* kate: indent-width 4; indent-mode normal; space-indent on; */
