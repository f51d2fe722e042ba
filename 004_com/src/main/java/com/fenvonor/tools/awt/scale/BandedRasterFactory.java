package com.fenvonor.tools.awt.scale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

import sun.awt.image.ByteBandedRaster;
import sun.awt.image.ShortBandedRaster;

/**
 * A banded WritableRaster, with static factory methods that create banded
 * rasters for byte, unsigned short and int sample data.
 *
 * @see DataBufferByte
 * @see DataBufferUShort
 * @see DataBufferInt
 */
public class BandedRasterFactory extends WritableRaster {

    /**
     * Creates a BandedRasterFactory with the specified SampleModel, with
     * the location of the upper left corner specified by origin.
     * A new DataBuffer is created from the SampleModel.
     * @param sampleModel  The SampleModel that specifies the layout.
     * @param origin  The Point that specifies the origin.
     */
    protected BandedRasterFactory(SampleModel sampleModel, Point origin) {
        // The bounds start at origin and span the sample model's full size, and the translation
        // equals the origin, so sample model (0,0) maps to origin. A null parent makes this a root
        // raster that owns the new buffer.
        super(sampleModel, sampleModel.createDataBuffer(),
                new Rectangle(origin.x, origin.y,
                        sampleModel.getWidth(), sampleModel.getHeight()),
                origin,
                null);
    }

    /**
     * Constructs a BandedRasterFactory with the given SampleModel, DataBuffer,
     * and location of the upper left corner of the Raster.
     * @param sampleModel The SampleModel that describes the layout of the
     * image data.
     * @param dataBuffer The DataBuffer that contains the image data.
     * @param origin The Point that specifies the upper-left corner
     * of the Raster.
     */
    protected BandedRasterFactory(SampleModel sampleModel,
                                  DataBuffer dataBuffer,
                                  Point origin) {
        // Same bounds and translation as above, but the caller's dataBuffer is used as is, so
        // writes through this raster land in that buffer and are seen by anything else holding it.
        super(sampleModel, dataBuffer,
                new Rectangle(origin.x, origin.y,
                        sampleModel.getWidth(),
                        sampleModel.getHeight()),
                origin,
                null);
    }

    /**
     * Constructs a BandedRasterFactory with the given SampleModel, DataBuffer,
     * image area, translation and parent.
     * @param sampleModel The SampleModel that describes the layout of the
     * image data.
     * @param dataBuffer The DataBuffer that contains the image data.
     * @param aRegion The Rectangle that specifies the image area.
     * @param sampleModelTranslate The Point that specifies the translation
     * from the coordinates of the SampleModel to those of the BandedRasterFactory.
     * @param parent The parent (if any) of this raster.
     */
    protected BandedRasterFactory(SampleModel sampleModel,
                                  DataBuffer dataBuffer,
                                  Rectangle aRegion,
                                  Point sampleModelTranslate,
                                  WritableRaster parent) {
        // Region, translation and parent are passed through unchanged; nothing here checks that
        // aRegion fits inside the sample model.
        super(sampleModel, dataBuffer, aRegion,
                sampleModelTranslate, parent);
    }

    /**
     * Creates a banded Raster with one bank per band, each band at
     * offset 0 in its bank, and scanline stride equal to <code>w</code>.
     * The dataType parameter should be one of DataBuffer.TYPE_BYTE,
     * DataBuffer.TYPE_USHORT, or DataBuffer.TYPE_INT.
     * The upper left corner of the Raster is given by
     * the <code>location</code> argument.  If <code>location</code>
     * is null, (0, 0) will be used.
     * @param dataType The data type for storing samples.
     * @param w The width in pixels of the image data.
     * @param h The height in pixels of the image data.
     * @param bands The number of bands.
     * @param location The upper-left corner of the BandedRasterFactory.
     * @return a Raster object with the specified data type, width,
     * height, number of bands, and location.
     * @exception ArrayIndexOutOfBoundsException if <code>bands</code>
     * is less than 1.
     */
    public static WritableRaster createRaster(int dataType,
                                              int w, int h, int bands,
                                              Point location) {
        // Zero or negative bands must be rejected here, because createRasterWithBuffer reads
        // bankIndices[0] and would fail with a less clear error on an empty array.
        try {
            if (bands < 1) {
                throw new ArrayIndexOutOfBoundsException("Number of bands ("+
                        bands+") must be greater than 0");
            }
        } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }

