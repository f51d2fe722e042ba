package com.fenvonor.imageio.jpeg2000.library.cyleria;

import com.cyleria.CyleriaDecoder;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000CodingConstants;

/**
 * package local helper class to create and release decoder instances.
 */
class CyleriaDecoderBuilder
{
    /**
     * Create the {@link CyleriaDecoder} with the number of possible threads. The number fo threads is defined in
     * {@link JPEG2000CodingConstants#NUMBER_OF_NATIVE_THREADS}.
     * 
     * @return an initialized {@link CyleriaDecoder}
     */
    CyleriaDecoder createBasicDecoder()
    {
        // Integer.getInteger falls back to one thread when the system property is absent or not a
        // valid integer.
        return new CyleriaDecoder(Integer.getInteger(JPEG2000CodingConstants.NUMBER_OF_NATIVE_THREADS, 1));
    }

    /**
     * Help Garbage collector by releasing the native resources held by the {@link CyleriaDecoder} instance
     * 
     * @param decoder
     *            the instance of {@link CyleriaDecoder}, which is to be released
     */
    void releaseDecoder(CyleriaDecoder decoder)
    {
        // CyleriaLibrary calls this once on every decode path, including the failure paths.
        decoder.destroy();
    }
}
