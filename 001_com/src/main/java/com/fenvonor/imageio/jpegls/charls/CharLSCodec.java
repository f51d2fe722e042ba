/*
 * Adapts the CharLS native encoder and decoder to JPEGLSCoder. Each call builds a fresh native
 * coder and copies the parameters into it. It then checks a memory estimate with the MemoryChecker
 * and only then runs the coding step. Runtime exceptions from the native wrapper are wrapped in
 * JPEGLSCodingException, so callers handle a single checked exception type.
 */
package com.fenvonor.imageio.jpegls.charls;

import com.charls.CharLSCoder;
import com.charls.CharLSDecoder;
import com.charls.CharLSEncoder;
import com.fenvonor.imageio.jpegls.JPEGLSCoder;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSParameters;
import com.fenvonor.imageio.jpegls.MemoryChecker;
import com.fenvonor.tools.control.log.Logger;

/**
 * Provides external JPEG LS codec implementation based on the native
 * CharLS library.
 *
 * @see CharLSLibraryLoader
 */
public class CharLSCodec implements JPEGLSCoder {

    /**
     * Asked before every encode or decode, using the estimate in MB. A false answer aborts the
     * call with a JPEGLSCodingException, and the coding step never runs.
     */
    private MemoryChecker memoryChecker;

    public CharLSCodec(MemoryChecker memoryChecker) {
        this.memoryChecker = memoryChecker;
    }

    /**
     * The factory calls this once. It returns whether the CharLS libraries for the current
     * platform were found and loaded.
     */
    public static boolean loadLibrary(Logger logger) {
        return new CharLSLibraryLoader().load(logger);
    }

    @Override
    public void encode(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException {
        try {
            encodeInternal(jpegLSParameters);
        } catch (RuntimeException e) {
            throw new JPEGLSCodingException(e);
        }
    }

    private void encodeInternal(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException {
        CharLSEncoder coder = new CharLSEncoder();

        coder.setInput(jpegLSParameters.getInput());
        coder.setOutput(jpegLSParameters.getOutput());

        coder.setHeight(jpegLSParameters.getHeight());
        coder.setWidth(jpegLSParameters.getWidth());
        coder.setNofComponents(jpegLSParameters.getNofComponents());

        coder.setBitsPerComponent(jpegLSParameters.getBitsPerComponent());
        coder.setInterleaveMode(jpegLSParameters.getInterleaveMode().ordinal());
        coder.setCompressionMode(jpegLSParameters.getCompressionMode());

        // The size check must come before encode, so that no native coding starts when memory is
        // short.
        int mem_mb = estimateMemoryMb(coder);
        if (memoryChecker.hasEnoughMemory(mem_mb)) {
            coder.encode();
            jpegLSParameters.setOutput(coder.getOutput());
        } else {
            throw memoryError("ENCODE", mem_mb);
        }
    }

    @Override
    public void decode(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException {
        try {
            decodeInternal(jpegLSParameters);
        } catch (RuntimeException e) {
            throw new JPEGLSCodingException(e);
        }
    }

    private void decodeInternal(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException {
        CharLSDecoder coder = new CharLSDecoder();

        coder.setInput(jpegLSParameters.getInput());
        coder.setOutput(jpegLSParameters.getOutput());

        // The stream header is read before the memory check. A header that cannot be read fails
        // here, before a full decode is attempted.
        coder.decodeHeader();

        int mem_mb = estimateMemoryMb(coder);
        if (memoryChecker.hasEnoughMemory(mem_mb)) {
            coder.decode();

            jpegLSParameters.setOutput(coder.getOutput());

            jpegLSParameters.setHeight(coder.getHeight());
            jpegLSParameters.setWidth(coder.getWidth());
            jpegLSParameters.setNofComponents(coder.getNofComponents());

            jpegLSParameters.setBitsPerComponent(coder.getBitsPerComponent());
            // Only two modes come back: a native 0 maps to NON_INTERLEAVED, and any other value,
            // including 1, maps to SAMPLE_INTERLEAVED.
            jpegLSParameters.setInterleaveMode(
                    coder.getInterleaveMode() == 0 ?
                            JPEGLSParameters.InterleaveMode.NON_INTERLEAVED :
                            JPEGLSParameters.InterleaveMode.SAMPLE_INTERLEAVED);
            jpegLSParameters.setCompressionMode(coder.getCompressionMode());
        } else {
            throw memoryError("DECODE", mem_mb);
        }
    }

    private int estimateMemoryMb(CharLSCoder coder) {
        // Doubles the estimated output size in bytes and converts it to whole megabytes by integer
        // division, with a floor of 1. For example, 3,000,000 bytes gives 6,000,000 / 1,048,576 =
        // 5 MB, and any estimate under 524,288 bytes gives 1.
        return Math.max(1, (coder.estimateOutputSize() * 2) / (1024 * 1024));
    }

    private JPEGLSCodingException memoryError(String operation, int mem_mb) {
        return new JPEGLSCodingException("Memory not available for: " + operation + " [" + mem_mb + " MB]");
    }


}
