/*
 * Decodes JPEG2000 data with the Cyleria native decoder and passes encoding on to LanroLiaLibrary.
 * decode first checks that both streams are the transparent array-backed types and estimates the
 * heap needed from the compressed size. It then has the builder create a decoder, which writes
 * into the output stream's array. Next it builds the descriptor from the decoder's properties and
 * reorders three-component byte data from planar to interleaved. The decoder is released on
 * success and on each caught RuntimeException.
 */
package com.fenvonor.imageio.jpeg2000.library.cyleria;

import com.cyleria.CyleriaDecoder;
import com.fenvonor.dicomTk.memory.MemoryInformation;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.library.CodedImageDescriptor;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.imageio.jpeg2000.library.lanrolia.LanroLiaLibrary;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * An implementation of {@link JPEG2000LibraryImpl} based on Cyleria. Cyleria is used for decoding only.
 */
public class CyleriaLibrary implements JPEG2000LibraryImpl
{
    /**
     * Factor applied to the compressed input size to estimate the heap memory needed for decoding.
     */
    private static final double DECODE_MEM_RESERVE_FACTOR = 5.63;

    /**
     * Supplied by one of the constructors; both builders are required non-null, so decode never
     * checks them.
     */
    private CyleriaDecoderBuilder decBuilder = null;
    private CyleriaImageDescriptorBuilder imgBuilder = null;

    public CyleriaLibrary()
    {
        this(new CyleriaDecoderBuilder(), new CyleriaImageDescriptorBuilder());
    }

    /**
     * Package-private, so classes in this package can supply other builders.
     */
    CyleriaLibrary(CyleriaDecoderBuilder decBuilder, CyleriaImageDescriptorBuilder imgBuilder)
    {
        this.decBuilder = Objects.requireNonNull(decBuilder, "Invalid CyleriaDecoderBuilder instance");
        this.imgBuilder = Objects.requireNonNull(imgBuilder, "Invalid CyleriaImageDescriptorBuilder instance");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double encode(CodedImageDescriptor di, Object inp, OutputStream out, boolean lossy, double quality)
        throws JPEG2000EncodingException
    {
        /* the encoding is delegated to the LanroLia library */
        return new LanroLiaLibrary().encode(di, inp, out, lossy, quality);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CodedImageDescriptor decode(InputStream in, OutputStream out)
        throws JPEG2000DecodingException
    {
        // Null streams are rejected before any memory check or native allocation.
        if (in == null || out == null) {
            throw new JPEG2000DecodingException("Missing decode data (no InputStream / no OutputStream).");
        }

        // The decoder reads the raw backing array, so only streams that expose it are accepted.
        if (!(in instanceof TransparentByteArrayInputStream)) {
            throw new JPEG2000DecodingException("Invalid input stream, must be a primitive input stream.");
        }
        TransparentByteArrayInputStream in2 = ((TransparentByteArrayInputStream)in);

        if (!(out instanceof TransparentPrimitiveArrayOutputStream)) {
            throw new JPEG2000DecodingException("Invalid output stream, must be a primitive output stream.");
        }
        TransparentPrimitiveArrayOutputStream out2 = ((TransparentPrimitiveArrayOutputStream)out);

        // Example: a 1048576-byte input gives 3 * 1048576 * 5.63 / 1048576 = 16.89, truncated to
        // 16 MB; inputs up to about 62,000 bytes give 0 MB.
        int memoryNeededForCodingInMB = (int)(3 * in2.getBuffer().length * DECODE_MEM_RESERVE_FACTOR / (1024 * 1024));
        if (!MemoryInformation.isMemoryAvailableInMB(memoryNeededForCodingInMB)) {
            throw new JPEG2000DecodingException("Cannot allocate necessary memory (" + memoryNeededForCodingInMB
                + " MB ) for JPEG2000 decoder");
        }

        // Created only after every check has passed, so early rejections allocate no decoder.
        CyleriaDecoder decoder = decBuilder.createBasicDecoder();
        CodedImageDescriptor di = null;
        /* if decoding fails, we can not return <null> here */
        try {
            /* RuntimeException thrown on errors! */
            out2.setData(decoder.decode(in2.getBuffer(), out2.getData()));
        } catch (RuntimeException re) {
            // Released before rethrowing so the native resources are freed on this failure path
            // too.
            decBuilder.releaseDecoder(decoder);
            throw new JPEG2000DecodingException("Failed to decode JP2K Stream", re);
        }
        try {
            // Reads its properties from the decoder, so this must run before the decoder is
            // released.
            di = imgBuilder.createCompatibleDecodedImage(decoder);
            // Needs the descriptor's component count to decide whether to reorder.
            adaptRGBRepresentation(out2, di);
        } catch (RuntimeException re) {
            decBuilder.releaseDecoder(decoder);
            throw new JPEG2000DecodingException("Failed to create image descriptor", re);
        }
        // Success path release, after every query of the decoder is done.
        decBuilder.releaseDecoder(decoder);
        return di;
    }

    /*
     * converts planar RGB byte data (all R, then all G, then all B) into interleaved RGB triples
     */
    private void adaptRGBRepresentation(TransparentPrimitiveArrayOutputStream os, CodedImageDescriptor di)
    {

        // Only three-component byte output is reordered; one-component data and non-byte arrays
        // such as 16-bit samples stay as decoded.
        if (di.getNumberOfComponents() == 3) {
            if ((os.getData() != null) && (os.getData() instanceof byte[])) {
                byte[] oldData = (byte[])os.getData();
                // Same length as the input; when the length is not a multiple of 3, the trailing
                // bytes stay zero.
                byte[] newData = new byte[oldData.length];

                int posR = 0;
                int posG = oldData.length / 3;
                int posB = 2 * (oldData.length / 3);
                // Example with length 6: R at 0-1, G at 2-3 and B at 4-5 become R0 G0 B0 R1 G1 B1.
                for (int i = 0; i < (oldData.length / 3); i++) {
                    newData[i * 3 + 0] = oldData[posR + i];
                    newData[i * 3 + 1] = oldData[posG + i];
                    newData[i * 3 + 2] = oldData[posB + i];
                }
                os.setData(newData);

            }
        }
    }
}
