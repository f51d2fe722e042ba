package com.fenvonor.imageio.jpeg2000.library.lanrolia;

/**
 * This class contains STATIC helper functions to handle the differences of LanroLia byte/pixel representation (i.e.
 * int array) compared to the Java/ImageIO representation (i.e. byte 3-chunk array).
 */
public class ByteConversionHelper
{
    private ByteConversionHelper()
    {
        throw new UnsupportedOperationException("This class is not instantiable.");
    }

    /*
     * splits each packed RGB int into three bytes (R, G, B)
     */
    static byte[] int3Array2ByteArray(int intArr[])
    {
        // Null yields an empty array rather than an exception.
        if (intArr == null) {
            return new byte[0];
        }

        byte byteArr[] = new byte[intArr.length * 3];
        for (int i = 0; i < intArr.length; i++) {
            // Bits 16-23 become R, 8-15 become G and 0-7 become B. The top byte is dropped, e.g.
            // 0x00AABBCC gives AA, BB, CC.
            byteArr[3 * i + 2] = (byte)(intArr[i] & 0xFF);
            byteArr[3 * i + 1] = (byte)((intArr[i] >> 8) & 0xFF);
            byteArr[3 * i + 0] = (byte)((intArr[i] >> 16) & 0xFF);
        }

        return byteArr;
    }
}
