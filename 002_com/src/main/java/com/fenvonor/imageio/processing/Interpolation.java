package com.fenvonor.imageio.processing;

import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.imageio.processing.interpolation.InterpolationTypeUnsupportedException;
import com.fenvonor.imageio.processing.interpolation.InterpolatorDispatcher;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * <code>Interpolation</code> interpolates
 * <code>source</code> image data into <code>destination</code> image data
 * if <code>destination</code> is smaller or larger.
 * 
 * Defines different algorithms for the interpolation.
 * 
 * Interpolation method are visible via {@link InterpolationMode}.
 *             
 */
public final class Interpolation {

    /**
     * All members are static; instances are never created.
     */
    private Interpolation() {}

    /**
     * 
     * interpolates image.
     * <BR>
     * If source, destination array or their size are null, or the
     * size of source or destination array do not match their sizes, then it
     * throws an IllegalArgumentException.
     * 
     * @param sourceValues
     *            the source values
     * @param sourceSize
     *            the source size
     * @param sourceRect
     *            the source rectangle
     * @param outputValues
     *            the destination values
     * @param outputSize
     *            the destination size
     * @param outputRect
     *            the output rectangle
     * @param mode
     *            Interpolation Mode
     * 
     * @throws IllegalArgumentException
     *             if the arrays do not match their sizes.
     */

    public static void interpolate(final Object sourceValues,
            final Dimension sourceSize, final Rectangle2D.Double sourceRect,
            final Object outputValues, final Dimension outputSize,
            final Rectangle outputRect, final InterpolationMode mode,
            final Object... parameters)
            throws IllegalArgumentException {
        // Dispatch uses the runtime array types, and source and destination must share an element
        // type. A byte[] source with an int[] destination falls through to the errors below.
        if ((sourceValues instanceof byte[])
                && (outputValues instanceof byte[])) {
            interpolate((byte[])sourceValues, sourceSize, sourceRect,
                    (byte[])outputValues, outputSize, outputRect, mode,
                    parameters);
        } else if ((sourceValues instanceof short[])
                && (outputValues instanceof short[])) {
            interpolate((short[])sourceValues, sourceSize, sourceRect,
                    (short[])outputValues, outputSize, outputRect, mode,
                    parameters);
        } else if ((sourceValues instanceof int[])
                && (outputValues instanceof int[])) {
            interpolate((int[])sourceValues, sourceSize, sourceRect,
                    (int[])outputValues, outputSize, outputRect, mode,
                    parameters);
        } else {
            // A null array matches no instanceof test, so null input always ends up here.
            if (sourceValues == null) {
                throw new IllegalArgumentException(
                        "Source array is null."); // NON-NLS
            } else if (outputValues == null) {
                throw new IllegalArgumentException(
                        "Destination array is null."); // NON-NLS
            } else {
                // Both arrays are non-null but of mixed or unsupported element types.
                throw new IllegalArgumentException("Instance doesn't match to required method parameter."); // NON-NLS
            }
        }
    }

