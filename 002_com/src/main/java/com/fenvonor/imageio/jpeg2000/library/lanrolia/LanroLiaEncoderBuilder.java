package com.fenvonor.imageio.jpeg2000.library.lanrolia;

import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000CodingConstants;

import org.lanroLia.LanroLiaJavaEncoder;

/**
 * Utility class for the {@link LanroLiaLibrary} in order to build a {@link LanroLiaJavaEncoder}. The created encoder
 * instances can be modified as far as they are compatible with source images described through
 * {@link CodedImageDescriptor} instances.
 */
class LanroLiaEncoderBuilder
{

    private static final String MSG_UNSUPPORTED_SAMPLE_PRECISION = "Unsupported sample precision: %d bits per component";
    private static final String MSG_UNSUPPORTED_COMPONENT_NUMBER = "Unsupported number of components: %d";

    /**
     * Copies every descriptor value to the encoder unchecked. The compatible methods below
     * validate first.
     */
    private LanroLiaJavaEncoder createEncoder(CodedImageDescriptor descriptor)
    {
        /* 1. create encoder */
        LanroLiaJavaEncoder encoder = new LanroLiaJavaEncoder(false, 1.0f,
            Integer.getInteger(JPEG2000CodingConstants.NUMBER_OF_NATIVE_THREADS, 1));

        /* 2. setup coder properties */
        encoder.setWidth(descriptor.getImageWidth());
        encoder.setHeight(descriptor.getImageHeight());
        encoder.setNofComponents(descriptor.getNumberOfComponents());
        encoder.setAllocatedBitsPerComponent(descriptor.getAllocatedBitsPerComponent());
        encoder.setUsedBitsPerComponent(descriptor.getUsedBitsPerComponent());
        encoder.setSignedData(descriptor.isDataSigned());

        /* 3. return new Encoder instance */
        return encoder;
    }

    /**
     * Gray accepts 8 or 16 allocated bits. Used bits and sign pass through unchecked.
     */
    private LanroLiaJavaEncoder createCompatibleGrayEncoder(CodedImageDescriptor descriptor)
        throws JPEG2000EncodingException
    {
        if (descriptor.getAllocatedBitsPerComponent() == 8) {
            return createEncoder(descriptor);
        } else if (descriptor.getAllocatedBitsPerComponent() == 16) {
            return createEncoder(descriptor);
        }
        throw new JPEG2000EncodingException(
            String.format(MSG_UNSUPPORTED_SAMPLE_PRECISION, descriptor.getAllocatedBitsPerComponent()));
    }

    /**
     * Color accepts only 8 allocated bits per component.
     */
    private LanroLiaJavaEncoder createCompatibleColorEncoder(CodedImageDescriptor descriptor)
        throws JPEG2000EncodingException
    {
        if (descriptor.getAllocatedBitsPerComponent() == 8) {
            return createEncoder(descriptor);
        }
        throw new JPEG2000EncodingException(
            String.format(MSG_UNSUPPORTED_SAMPLE_PRECISION, descriptor.getAllocatedBitsPerComponent()));
    }

    /**
     * Creates an encoder compatible with the image described by the given descriptor.
     */
    public LanroLiaJavaEncoder createCompatibleEncoder(CodedImageDescriptor descriptor) throws JPEG2000EncodingException
    {
        // Only 1 (gray) and 3 (RGB) components are supported. Any other count, including 0,
        // throws.
        int nc = descriptor.getNumberOfComponents();
        if (nc == 1) { /* gray */
            return createCompatibleGrayEncoder(descriptor);
        } else if (nc == 3) { /* RGB */
            return createCompatibleColorEncoder(descriptor);
        }
        /* 0. ERROR */
        throw new JPEG2000EncodingException(String.format(MSG_UNSUPPORTED_COMPONENT_NUMBER, nc));
    }

    /**
     * Help Garbage collector by releasing the native resources held by the {@link LanroLiaJavaEncoder} instance
     *
     * @param encoder
     *            the instance of {@link LanroLiaJavaEncoder}, which is to be released
     */
    public void releaseEncoder(LanroLiaJavaEncoder encoder)
    {
        // Releases the native resources of an encoder obtained from createCompatibleEncoder.
        encoder.destroy();
    }
}
