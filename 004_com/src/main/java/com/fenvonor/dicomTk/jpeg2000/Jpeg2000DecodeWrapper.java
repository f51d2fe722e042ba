/*
 * Sends JPEG 2000 pixel decoding either to Jpeg2000NativeDecoder or to Jpeg2000Decoder, and checks
 * a JVM system property again on every call to choose. When the property is "true", the native
 * path runs. It gets only the compressed bytes, plus isSigned for gray data, and any exception it
 * throws is wrapped in a new JPEG2000DecodingException. Otherwise the caller's buffer, dimensions,
 * bit depth and sign go to Jpeg2000Decoder, and its exceptions pass through unchanged.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;

public class Jpeg2000DecodeWrapper
{
    /**
     * Throws on construction so this static-only class cannot be instantiated, even through
     * reflection.
     */
    private Jpeg2000DecodeWrapper()
    {
        throw new UnsupportedOperationException("JPEG2000DecodeAdapterWrapper should not be initialized.");
    }
    
    /**
     * Boolean.getBoolean yields true only when the property is set to "true", ignoring case. An
     * unset property or any other text gives false and selects Jpeg2000Decoder.
     */
    static private boolean useLuratechCompatibleMode()
    {
        return Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useLuratechCompatibleMode");
    }

    public static byte[] decodeBytes(byte[] data, byte[] decodedData, int rows, int columns, 
            int bitsStored, boolean isSigned)
        throws JPEG2000DecodingException
    {
        byte[] returnBytes = null;
        
        if(useLuratechCompatibleMode())
        {
            try
            {
                returnBytes = Jpeg2000NativeDecoder.decodeGrayBytes(data, isSigned);
            }
            catch(Exception e)
            {
                throw new JPEG2000DecodingException(e);
            }
        }
        else
        {
            // Only this path uses decodedData, rows, columns and bitsStored.
            returnBytes = Jpeg2000Decoder.decode8Bit(data, decodedData, rows, columns, bitsStored, isSigned);
        }
        
        return returnBytes;
    }
    
    public static short[] decodeShorts(byte[] data, short[] decodedShorts, int rows, int columns,
            int bitsStored, boolean isSigned)
        throws JPEG2000DecodingException
    {
        short[] shorts = null;

        if(useLuratechCompatibleMode())
        {
            try
            {
                shorts = Jpeg2000NativeDecoder.decodeGrayShorts(data, isSigned);
            }
            catch(Exception e)
            {
                throw new JPEG2000DecodingException(e);
            }
        }
        else
        {
            shorts = Jpeg2000Decoder.decode16Bit(data, decodedShorts, rows, columns, bitsStored, isSigned);
        }
        
        return shorts;
    }

    public static byte[] decodeRgbBytes(byte[] data, int rows, int columns)
        throws JPEG2000DecodingException
    {
        byte[] bytes = null;
        
        if(useLuratechCompatibleMode())
        {
            try
            {
                bytes = Jpeg2000NativeDecoder.decodeColorBytes(data);
            }
            catch(Exception e)
            {
                throw new JPEG2000DecodingException(e);
            }
        }
        else
        {
            bytes = Jpeg2000Decoder.decodeRgb24(data, rows, columns);
        }
        
        return bytes;
    }
}
