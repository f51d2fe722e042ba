package com.fenvonor.imageio.processing;

import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolatorFactory;
import com.fenvonor.imageio.processing.interpolation.InterpolationTypeUnsupportedException;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Image resampling implementation.
 */
public final class ImageResampler {

    private ImageResampler() {
    }

    /**
     * (echtes) Interpolieren: Resampeln von Daten.
     *
     * @param source           source array; need not be same dimensioning as destination
     * @param sourceSize       same as in {@link Interpolator.InterpolationRequest}
     * @param sourceRegion     same as in {@link Interpolator.InterpolationRequest}
     * @param destination      same as in {@link Interpolator.InterpolationRequest}
     * @param destinationSize  same as in {@link Interpolator.InterpolationRequest}
     * @param destinationRegion same as in {@link Interpolator.InterpolationRequest}
     * @param interpolationMode same as in {@link InterpolationMode}
     * @param parameter        an array of params to be used from interpolationMode
     * @throws IllegalArgumentException source XOR destination has not a supported type or instance doesn't match supported types
     */
    public static void resample(Object source, Dimension sourceSize,
                                Rectangle2D.Double sourceRegion, Object destination,
                                Dimension destinationSize, Rectangle destinationRegion,
                                InterpolationMode interpolationMode,
                                Object... parameter) throws IllegalArgumentException {
        // Dispatch depends on the runtime array type; source and destination must share one
        // element type, byte, short or int.
        if (source instanceof byte[] && destination instanceof byte[]) {
            resampleBytes((byte[]) source, sourceSize, sourceRegion,
                    (byte[]) destination, destinationSize,
                    destinationRegion, interpolationMode, parameter);
        } else if (source instanceof short[] && destination instanceof short[]) {
            resampleShorts((short[]) source, sourceSize, sourceRegion,
                    (short[]) destination, destinationSize,
                    destinationRegion, interpolationMode, parameter);
        } else if (source instanceof int[] && destination instanceof int[]) {
            resampleInts((int[]) source, sourceSize, sourceRegion,
                    (int[]) destination, destinationSize,
                    destinationRegion, interpolationMode, parameter);
        } else if (source != null && destination != null) {
            // Reached when both arrays exist but their types differ or are not byte, short or int
            // arrays.
            throw new IllegalArgumentException("Instance doesn't match to required method parameter.");
        } else if (source == null) {
            // If both arrays are null, this message wins because source is checked first.
            throw new IllegalArgumentException("Source array is null.");
        } else if (destination == null) {
            // Every case left at this point has a null destination.
            throw new IllegalArgumentException("Destination array is null.");
        }

    }