        // Band i gets bank i alone, starting at element 0. With stride w, rows are packed with no
        // padding: bands=3, w=4, h=2 gives three banks of 8 elements each.
        int[] bankIndices = new int[bands];
        int[] bandOffsets = new int[bands];
        for (int i=0; i < bands; i++) {
            bankIndices[i] = i;
            bandOffsets[i] = 0;
        }

        return createRasterWithBuffer(dataType, w, h, w,
                bankIndices, bandOffsets,
                location);
    }

    /**
     * Creates a banded WritableRaster with <code>bandOffsets</code>.length
     * bands of the specified dataType, using the given scanline stride,
     * bank indices and band offsets.  The data type should be one of
     * DataBuffer.TYPE_BYTE, DataBuffer.TYPE_USHORT, or DataBuffer.TYPE_INT.
     * The DataBuffer will have one more bank than the largest bank index.
     * The upper left corner of the WritableRaster is given by
     * the <code>location</code> argument.  If <code>location</code> is
     * <code>null</code>, (0, 0) will be used.  The width and height of the
     * WritableRaster in pixels are given respectively by the <code>w</code> and
     * <code>h</code> parameters.
     *
     * <p> The <code>scanlineStride</code> is the separation in data array
     * elements between a sample in one row and the corresponding sample
     * in the next row. Note that this is not necessarily the same
     * as the number of pixels per row in the BandedRasterFactory.
     *
     * <p> The <code>bankIndices</code> parameter is an array of the indices of
     * the banks to be used for each band.
     * The <code>bandOffsets</code> parameter is an array of the offsets of each
     * band from the origin of the bank to be used.
     * The <code>bankIndices</code> and <code>bandOffsets</code> parameters
     * must each have the same length, which is the total number
     * of bands in the returned BandedRasterFactory.
     *
     * @param dataType The data type for storing samples.
     * @param w The width in pixels of the image data.
     * @param h The height in pixels of the image data.
     * @param scanlineStride The line stride of the image data.
     * @param bankIndices The bank indices for each band.
     * @param bandOffsets The band offsets for each band.
     * @param location The upper-left corner of the BandedRasterFactory.
     * @return a WritableRaster object with the specified data type,
     * width, height, scanline stride, bank indices, band offsets, and
     * location.
     * @exception  ArrayIndexOutOfBoundsException  if
     * <code>bankIndices</code> is <code>null</code>
     * @exception  ArrayIndexOutOfBoundsException  if
     * <code>bandOffsets</code> is <code>null</code>
     * @exception  IllegalArgumentException  if
     * <code>bandOffsets.length != bankIndices.length</code>
     * or the data type is not supported
     *
     * @see java.awt.image.DataBufferByte
     * @see java.awt.image.DataBufferUShort
     * @see java.awt.image.DataBufferInt
     */
    public static WritableRaster createRasterWithBuffer(int dataType,
                                                        int w, int h,
                                                        int scanlineStride,
                                                        int bankIndices[],
                                                        int bandOffsets[],
                                                        Point location) {
        // First verify the band information
        try {
            // Both null checks must run before bankIndices[0] and bandOffsets[0] are read below.
            // As the javadoc states, a null array is reported as ArrayIndexOutOfBoundsException,
            // not NullPointerException.
            if (bankIndices == null) {
                throw new ArrayIndexOutOfBoundsException("Bank indices array is null");
            }
        } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }
        try {
            if (bandOffsets == null) {
                throw new ArrayIndexOutOfBoundsException("Band offsets array is null");
            }
        } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }

        // The band count comes from bandOffsets, and lengths are compared only later in
        // createRasterFromBuffer, after the buffer is allocated. A shorter bankIndices throws
        // ArrayIndexOutOfBoundsException in the loop below.
        int numBands = bandOffsets.length;
        // Find how many banks there will be and the largest band offset
        int maxBank = bankIndices[0];
        int maxBandOff = bandOffsets[0];
        for (int i = 1; i < numBands; i++) {
            try {
                if (bankIndices[i] > maxBank) {
                    maxBank = bankIndices[i];
                }
            } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }
            if (bandOffsets[i] > maxBandOff) {
                maxBandOff = bandOffsets[i];
            }
        }
        // Banks are numbered from 0, so a largest index of 2 means 3 banks. A bank is allocated
        // for every index up to the maximum, even one no band uses.
        int numBanks = maxBank + 1;

        // Now create the DataBuffer
        DataBuffer d;
        // The bank size reaches the last sample of the last row at the largest band offset, plus
        // one. For example, maxBandOff 2, h 3, stride 10 and w 8 give 2 + 20 + 7 + 1 = 30. Every
        // bank gets this size, even banks whose bands have smaller offsets.
        int size = maxBandOff + (h - 1)*scanlineStride + (w - 1) + 1;
        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                d = new DataBufferByte(size, numBanks);
                break;
            case DataBuffer.TYPE_USHORT:
                d = new DataBufferUShort(size, numBanks);
                break;
            case DataBuffer.TYPE_INT:
                d = new DataBufferInt(size, numBanks);
                break;
            default:
                throw new IllegalArgumentException("Unsupported data type " +
                        dataType);
        }

        // The length check and the choice of raster class both happen in createRasterFromBuffer,
        // the same path used for caller-supplied buffers.
        return createRasterFromBuffer(d, w, h, scanlineStride,
                bankIndices, bandOffsets, location);
    }

    /**
     * Creates a banded WritableRaster based on the <code>dataBuffer</code>,
     * <code>bankIndices</code> and <code>bandOffsets</code>.  The data type
     * is taken from the <code>dataBuffer</code> and must be one of
     * DataBuffer.TYPE_BYTE, DataBuffer.TYPE_USHORT, or DataBuffer.TYPE_INT.
     *
     * <p> The <code>scanlineStride</code> is the separation in data array
     * elements between a sample in one row and the corresponding sample
     * in the next row. Note that this is not necessarily the same
     * as the number of pixels per row in the BandedRasterFactory.
     *
     * <p> The <code>bankIndices</code> parameter is an array of the indices of
     * the banks to be used for each band.
     * The <code>bankIndices</code> and <code>bandOffsets</code> parameters
     * must each have the same length, which is the total number
     * of bands in the returned BandedRasterFactory.
     *
     * <p> The <code>location</code> argument gives the upper left corner of
     * the Raster.  <code>location</code> can be <code>null</code>.
     *
     * @param dataBuffer The DataBuffer that contains the image data.
     * @param w The width of the returned BandedRasterFactory.
     * @param h The height of the returned BandedRasterFactory.
     * @param scanlineStride The line stride of the of the image data.
     * @param bankIndices The bank indices for each band.
     * @param bandOffsets the Band offsets.
     * @param location The upper left corner of the BandedRasterFactory.  If
     * <code>null</code>, (0, 0) will be used.
     * @return a WritableRaster object with the specified data buffer,
     * width, height, scanline stride, bank indices, band offsets, and
     * location.
     * @exception IllegalArgumentException if
     * <code>bankIndices.length != bandOffsets.length</code>, or if
     * <code>dataBuffer</code> is not one of the supported types.
     *
     * @see java.awt.image.DataBufferByte
     * @see java.awt.image.DataBufferUShort
     * @see java.awt.image.DataBufferInt
     */
    public static WritableRaster createRasterFromBuffer(DataBuffer dataBuffer,
                                                        int w, int h,
                                                        int scanlineStride,
                                                        int bankIndices[],
                                                        int bandOffsets[],
                                                        Point location) {

        if (location == null) {
            location = new Point(0,0);
        }
        // The data type is read from the buffer, so the raster class picked below always matches
        // the buffer's element type.
        int dataType = dataBuffer.getDataType();
        int numBands = bankIndices.length;
        try {
            if (bandOffsets.length != numBands) {
                throw new IllegalArgumentException(
                        "bankIndices.length != bandOffsets.length");
            }
        } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }

        BandedSampleModel bandLayout = new BandedSampleModel(dataType, w, h,
                scanlineStride, bankIndices, bandOffsets);
        try {

            // Only byte, unsigned short and int buffers are accepted. Any other type, including
            // TYPE_SHORT, TYPE_FLOAT and TYPE_DOUBLE, ends in IllegalArgumentException.
            switch (dataType) {
                case DataBuffer.TYPE_BYTE:
                    return new ByteBandedRaster(bandLayout, (DataBufferByte) dataBuffer, location);
                case DataBuffer.TYPE_USHORT:
                    return new ShortBandedRaster(bandLayout, (DataBufferUShort) dataBuffer, location);
                case DataBuffer.TYPE_INT:
                    return new BandedRasterFactory(bandLayout, dataBuffer, location);
                default:
                    throw new IllegalArgumentException("Unsupported data type " +
                            dataType);
            }

        } catch (ArrayIndexOutOfBoundsException e) { throw passThrough(e); }
    }

    /**
     * This returns its argument unchanged, so "throw passThrough(e)" rethrows the same exception
     * object with the stack trace captured when it was created.
     */
    private static ArrayIndexOutOfBoundsException passThrough(final ArrayIndexOutOfBoundsException ex) {
        return ex;
    }
}
