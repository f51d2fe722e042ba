/*
 * Maps the properties reported by a LanroLia decoder onto a CodedImageDescriptor. It chooses the
 * storage width from the component count, the signedness and the used bit depth. One component
 * gives a gray descriptor: 8-bit storage for 1 to 8 used bits, 16-bit storage for 9 to 16. Three
 * components are accepted only with exactly 8 used bits and always give unsigned byte RGB. Any
 * other count or precision throws JPEG2000DecodingException with a formatted message.
 */
package com.fenvonor.imageio.jpeg2000.library.lanrolia;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;

import org.lanroLia.LanroLiaJavaDecoder;

/**
 * Utility class for the {@link LanroLiaLibrary} in order to build compatible ImageDescriptors.
 */
class LanroLiaImageBuilder
{

    /**
     * Formatted with the rejected value, e.g. 24 gives "Unsupported sample precision: 24 bits per
     * component".
     */
    private static final String MSG_UNSUPPORTED_SAMPLE_PRECISION = "Unsupported sample precision: %d bits per component";
    private static final String MSG_UNSUPPORTED_COMPONENT_NUMBER = "Unsupported number of components: %d";

    public CodedImageDescriptor createCompatibleDecodedImage(LanroLiaJavaDecoder decoder)
        throws JPEG2000DecodingException
    {
        // Counts other than 1 and 3, such as 2 or 4, reach the exception below.
        int nc = decoder.getNofComponents();

        if (nc == 1) { /* gray */
            return createCompatibleGrayImage(decoder);
        } else if (nc == 3) { /* RGB */
            // Signedness is not queried for colour; the RGB descriptor is always unsigned.
            return createCompatibleColorImage(decoder.getWidth(), decoder.getHeight(),
                decoder.getUsedBitsPerComponent());
        }
        /* 0. ERROR */
        throw new JPEG2000DecodingException(String.format(MSG_UNSUPPORTED_COMPONENT_NUMBER, nc));
    }

    private CodedImageDescriptor createCompatibleColorImage(int width, int height, int bpc)
        throws JPEG2000DecodingException
    {
        // Unlike gray, there is no 16-bit colour case, so 12-bit RGB throws here.
        if (bpc == 8) {
            return createByteRGBImage(width, height);
        }
        /* 0. ERROR */
        throw new JPEG2000DecodingException(String.format(MSG_UNSUPPORTED_SAMPLE_PRECISION, bpc));
    }

    private CodedImageDescriptor createCompatibleGrayImage(LanroLiaJavaDecoder decoder)
        throws JPEG2000DecodingException
    {
        // Signedness picks between two builders that differ only in the signed flag of the
        // descriptor.
        if (decoder.isSignedData()) {
            return createCompatibleGraySignedImage(decoder);
        }
        return createCompatibleGrayUnsignedImage(decoder);
    }

    private CodedImageDescriptor createCompatibleGraySignedImage(LanroLiaJavaDecoder decoder)
        throws JPEG2000DecodingException
    {
        int nofBits = decoder.getUsedBitsPerComponent();
        // Example: 12 used bits skip this branch and take the next one, giving 16 allocated, 12
        // used, signed; 0, negative or 17+ bits fall through to the exception.
        if (nofBits > 0 && nofBits <= 8) {
            return createSByteImage(decoder.getWidth(), decoder.getHeight(), decoder.getUsedBitsPerComponent());
        } else if ((nofBits > 8) && (nofBits <= 16)) {
            return createSShortImage(decoder.getWidth(), decoder.getHeight(), decoder.getUsedBitsPerComponent());
        }
        /* else 0. : FALL THROUGH */
        /* 0. ERROR */
        throw new JPEG2000DecodingException(String.format(MSG_UNSUPPORTED_SAMPLE_PRECISION, nofBits));
    }

    private CodedImageDescriptor createCompatibleGrayUnsignedImage(LanroLiaJavaDecoder decoder)
        throws JPEG2000DecodingException
    {
        int nofBits = decoder.getUsedBitsPerComponent();
        // Same ranges as the signed case: 1-8 bits are stored in bytes, 9-16 bits in shorts.
        if (nofBits > 0 && nofBits <= 8) {
            return createUByteImage(decoder.getWidth(), decoder.getHeight(), nofBits);
        } else if ((nofBits > 8) && (nofBits <= 16)) {
            return createUShortImage(decoder.getWidth(), decoder.getHeight(), nofBits);
        }
        /* else 0. : FALL THROUGH */
        /* 0. ERROR */
        throw new JPEG2000DecodingException(String.format(MSG_UNSUPPORTED_SAMPLE_PRECISION, nofBits));
    }

    private CodedImageDescriptor createUByteImage(int width, int height, int bpc)
    {
        // The component count is fixed at 1 because only the gray path calls this.
        return new CodedImageDescriptor(width, height, 1, 8, bpc, false);
    }

    private CodedImageDescriptor createSByteImage(int width, int height, int bpc)
    {
        return new CodedImageDescriptor(width, height, 1, 8, bpc, true);
    }

    private CodedImageDescriptor createUShortImage(int width, int height, int bpc)
    {
        return new CodedImageDescriptor(width, height, 1, 16, bpc, false);
    }

    private CodedImageDescriptor createSShortImage(int width, int height, int bpc)
    {
        return new CodedImageDescriptor(width, height, 1, 16, bpc, true);
    }

    private CodedImageDescriptor createByteRGBImage(int width, int height)
    {
        // Used bits are fixed at 8 because only an 8-bit precision reaches this method.
        return new CodedImageDescriptor(width, height, 3, 8, 8, false);
    }
}
