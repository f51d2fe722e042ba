package com.fenvonor.imageio.jpeg2000.library.lanrolia;

import com.fenvonor.imageio.jpeg2000.library.JPEG2000CodingConstants;

import org.lanroLia.LanroLiaJavaDecoder;

/**
 * Utility class for the {@link LanroLiaLibrary} in order to build a {@link LanroLiaJavaDecoder}.
 */
class LanroLiaDecoderBuilder
{

    /**
     * Create the {@link LanroLiaJavaDecoder} with the number of possible threads. The number fo threads is defined in
     * {@link JPEG2000CodingConstants#NUMBER_OF_NATIVE_THREADS}.
     *
     * @return an initialized {@link LanroLiaJavaDecoder}
     */
    public LanroLiaJavaDecoder createBasicDecoder()
    {
        // Integer.getInteger falls back to one thread when the system property is absent or not a
        // valid integer.
        return new LanroLiaJavaDecoder(Integer.getInteger(JPEG2000CodingConstants.NUMBER_OF_NATIVE_THREADS, 1));
    }

    /**
     * Help Garbage collector by releasing the native resources held by the {@link LanroLiaJavaDecoder} instance
     *
     * @param decoder
     *            the instance of {@link LanroLiaJavaDecoder}, which is to be released
     */
    public void releaseDecoder(LanroLiaJavaDecoder decoder)
    {
        // Call this once per decoder created above, after its results have been read.
        decoder.destroy();
    }
}
