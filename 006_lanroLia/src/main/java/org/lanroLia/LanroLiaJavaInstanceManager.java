package org.lanroLia;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Hands out the LanroLia coder instances and keeps count of those not yet given back.
 * Each instance taken with {@link #getEncoderInstance()} or {@link #getDecoderInstance()}
 * must be returned through {@link #releaseCoderInstance(LanroLiaJavaCoder)}, which frees
 * its native data.
 * @see LanroLiaJavaEncoder
 * @see LanroLiaJavaDecoder
 */
public final class LanroLiaJavaInstanceManager {
    private static final Set<LanroLiaJavaEncoder> encoders = Collections.newSetFromMap(new IdentityHashMap<LanroLiaJavaEncoder, Boolean>());
    private static final Set<LanroLiaJavaDecoder> decoders = Collections.newSetFromMap(new IdentityHashMap<LanroLiaJavaDecoder, Boolean>());

    private LanroLiaJavaInstanceManager() {
    }

    /**
     * @return A new encoder, counted until it is released.
     */
    public static LanroLiaJavaEncoder getEncoderInstance() {
        LanroLiaJavaEncoder encoder = new LanroLiaJavaEncoder();
        synchronized (encoders) {
            encoders.add(encoder);
        }
        return encoder;
    }

    /**
     * @return A new decoder, counted until it is released.
     */
    public static LanroLiaJavaDecoder getDecoderInstance() {
        LanroLiaJavaDecoder decoder = new LanroLiaJavaDecoder();
        synchronized (decoders) {
            decoders.add(decoder);
        }
        return decoder;
    }

    /**
     * @return The number of encoders handed out and not yet released.
     */
    public static int getEncoderInstanceCount() {
        synchronized (encoders) {
            return encoders.size();
        }
    }

    /**
     * @return The number of decoders handed out and not yet released.
     */
    public static int getDecoderInstanceCount() {
        synchronized (decoders) {
            return decoders.size();
        }
    }

    /**
     * Gives back an instance taken from this manager and frees its native data.
     * A null or an instance not handed out here (or already released) is left alone.
     * @param coder The encoder or decoder to release.
     */
    public static void releaseCoderInstance(LanroLiaJavaCoder coder) {
        boolean held = false;
        if (coder instanceof LanroLiaJavaEncoder) {
            synchronized (encoders) {
                held = encoders.remove(coder);
            }
        } else if (coder instanceof LanroLiaJavaDecoder) {
            synchronized (decoders) {
                held = decoders.remove(coder);
            }
        }
        if (held) {
            coder.destroy();
        }
    }
}