    /**
     * Interpolates a byte based image.
     * Different mode (algorithms) are supported:<br>
     * <ul>
     * <LI> BILINEAR
     * <LI> PIXEL_REPLICATION (nearest neighbor)
     * </ul>
     * <p>
     * If source, destination array or their size are null, or the
     * size of source or destination array do not match their size, then it
     * throws an IllegalArgumentException.
     * 
     * @param sourceValues
     *            the source pixel values
     * @param sourceSize
     *            The size of the source pixel array. This is width by
     *            height.
     * @param sourceRect
     *            the specified source rectangular area
     * @param outputValues
     *            the pixel destination array, where the output will be
     *            stored.
     * @param outputSize
     *            The size of the destination pixel array. This is width by
     *            height.
     * @param outputRect
     *            the specified rectangle, indicating the position and
     *            extrinsic <code>width</code> and <code>height</code> where
     *            <code>destination</code> is placed in the source coordinate
     *            system.
     * @param mode
     *            The interpolation modes.
     * @param parameters
     *            the parameters
     * @throws IllegalArgumentException
     *             if the arrays do not match their sizes.
     */
    public static void interpolate(final byte[] sourceValues,
            final Dimension sourceSize, final Rectangle2D.Double sourceRect,
            final byte[] outputValues, final Dimension outputSize,
            final Rectangle outputRect, final InterpolationMode mode,
            final Object... parameters)
            throws IllegalArgumentException {
        
        // outputSize is checked first because the length check below dereferences it.
        if (outputSize == null) {
            throw new IllegalArgumentException(
                    "destSize=null"); // NON-NLS
        }
        
        // The destination must hold exactly width * height samples. Example: 256 x 128 needs
        // 32768.
        if (outputValues == null || outputValues.length != outputSize.height * outputSize.width) {
            throw new IllegalArgumentException("illegal destination array"); // NON-NLS
        }
        
        if (sourceRect == null) {
            throw new IllegalArgumentException(
                    "sourceRect=null"); // NON-NLS
        }
        
        if (sourceValues == null || sourceValues.length != sourceSize.height * sourceSize.width) {
            throw new IllegalArgumentException(
                    "illegal source array"); // NON-NLS
        }
        
        // The two JAVA2D modes run in-process through AffineTransformOp; every other mode goes
        // through the dispatcher.
        switch (mode) {
        case JAVA2D_BILINEAR:
            interpolateJava2D(sourceValues, sourceSize, sourceRect,
                    outputValues, outputSize, outputRect,
                    AffineTransformOp.TYPE_BILINEAR);
            break;
        case JAVA2D_NN:
            interpolateJava2D(sourceValues, sourceSize, sourceRect,
                    outputValues, outputSize, outputRect,
                    AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            break;
        default:
            // Modes with no entry in dispatchWithType, such as UNDEFINED, end in
            // IllegalArgumentException.
            dispatchWithType(Interpolatible.Type.BYTE, sourceValues,
                    sourceSize, sourceRect, outputValues, outputSize,
                    outputRect, mode, parameters);
        }
    }

    /**
     *
     * Dispatches and converts the error message with type.
     * <BR>
     * This function is intended to be used to check for unsupported
     * interpolation types and to convert an interpolation exception to a
     * IllegalArgumentException.
     * 
     * @param type
     *            Interpolation type.
     * @param sourceValues
     *            The source values.
     * @param sourceSize
     *            The source size.
     * @param sourceRect
     *            the source rectangle
     * @param outputValues
     *            the destination values
     * @param outputSize
     *            the destination size
     * @param outputRect
     *            the output rectangle
     * @param mode
     *            Interpolation Mode
     * @param parameters
     *            the parameters
     */
    private static void dispatchWithType(Interpolatible.Type type,
            Object sourceValues, Dimension sourceSize,
            Rectangle2D.Double sourceRect, Object outputValues,
            Dimension outputSize, Rectangle outputRect,
            InterpolationMode mode, Object... parameters) {
        String exceptionMessage = null;

        // The switch both chooses the failure message and acts as the list of modes the dispatcher
        // may receive. JAVA2D_BILINEAR, JAVA2D_NN and UNDEFINED throw here.
        switch (mode) {
        case PIXEL_REPLICATION:
            exceptionMessage = "Could not instantiate multi-threaded "
                    + "nearest neighbor interpolator.";
            break;
        case PIXEL_REPLICATION_SINGLE_THREADED:
            exceptionMessage = "Could not instantiate nearest "
                    + "neighbor interpolator.";
            break;
        case PIXEL_REPLICATION_SLOW:
            exceptionMessage = "Could not instantiate 2-D "
                    + "nearest neighbor interpolator.";
            break;
        case BILINEAR:
            exceptionMessage = "Could not instantiate multi-threaded "
                    + "bilinear interpolator.";
            break;
        case BILINEAR_SINGLE_THREADED:
            exceptionMessage = "Could not instantiate single-threaded "
                    + "bilinear interpolator.";
            break;
        case BILINEAR_SLOW:
            exceptionMessage = "Could not instantiate 2-D "
                    + "bilinear interpolator.";
            break;
        case LANCZOS:
            exceptionMessage = "Could not instantiate Lanczos "
                    + "interpolator.";
            break;
        case BICUBIC_CONVOLUTION:
            exceptionMessage = "Could not instantiate bicubic "
                    + "convolution interpolator.";
            break;
        case BICUBIC_HERMITE:
            exceptionMessage = "Could not instantiate hermit "
                    + "spline interpolator.";
            break;
        case BICUBIC_BSPLINE:
            exceptionMessage = "Could not instantiate bicubic "
                    + "bspline interpolator.";
            break;
        case PIXEL_REPLICATION_TRANSFORM:
            exceptionMessage = "Could not instantiate "
                    + "transformable nearest neighbor interpolator.";
            break;
        case BILINEAR_TRANSFORM:
            exceptionMessage = "Could not instantiate "
                    + "transformable bilinear interpolator.";
            break;
        case LANCZOS_TRANSFORM:
            exceptionMessage = "Could not instantiate "
                    + "transformable Lanczos interpolator.";
            break;
        case BICUBIC_HERMITE_TRANSFORM:
            exceptionMessage = "Could not instantiate "
                    + "transformable bicubic hermite interpolator.";
            break;
        case BICUBIC_BSPLINE_TRANSFORM:
            exceptionMessage = "Could not instantiate "
                    + "transformable bicubic bspline interpolator.";
            break;
        default:
            throw new IllegalArgumentException("Unsupported interpolator mode:"
                    + mode); // NON-NLS
        }

        // The message is used only if the dispatcher reports the mode as unsupported for this
        // element type.
        interpolateWithTypes(type, mode, sourceValues, sourceSize, sourceRect,
                outputValues, outputSize, outputRect, exceptionMessage,
                parameters);
    }

    private static void interpolateWithTypes(Interpolatible.Type type,
            InterpolationMode interType, Object sourceValues,
            Dimension sourceSize, Rectangle2D.Double sourceRect,
            Object outputValues, Dimension outputSize, Rectangle outputRect,
            String exceptionMessage, Object... parameters)
            throws IllegalArgumentException {
        try {
            InterpolatorDispatcher.interpolate(interType,
                    new Interpolatible.DataInfo(type, sourceValues, sourceSize,
                            sourceRect, outputValues, outputSize, outputRect),
                    parameters);
        } catch (InterpolationTypeUnsupportedException e) {
            // Callers see only the mode-specific message as an IllegalArgumentException.
            throw new IllegalArgumentException(exceptionMessage);
        }
    }

    /**
     * Interpolates a short based image. Different mode (algorithms) are
     * supported: <br>
     * <ul>
     * <LI>BILINEAR
     * <LI>PIXEL_REPLICATION (nearest neighbor)
     * </ul>
     * <p>
     * If source, destination array or their size are null, or the
     * size of source or destination array do not match their size, then it
     * throws an IllegalArgumentException.
     */
    public static void interpolate(final short[] sourceValues,
            final Dimension sourceSize, final Rectangle2D.Double sourceRect,
            final short[] outputValues, final Dimension outputSize,
            final Rectangle outputRect, final InterpolationMode mode,
            final Object... parameters)
                    throws IllegalArgumentException {

        // Each condition has its own message, so a null destination is reported separately from a
        // size mismatch.
        if (outputSize == null) {
            throw new IllegalArgumentException(
                    "destSize=null"); // NON-NLS
        }
        if (outputValues == null) {
            throw new IllegalArgumentException(
                    "destination=null"); // NON-NLS
        }
        if (outputValues.length != outputSize.height * outputSize.width) {
            throw new IllegalArgumentException("illegal destination array"); // NON-NLS
        }
        if (sourceRect == null) {
            throw new IllegalArgumentException(
                    "sourceRect=null"); // NON-NLS
        }
        
        if (sourceValues == null || sourceValues.length != sourceSize.height * sourceSize.width) {
            throw new IllegalArgumentException("illegal source array"); // NON-NLS
        }
        
        // Short data has no JAVA2D branch, so the JAVA2D modes are rejected by dispatchWithType as
        // unsupported.
        dispatchWithType(Interpolatible.Type.SHORT, sourceValues, sourceSize,
                sourceRect, outputValues, outputSize, outputRect, mode,
                parameters);
    }

    /**
     * Interpolates a int based image. Different mode (algorithms) are supported:<br>
     * <ul>
     * <LI>  BILINEAR 
     * <LI>  PIXEL_REPLICATION (nearest neighbor)
     * <LI>  LANCZOS
     * <LI>  JAVA2D_BILINEAR
     * <LI>  JAVA2D_NN
     * </ul>
     * <p>
     * If the destination array is null or does not match its size, then it throws an
     * IllegalArgumentException. Destinations smaller than 2x2 are left untouched.
     * 
     * @param sourceValues
     *            the <code>source</code> pixels rectangular array, where the
     *            source data is read from.
     * @param sourceSize
     *            the size
     * @param sourceRect
     *            The rectangular area where the source data is located
     * @param outputValues
     *            the <code>destination</code> pixels rectangular array, where
     *            the output will be stored.
     * @param outputSize
     *            the size
     * @param outputRect
     *            The rectangular area, where the interpolated image will be
     *            located. This rectangle can be smaller or even bigger as the
     *            interpolation depending on the "target" resolution.
     * @param mode
     *            The interpolation modes.
     * @param params
     *            the parameters
     */
    public static void interpolate(final int[] sourceValues,
            final Dimension sourceSize, final Rectangle2D.Double sourceRect,
            final int[] outputValues, final Dimension outputSize,
            final Rectangle outputRect, final InterpolationMode mode,
            final Object... params)
            throws IllegalArgumentException {

        // The destination must hold exactly width * height packed pixels, as in the byte variant.
        if (outputValues == null
                || outputValues.length != outputSize.height
                        * outputSize.width) {
            throw new IllegalArgumentException("illegal destination array"); // NON-NLS
        }
        
        if (sourceValues == null || sourceValues.length != sourceSize.height
                * sourceSize.width) {
            throw new IllegalArgumentException("illegal source array"); // NON-NLS
        }
        
        // Destinations narrower or shorter than 2 pixels return with the array untouched. This
        // test runs after the array check, so a mismatched array still throws.
        if (outputSize.width < 2 || outputSize.height < 2) {
            return;
        }
        
        // Same routing as the byte variant: JAVA2D modes run locally, all others are dispatched as
        // INTEGER data.
        switch (mode) {
        case JAVA2D_BILINEAR:
            interpolateJava2D(sourceValues, sourceSize, sourceRect,
                    outputValues, outputSize, outputRect,
                    AffineTransformOp.TYPE_BILINEAR);
            break;
        case JAVA2D_NN:
            interpolateJava2D(sourceValues, sourceSize, sourceRect,
                    outputValues, outputSize, outputRect,
                    AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
            break;
        default:
            dispatchWithType(Interpolatible.Type.INTEGER, sourceValues,
                    sourceSize, sourceRect, outputValues, outputSize,
                    outputRect, mode, params);
        }
    }

    private static void interpolateJava2D(final byte[] src,
            final Dimension srcSize, final Rectangle2D.Double srcRect,
            final byte[] dst, final Dimension dstSize, final Rectangle dstRect,
            final int type) {
        // Both arrays are viewed as gray images of their own sizes, so each length must equal
        // width * height.
        BufferedImage im = ImageCreator.createIndexed8Image(src,
                (int)srcSize.getWidth(), (int)srcSize.getHeight(), null);
        BufferedImage result = ImageCreator.createIndexed8Image(dst,
                (int)dstSize.getWidth(), (int)dstSize.getHeight(), null);

        // maps srcRect onto dstRect
        final AffineTransform tt = new AffineTransform(
                dstRect.getWidth() / srcRect.getWidth(), 0, 0, dstRect
                        .getHeight()
                        / srcRect.getHeight(), dstRect.getX(), dstRect.getY());
        // The translation is applied before the scale, so a source point p maps to scale * (p -
        // srcRect origin) + dstRect origin. Example: srcRect (10, 20, 100, 50) and dstRect (0, 0,
        // 200, 100) give scale 2, so (10, 20) maps to (0, 0) and (110, 70) maps to (200, 100).
        tt.translate(-srcRect.x, -srcRect.y);

        // type is AffineTransformOp.TYPE_BILINEAR or TYPE_NEAREST_NEIGHBOR, passed in by the
        // caller.
        AffineTransformOp op = new AffineTransformOp(tt, type);
        op.filter(im, result);

        // release image resources
        im.flush();
        im = null;
        result.flush();
        result = null;

    }

    private static void interpolateJava2D(final int[] src,
            final Dimension srcSize, final Rectangle2D.Double srcRect,
            final int[] dst, final Dimension dstSize, final Rectangle dstRect,
            final int type) {

        // Same as the byte variant, but it uses RGB images over packed int pixels.
        BufferedImage im = ImageCreator.createRgbImage(src,
                (int)srcSize.getWidth(), (int)srcSize.getHeight(), null);
        BufferedImage result = ImageCreator.createRgbImage(dst,
                (int)dstSize.getWidth(), (int)dstSize.getHeight(), null);

        // maps srcRect onto dstRect
        final AffineTransform tt = new AffineTransform(
                dstRect.getWidth() / srcRect.getWidth(), 0, 0, dstRect
                        .getHeight()
                        / srcRect.getHeight(), dstRect.getX(), dstRect.getY());
        // Same mapping as the byte variant: the source origin is moved to zero, scaled, then
        // placed at the dstRect origin.
        tt.translate(-srcRect.x, -srcRect.y);

        AffineTransformOp op = new AffineTransformOp(tt, type);
        op.filter(im, result);

        // release image resources
        im.flush();
        im = null;
        result.flush();
        result = null;
    }
}