    /**
     * (echtes) Interpolieren: Resampeln von Bytes.
     *
     * @param source           source array; need not be same dimensioning as destination
     * @param sourceSize       same as in {@link Interpolator.InterpolationRequest}
     * @param sourceRegion     same as in {@link Interpolator.InterpolationRequest}
     * @param destination      same as in {@link Interpolator.InterpolationRequest}
     * @param destinationSize  same as in {@link Interpolator.InterpolationRequest}
     * @param destinationRegion same as in {@link Interpolator.InterpolationRequest}
     * @param interpolationMode same as in {@link InterpolationMode}
     * @param parameter        an array of params to be used from interpolationMode
     * @throws IllegalArgumentException on invalid arguments or an unsupported interpolation mode
     */
    public static void resampleBytes(byte[] source, Dimension sourceSize,
                                     Rectangle2D.Double sourceRegion,
                                     byte[] destination,
                                     Dimension destinationSize, Rectangle destinationRegion,
                                     InterpolationMode interpolationMode,
                                     Object... parameter) throws IllegalArgumentException {

        // The size is checked before the destination because the length check dereferences it.
        // Both arrays must hold exactly width * height samples; a 512 x 256 destination needs
        // 131072 elements. sourceSize must be non-null whenever source is, as it is dereferenced
        // without a prior check.
        if (destinationSize == null) {
            throw new IllegalArgumentException("destSize=null");
        } else if (destination == null || destination.length != (destinationSize.height * destinationSize.width)) {
            throw new IllegalArgumentException("illegal destination array");
        } else if (sourceRegion == null) {
            throw new IllegalArgumentException("sourceRect=null");
        } else if (source == null || source.length != (sourceSize.height * sourceSize.width)) {
            throw new IllegalArgumentException("illegal source array");
        } else {
            // The two JAVA2D modes are handled directly by AffineTransformOp; every other mode
            // goes to the dispatcher.
            switch (interpolationMode) {
                case JAVA2D_NN:
                    applyAffineBytes(source, sourceSize, sourceRegion,
                            destination, destinationSize, destinationRegion,
                            AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                    return;
                case JAVA2D_BILINEAR:
                    applyAffineBytes(source, sourceSize, sourceRegion,
                            destination, destinationSize, destinationRegion,
                            AffineTransformOp.TYPE_BILINEAR);
                    return;
            }

            //
            // Gehe zum Dispatcher ueber.
            //
            dispatchResample(Interpolator.DataType.BYTE,
                    source, sourceSize, sourceRegion,
                    destination, destinationSize,
                    destinationRegion,
                    interpolationMode,
                    parameter);
        }
    }


    /**
     * Only chooses the error text for a mode; the work happens in instantiateInterpolator. A mode
     * without a case here is rejected, so each new InterpolationMode needs one.
     */
    private static void dispatchResample(Interpolator.DataType byteOrShortOrInt, Object source,
                                         Dimension sourceDimensions, Rectangle2D.Double sourceRegion,
                                         Object destination, Dimension destinationDimensions, Rectangle destinationRegion,
                                         InterpolationMode interpolationMode, Object... parameter) {
        String errorText = null;

        switch (interpolationMode) {
            case PIXEL_REPLICATION:
                errorText = "Could not instantiate multi-threaded nearest neighbor interpolator.";
                break;

            case PIXEL_REPLICATION_SINGLE_THREADED:
                errorText = "Could not instantiate nearest neighbor interpolator.";
                break;

            case PIXEL_REPLICATION_SLOW:
                errorText = "Could not instantiate 2-D nearest neighbor interpolator.";
                break;

            case BILINEAR:
                errorText = "Could not instantiate multi-threaded bilinear interpolator.";
                break;

            case BILINEAR_SINGLE_THREADED:
                errorText = "Could not instantiate single-threaded bilinear interpolator.";
                break;

            case BILINEAR_SLOW:
                errorText = "Could not instantiate 2-D bilinear interpolator.";
                break;

            case LANCZOS:
                errorText = "Could not instantiate Lanczos interpolator.";
                break;

            case BICUBIC_CONVOLUTION:
                errorText = "Could not instantiate bicubic convolution interpolator.";
                break;

            case BICUBIC_HERMITE:
                errorText = "Could not instantiate hermit spline interpolator.";
                break;

            case BICUBIC_BSPLINE:
                errorText = "Could not instantiate bicubic bspline interpolator.";
                break;

            case PIXEL_REPLICATION_TRANSFORM:
                errorText = "Could not instantiate transformable nearest neighbor interpolator.";
                break;

            case BILINEAR_TRANSFORM:
                errorText = "Could not instantiate transformable bilinear interpolator.";
                break;

            case LANCZOS_TRANSFORM:
                errorText = "Could not instantiate transformable Lanczos interpolator.";
                break;

            case BICUBIC_HERMITE_TRANSFORM:
                errorText = "Could not instantiate transformable bicubic hermite interpolator.";
                break;

            case BICUBIC_BSPLINE_TRANSFORM:
                errorText = "Could not instantiate transformable bicubic bspline interpolator.";
                break;

            // UNDEFINED, JAVA2D_NN and JAVA2D_BILINEAR end here; for short arrays the JAVA2D modes
            // therefore always fail.
            default:
                throw new IllegalArgumentException("Unsupported interpolator mode:" + interpolationMode);
        }

        instantiateInterpolator(byteOrShortOrInt, interpolationMode, source, sourceDimensions, sourceRegion,
                destination, destinationDimensions, destinationRegion,
                errorText, parameter);
    }

    private static void instantiateInterpolator(Interpolator.DataType dataType,
                                                InterpolationMode interpolationMode,
                                                Object source,
                                                Dimension sourceDimensions,
                                                Rectangle2D.Double sourceRegion,
                                                Object destination,
                                                Dimension destinationDimensions,
                                                Rectangle destinationRegion,
                                                String errorText,
                                                Object... parameter)
            throws IllegalArgumentException {
        // Performs the interpolation as well, not only the lookup; the request carries the data
        // type chosen by the caller.
        try {
            InterpolatorFactory.interpolate(
                    interpolationMode,
                    new Interpolator.InterpolationRequest(dataType,
                            source, sourceDimensions, sourceRegion,
                            destination, destinationDimensions, destinationRegion), parameter
            );
        } catch (InterpolationTypeUnsupportedException e) {
            // The mode-specific text replaces the original exception, which is not attached as
            // cause; other exceptions propagate unchanged.
            throw new IllegalArgumentException(errorText);
        }
    }

    /**
     * (echtes) Interpolieren: Resampeln von Shorts.
     *
     * @param source           source array; need not be same dimensioning as destination
     * @param sourceSize       same as in {@link Interpolator.InterpolationRequest}
     * @param sourceRegion     same as in {@link Interpolator.InterpolationRequest}
     * @param destination      same as in {@link Interpolator.InterpolationRequest}
     * @param destinationSize  same as in {@link Interpolator.InterpolationRequest}
     * @param destinationRegion same as in {@link Interpolator.InterpolationRequest}
     * @param interpolationMode same as in {@link InterpolationMode}
     * @param parameter        an array of params to be used from interpolationMode
     * @throws IllegalArgumentException on invalid arguments or an unsupported interpolation mode
     */
    public static void resampleShorts(short[] source, Dimension sourceSize,
                                      Rectangle2D.Double sourceRegion,
                                      short[] destination,
                                      Dimension destinationSize, Rectangle destinationRegion,
                                      InterpolationMode interpolationMode,
                                      Object... parameter) throws IllegalArgumentException {

        // Same checks as for bytes, but a null destination gets its own message. There is no
        // JAVA2D shortcut for shorts, so those modes are rejected by the dispatcher.
        if (destinationSize == null) {
            throw new IllegalArgumentException("destSize=null");
        } else if (destination == null) {
            throw new IllegalArgumentException("destination=null");
        } else if (destination.length != (destinationSize.height * destinationSize.width)) {
            throw new IllegalArgumentException("illegal destination array");
        } else if (sourceRegion == null) {
            throw new IllegalArgumentException("sourceRect=null");
        } else if (source == null || source.length != (sourceSize.height * sourceSize.width)) {
            throw new IllegalArgumentException("illegal source array");
        } else {

            //
            // Gehe zum Dispatcher ueber.
            //
            dispatchResample(Interpolator.DataType.SHORT,
                    source, sourceSize, sourceRegion,
                    destination, destinationSize,
                    destinationRegion,
                    interpolationMode,
                    parameter);
        }
    }


    /**
     * (echtes) Interpolieren: Resampeln von Integers.
     *
     * @param source           source array; need not be same dimensioning as destination
     * @param sourceSize       same as in {@link Interpolator.InterpolationRequest}
     * @param sourceRegion     same as in {@link Interpolator.InterpolationRequest}
     * @param destination      same as in {@link Interpolator.InterpolationRequest}
     * @param destinationSize  same as in {@link Interpolator.InterpolationRequest}
     * @param destinationRegion same as in {@link Interpolator.InterpolationRequest}
     * @param interpolationMode same as in {@link InterpolationMode}
     * @param parameter        an array of params to be used from interpolationMode
     * @throws IllegalArgumentException on invalid arguments or an unsupported interpolation mode
     */
    public static void resampleInts(int[] source, Dimension sourceSize,
                                    Rectangle2D.Double sourceRegion,
                                    int[] destination,
                                    Dimension destinationSize, Rectangle destinationRegion,
                                    InterpolationMode interpolationMode,
                                    Object... parameter) throws IllegalArgumentException {

        // destinationSize is dereferenced without a null check, so it must be non-null.
        if (destination == null || destination.length != (destinationSize.height * destinationSize.width)) {
            throw new IllegalArgumentException("illegal destination array");
        }
        if (source == null || source.length != (sourceSize.height * sourceSize.width)) {
            throw new IllegalArgumentException("illegal source array");
        }
        // A destination narrower or lower than 2 pixels is left unchanged and the call returns
        // without error; a 1 x 300 destination writes nothing.
        if ((destinationSize.width < 2) || (destinationSize.height < 2)) {
            // destination too small, nothing is resampled
        } else {

            //
            // koennen wir sofort AffineImageOps ???
            //
            switch (interpolationMode) {
                // Same JAVA2D shortcut as for bytes, using RGB images instead of indexed ones.
                case JAVA2D_NN:
                    applyAffineInts(source, sourceSize, sourceRegion,
                            destination, destinationSize, destinationRegion,
                            AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                    return;
                case JAVA2D_BILINEAR:
                    applyAffineInts(source, sourceSize, sourceRegion,
                            destination, destinationSize, destinationRegion,
                            AffineTransformOp.TYPE_BILINEAR);
                    return;
            }

            //
            // Gehe zum Dispatcher ueber.
            //
            dispatchResample(Interpolator.DataType.INTEGER,
                    source, sourceSize, sourceRegion,
                    destination, destinationSize,
                    destinationRegion,
                    interpolationMode,
                    parameter);
        }
    }

    /**
     * Wraps both arrays as 8-bit indexed images and maps sourceRegion onto destinationRegion with
     * one scale-and-translate transform.
     */
    private static void applyAffineBytes(byte[] source, Dimension sourceSize,
                                         Rectangle2D.Double sourceRegion,
                                         byte[] destination,
                                         Dimension destinationSize,
                                         Rectangle destinationRegion,
                                         int interpolationType) {
        BufferedImage imageSource = ImageCreator.createIndexed8Image(source,
                (int) sourceSize.getWidth(), (int) sourceSize.getHeight(), null);
        BufferedImage imageDest = ImageCreator.createIndexed8Image(destination,
                (int) destinationSize.getWidth(), (int) destinationSize.getHeight(), null);

        // das eigentliche transformieren...
        AffineTransform afftrans = new AffineTransform(
                destinationRegion.getWidth() / sourceRegion.getWidth(),
                0,
                0,
                destinationRegion.getHeight() / sourceRegion.getHeight(),
                destinationRegion.getX(),
                destinationRegion.getY());

        // The translation is concatenated after the scale, so it acts on source coordinates first:
        // x' = sx * (x - sourceRegion.x) + destinationRegion.x. With sourceRegion x=10, width=100
        // and destinationRegion x=0, width=200, sx is 2 and source x=60 lands at 100.
        afftrans.translate(-sourceRegion.x, -sourceRegion.y);
        // Only TYPE_NEAREST_NEIGHBOR or TYPE_BILINEAR are passed in, both valid for
        // AffineTransformOp.
        AffineTransformOp affop = new AffineTransformOp(afftrans, interpolationType);
        // filter writes into the supplied imageDest instead of allocating a new image.
        affop.filter(imageSource, imageDest);

        // Bildressourcen freigeben
        imageSource.flush();
        imageSource = null;
        imageDest.flush();
        imageDest = null;
    }


    /**
     * Same as applyAffineBytes, but for packed RGB int samples.
     */
    private static void applyAffineInts(int[] source, Dimension sourceSize,
                                        Rectangle2D.Double sourceRegion,
                                        int[] destination,
                                        Dimension destinationSize,
                                        Rectangle destinationRegion,
                                        int interpolationType) {
        BufferedImage imageSource = ImageCreator.createRgbImage(source,
                (int) sourceSize.getWidth(), (int) sourceSize.getHeight(), null);
        BufferedImage imageDest = ImageCreator.createRgbImage(destination,
                (int) destinationSize.getWidth(), (int) destinationSize.getHeight(), null);

        // das eigentliche transformieren...
        AffineTransform afftrans = new AffineTransform(
                destinationRegion.getWidth() / sourceRegion.getWidth(),
                0,
                0,
                destinationRegion.getHeight() / sourceRegion.getHeight(),
                destinationRegion.getX(),
                destinationRegion.getY());
        // As for bytes, the translation acts on source coordinates before the scale.
        afftrans.translate(-sourceRegion.x, -sourceRegion.y);
        AffineTransformOp affop = new AffineTransformOp(afftrans, interpolationType);
        affop.filter(imageSource, imageDest);

        // Bildressourcen freigeben
        imageSource.flush();
        imageSource = null;
        imageDest.flush();
        imageDest = null;
    }

}
