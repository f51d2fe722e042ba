package com.fenvonor.imageio.jpeg2000.library.cyleria;

import com.cyleria.CyleriaDecoder;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;

/**
 * package local helper class to create compatible {@link CodedImageDescriptor} instances.
 */
class CyleriaImageDescriptorBuilder
{
    /**
     * Creates a {@link CodedImageDescriptor} corresponding to the image produced by the {@link CyleriaDecoder}. The
     * parameters of this instance are queried from the decoder.
     * 
     * @param decoder
     *            which decoded the image
     * @return the corresponding {@link CodedImageDescriptor}
     */
    public CodedImageDescriptor createCompatibleDecodedImage(CyleriaDecoder decoder)
    {
        // Allocated bits round the precision up to a storage width: up to 8 gives 8, anything
        // above gives 16. For example, 12-bit precision yields 16 allocated and 12 used.
        return new CodedImageDescriptor(decoder.getWidth(), decoder.getHeight(), decoder.getNofComponents(),
            decoder.getPrecisionPerComponent() <= 8 ? 8 : 16, decoder.getPrecisionPerComponent(),
            decoder.isSignedData());
    }
}
