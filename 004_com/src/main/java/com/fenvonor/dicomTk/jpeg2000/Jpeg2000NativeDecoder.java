/*
 * Decodes a JPEG 2000 code stream held in a byte array with a codec from CodecFactory, and returns
 * the raster's samples as a flat array: gray 8-bit, color 8-bit or gray 16-bit. Each method
 * follows the same path. It wraps the bytes in a stream, creates a new codec and decodes, then
 * takes the Raster and its DataBuffer. Unsupported band counts or buffer types are rejected with
 * JPEG2000DecodingException. Finally it pulls the sample array and passes it through
 * ScanlineUtil.stripScanlinePadding whenever the sample model is a ComponentSampleModel. No state
 * is kept between calls.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.codec.CodecFactory;
import com.fenvonor.imageio.jpeg2000.codec.DecodedImage;
import com.fenvonor.imageio.jpeg2000.codec.Jpeg2000Codec;
import com.fenvonor.dicomTk.util.BitDepthRanges;

import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;

import sun.awt.image.ByteInterleavedRaster;

public final class Jpeg2000NativeDecoder
{
    /**
     * Accepts only a single-band raster backed by a DataBufferByte and returns its 8-bit samples.
     * The buffer-type check runs before the band check, so a multi-band raster with a short buffer
     * is reported by its buffer type.
     */
    public static byte[] decodeGrayBytes(byte[] compressedData, boolean isSigned)
        throws Exception
    {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedData);
        
        // A null codec is reported as a JPEG2000DecodingException before decode is attempted.
        Jpeg2000Codec jpeg2000Codec = CodecFactory.createCodec();
        
        try
        {
            if(jpeg2000Codec == null)
            {
                throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }
        
        DecodedImage decodedImage = jpeg2000Codec.decode(byteArrayInputStream);
        
        // close is reached only when decode returns. For a ByteArrayInputStream, close has no
        // effect either way.
        byteArrayInputStream.close();
        
        Raster raster = decodedImage.getRaster();
        
        DataBuffer dataBuffer = raster.getDataBuffer();
        
        int numBands = raster.getNumBands();
        byte[] returnBytes = null;

        try
        {
            if (!(dataBuffer instanceof DataBufferByte))
            {
                throw new JPEG2000DecodingException("Error decoding embedded JPEG2000 image data. buffer not an instance of "
                                                    + "DataBufferByte" + "(" + dataBuffer + ")");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        try
        {
            if (numBands > 1)
            {
                throw new JPEG2000DecodingException("Error decoding embedded JPEG2000 image data. "
                                                    + "Unsupported raster: numberOfBands > 1" + " (" + numBands + ")");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        // The DataBufferByte check above guarantees this cast succeeds.
        DataBufferByte dbb = (DataBufferByte)dataBuffer;
        // For a ByteInterleavedRaster the bytes come from its getDataStorage array; any other
        // raster gives the first bank of its DataBuffer through getData.
        if (raster instanceof ByteInterleavedRaster)
        {
            ByteInterleavedRaster bir = (ByteInterleavedRaster)raster;
            returnBytes = bir.getDataStorage();
        }
        else
        {
            returnBytes = dbb.getData();
        }
            
        // Only a ComponentSampleModel exposes a scanline stride, the number of elements between
        // the starts of consecutive rows. That stride goes to stripScanlinePadding together with
        // width and height, and its result replaces the array. With any other sample model the
        // array is returned as taken.
        if (raster.getSampleModel() instanceof ComponentSampleModel)
        {
            ComponentSampleModel dcsm = (ComponentSampleModel)raster.getSampleModel();

            returnBytes = ScanlineUtil.stripScanlinePadding(returnBytes, raster.getWidth(), raster.getHeight(), 
                                                    dcsm.getScanlineStride(),
                                                    false);
        }

        return returnBytes;
    }
    
    /**
     * Requires more than one band, since a raster always has at least one, and accepts a byte or
     * an int DataBuffer. Any other buffer type is rejected.
     */
    public static byte[] decodeColorBytes(byte[] compressedData)
        throws Exception
    {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedData);
        
        Jpeg2000Codec jpeg2000Codec = CodecFactory.createCodec();
        
        try
        {
            if(jpeg2000Codec == null)
            {
                throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        DecodedImage decodedImage = jpeg2000Codec.decode(byteArrayInputStream);
        
        byteArrayInputStream.close();
        
        Raster raster = decodedImage.getRaster();

        DataBuffer dataBuffer = raster.getDataBuffer();
        
        int numBands = raster.getNumBands();
        byte[] returnBytes = null;

        try
        {
            if (numBands == 1)
            {
                throw new JPEG2000DecodingException("Error decoding embedded JPEG2000 color image data. "
                                                    + "Unsupported raster: numberOfBands should be > 1"
                                                    + " (" + numBands + ")");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }
        
        try
        {
            if (dataBuffer instanceof DataBufferByte)
            {
                DataBufferByte dbb = (DataBufferByte)dataBuffer;
                byte[] srcArray = null;
                if (raster instanceof ByteInterleavedRaster)
                {
                    ByteInterleavedRaster bir = (ByteInterleavedRaster)raster;
                    srcArray = bir.getDataStorage();
                }
                else
                {
                    srcArray = dbb.getData();
                }
                
                // Takes the same stride-based padding step as the gray paths, but passes true as
                // the last argument where they pass false.
                if (raster.getSampleModel() instanceof ComponentSampleModel)
                {
                    ComponentSampleModel dcsm = (ComponentSampleModel)raster.getSampleModel();
                
                    returnBytes = ScanlineUtil.stripScanlinePadding(srcArray, raster.getWidth(), raster.getHeight(), 
                                                            dcsm.getScanlineStride(),
                                                            true);                
                }
                else
                {
                    // Without a ComponentSampleModel, getPixels reads every sample of every band,
                    // width * height * numBands ints, with the bands of each pixel adjacent.
                    // samplesToBytes then produces the result.
                    int[] samples = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(),
                            (int[]) null);                        
                    
                    returnBytes = BitDepthRanges.samplesToBytes(samples);
                }
            }
            else if (dataBuffer instanceof DataBufferInt)
            {
                // An int buffer hands the raw array of its first bank straight to samplesToBytes,
                // with no stride handling.
                returnBytes = BitDepthRanges.samplesToBytes(((DataBufferInt)dataBuffer).getData());
            }
            else 
            {
                throw new JPEG2000DecodingException("Error decoding embedded JPEG2000 color image data. "
                                                    + "Unsupported DataBufferType: " + dataBuffer);
            }
        }
        catch (Exception e)
        {
            throw unwrap(e);
        }

        return returnBytes;
    }
    
    /**
     * Requires exactly one band in a DataBufferShort or a DataBufferUShort; both yield a short[].
     * Unsigned samples above 32767 therefore appear negative in the returned array.
     */
    public static short[] decodeGrayShorts(byte[] compressedData, boolean isSigned)
        throws Exception
    {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedData);
        
        Jpeg2000Codec jpeg2000Codec = CodecFactory.createCodec();

        try
        {
            if(jpeg2000Codec == null)
            {
                throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library.");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        DecodedImage decodedImage = jpeg2000Codec.decode(byteArrayInputStream);

        byteArrayInputStream.close();

        Raster raster = decodedImage.getRaster();

        DataBuffer dataBuffer = raster.getDataBuffer();

        int numBands = raster.getNumBands();

        try
        {
            // The error is raised when the buffer is neither a DataBufferShort nor a
            // DataBufferUShort, or when the band count is not one.
            if ((!(dataBuffer instanceof DataBufferShort) &&
                !(dataBuffer instanceof DataBufferUShort)) ||
                !(numBands == 1))
            {
                throw new JPEG2000DecodingException("Error decoding embedded JPEG 2000 Image Data.");
            }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }

        short[] shortData = null;
        if (dataBuffer instanceof DataBufferUShort)
        {
            DataBufferUShort dbu = (DataBufferUShort)dataBuffer;
            shortData = dbu.getData();

        }
        else
        {
            DataBufferShort dbs = (DataBufferShort)dataBuffer;
            shortData = dbs.getData();
        }
        // The same padding step as decodeGrayBytes, applied to the 16-bit array.
        if (raster.getSampleModel() instanceof ComponentSampleModel)
        {
            ComponentSampleModel dcsm = (ComponentSampleModel)raster.getSampleModel();

            shortData = ScanlineUtil.stripScanlinePadding(shortData, raster.getWidth(), raster.getHeight(), 
                                                    dcsm.getScanlineStride(),
                                                    false);
        }

        return shortData;
    }

    /**
     * Returns its argument unchanged, so each catch block above rethrows the very exception its
     * try block raised.
     */
    private static Exception unwrap(Exception e)
    {
        return e;
    }
}
