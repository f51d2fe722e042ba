/*
 * Supplies helper math for interpolators: packing and blending 8-bit RGB channels, and 4x4 vecmath
 * matrices that map image points to screen and back or rotate and flip them about the image
 * center. Matrices are built with Matrix4d.mul, which right-multiplies, so the last factor
 * multiplied in is the first applied to a point. getSignConstant picks the mask that decides
 * whether raw pixel values are read as unsigned.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class InterpolationUtilities {

    public static enum ColorComponent {
        RED, GREEN, BLUE;
    }

    /**
     * Interpolation of two RGB integer components
     *
     * @param distanceToPlus1
     *            weight of the first color
     * @param rgb1
     *            first color
     * @param distancePlus1ToPlus2Power2
     *            weight of the second color
     * @param rgb2
     *            second color
     * @return interpolated color
     */
    public static int colorInterpolation(double distanceToPlus1, int rgb1,
            double distancePlus1ToPlus2Power2, int rgb2) {
        final int r1 = getRGBComponentFromRGBInt(rgb1, ColorComponent.RED);
        final int g1 = getRGBComponentFromRGBInt(rgb1, ColorComponent.GREEN);
        final int b1 = getRGBComponentFromRGBInt(rgb1, ColorComponent.BLUE);
        final int r2 = getRGBComponentFromRGBInt(rgb2, ColorComponent.RED);
        final int g2 = getRGBComponentFromRGBInt(rgb2, ColorComponent.GREEN);
        final int b2 = getRGBComponentFromRGBInt(rgb2, ColorComponent.BLUE);
        // Each channel is the weighted sum truncated toward zero; e.g. weights 0.25 and 0.75 on
        // red 200 and 100 give 50 + 75 = 125.
        final int r = (int) (distanceToPlus1 * r1 + distancePlus1ToPlus2Power2 * r2);
        final int g = (int) (distanceToPlus1 * g1 + distancePlus1ToPlus2Power2 * g2);
        final int b = (int) (distanceToPlus1 * b1 + distancePlus1ToPlus2Power2 * b2);
        return getRGBIntFromRGBComponents(r, g, b);
    }

    /**
     * Linear interpolation of four RGB integer components. Source pixels are
     * arranged like this:
     *
     * <pre>
     *     h01   h11
     *
     *
     *     h00   h10
     * </pre>
     *
     * @param h00
     *            lower left value
     * @param h01
     *            upper left value
     * @param h10
     *            lower right value
     * @param h11
     *            upper right value
     * @param ioDx
     *            weight of the right values
     * @param ioDy
     *            weight of the upper values
     * @param ioDxInv
     *            weight of the left values
     * @param ioDyInv
     *            weight of the lower values
     * @return interpolated color
     */
    public static int colorInterpolation(int h00, int h01, int h10, int h11, double ioDx, double ioDy,
            double ioDxInv, double ioDyInv) {
        final int r1 = getRGBComponentFromRGBInt(h00, ColorComponent.RED);
        final int g1 = getRGBComponentFromRGBInt(h00, ColorComponent.GREEN);
        final int b1 = getRGBComponentFromRGBInt(h00, ColorComponent.BLUE);
        final int r2 = getRGBComponentFromRGBInt(h01, ColorComponent.RED);
        final int g2 = getRGBComponentFromRGBInt(h01, ColorComponent.GREEN);
        final int b2 = getRGBComponentFromRGBInt(h01, ColorComponent.BLUE);
        final int r3 = getRGBComponentFromRGBInt(h10, ColorComponent.RED);
        final int g3 = getRGBComponentFromRGBInt(h10, ColorComponent.GREEN);
        final int b3 = getRGBComponentFromRGBInt(h10, ColorComponent.BLUE);
        final int r4 = getRGBComponentFromRGBInt(h11, ColorComponent.RED);
        final int g4 = getRGBComponentFromRGBInt(h11, ColorComponent.GREEN);
        final int b4 = getRGBComponentFromRGBInt(h11, ColorComponent.BLUE);
        // Blends bottom and top in each column by ioDy, then the two columns by ioDx; with all
        // four weights 0.5 the result is the plain average, e.g. red 0, 100, 100, 200 gives 25 +
        // 75 = 100.
        final int r = (int) (ioDxInv * (ioDyInv * r1 + ioDy * r2) + ioDx
                * (ioDyInv * r3 + ioDy * r4));
        final int g = (int) (ioDxInv * (ioDyInv * g1 + ioDy * g2) + ioDx
                * (ioDyInv * g3 + ioDy * g4));
        final int b = (int) (ioDxInv * (ioDyInv * b1 + ioDy * b2) + ioDx
                * (ioDyInv * b3 + ioDy * b4));
        return getRGBIntFromRGBComponents(r, g, b);
    }

    public static int getRGBComponentFromRGBInt(final int rgb, final ColorComponent component) {
        final int rgbComponent;
        switch (component) {
        case RED:
            rgbComponent = (rgb >> 16) & 0xff;
            break;
        case GREEN:
            rgbComponent = (rgb >> 8) & 0xff;
            break;
        case BLUE:
            rgbComponent = rgb & 0xff;
            break;
        default:
            rgbComponent = 0;
        }
        return rgbComponent;
    }

    /**
     * Combines red, green and blue values to a single int rgb value.
     *
     * @param r
     * @param g
     * @param b
     * @return rgb
     */
    public static int getRGBIntFromRGBComponents(final int r, final int g, final int b) {
        // Alpha is always set to 0xff, and each channel is masked to its low 8 bits before it is
        // shifted into place.
        return 0xff << 24 | ((r & 255) << 16) | (((g & 255) << 8) | (b & 255));
    }

    public static Point3d transform(Matrix4d transformation, Point3d vector,
            Point3d rotationCenter) {
        // Works on a copy, so the caller's point is unchanged; moving the center to the origin
        // first makes the matrix act about rotationCenter.
        final Point3d out = new Point3d(vector);
        out.sub(rotationCenter);
        transformation.transform(out);
        out.add(rotationCenter);
        return out;
    }

    public static boolean isIdentity(Matrix4d trans) {
        final Matrix4d identity = new Matrix4d();
        identity.setIdentity();
        // Compares elements exactly, so a matrix off by rounding, such as 1e-16 in one entry, is
        // not the identity.
        return identity.equals(trans);
    }

    public static Matrix4d getScreenConversionMatrix(PixelDataState pixelDataState,
            DisplayAreaState displayAreaState) {
        final Matrix4d screenShift = new Matrix4d();
        screenShift.setIdentity();
        // Screen shift
        screenShift.m03 = -displayAreaState.getImgTLHC().x;
        screenShift.m13 = -displayAreaState.getImgTLHC().y;
        final Matrix4d screenZoom = new Matrix4d();
        screenZoom.setIdentity();
        // Screen zoom
        screenZoom.m00 = pixelDataState.getCurrentPixelRatioX() * displayAreaState.getZoom();
        screenZoom.m11 = pixelDataState.getCurrentPixelRatioY() * displayAreaState.getZoom();
        final Matrix4d screenTransformation = new Matrix4d();
        screenTransformation.setIdentity();
        // The result is zoom times shift, so a point is shifted by the top-left corner first and
        // then scaled; e.g. corner x 10, pixel ratio 1 and zoom 2 map image x 15 to screen x (15 -
        // 10) * 2 = 10.
        screenTransformation.mul(screenZoom);
        screenTransformation.mul(screenShift);
        return screenTransformation;
    }

    public static Matrix4d getScreenConversionMatrixInverse(PixelDataState pixelDataState,
            DisplayAreaState displayAreaState) {
        final Matrix4d screenShift = new Matrix4d();
        screenShift.setIdentity();
        // Screen shift
        screenShift.m03 = displayAreaState.getImgTLHC().x;
        screenShift.m13 = displayAreaState.getImgTLHC().y;
        final Matrix4d screenZoom = new Matrix4d();
        screenZoom.setIdentity();
        // Screen zoom
        screenZoom.m00 = 1.0 / (pixelDataState.getCurrentPixelRatioX() * displayAreaState.getZoom());
        screenZoom.m11 = 1.0 / (pixelDataState.getCurrentPixelRatioY() * displayAreaState.getZoom());
        final Matrix4d screenTransformation = new Matrix4d();
        screenTransformation.setIdentity();
        // Multiplies in the reverse order of the forward matrix: scale by the reciprocal, then add
        // the corner back, so screen x 10 returns to 10 / 2 + 10 = 15; a zero ratio or zoom gives
        // infinite entries.
        screenTransformation.mul(screenShift);
        screenTransformation.mul(screenZoom);
        return screenTransformation;
    }

    public static Matrix4d getFlipAndRotationMatrix(ImageStateModel imageStateModel) {
        PixelDataState pixelDataState = imageStateModel.getPixelDataState();
        return getFlipAndRotationMatrix(pixelDataState);
    }

    /**
     * Creates a matrix that flips and rotates image points around the image
     * center according to the orientation of the pixel data state.
     *
     * @param pixelDataState
     * @return flip and rotation matrix
     */
    public static Matrix4d getFlipAndRotationMatrix(PixelDataState pixelDataState) {
        // Uses the stored image width and height, not the current ones.
        return getFlipAndRotationMatrix(pixelDataState.getOrientation(), pixelDataState, false);
    }

    public static Matrix4d getFlipAndRotationMatrix(PixelDataState pixelDataState,
            boolean useCurrentWidthAndHeight) {
        return getFlipAndRotationMatrix(pixelDataState.getOrientation(), pixelDataState,
                useCurrentWidthAndHeight);
    }

    private static Matrix4d getFlipAndRotationMatrix(Orientation orientation, PixelDataState pixelDataState,
            boolean useCurrentWidthAndHeight) {
        final Matrix4d orientationMatrix = new Matrix4d();
        orientationMatrix.setIdentity();
        // Half of width and height is the rotation center; double division keeps the fraction, so
        // a width of 511 centers at 255.5.
        final int width = useCurrentWidthAndHeight ? pixelDataState.getCurrentImageWidth()
                : pixelDataState.getImageWidth();
        final int height = useCurrentWidthAndHeight ? pixelDataState.getCurrentImageHeight()
                : pixelDataState.getImageHeight();
        final Matrix4d centerMatrix = new Matrix4d();
        centerMatrix.setIdentity();
        centerMatrix.m03 = -width / 2.0;
        centerMatrix.m13 = -height / 2.0;
        final Matrix4d centerMatrixInverse = new Matrix4d(centerMatrix);
        centerMatrixInverse.invert();
        // The product is centerInverse x rotation x flip x center, so a point is moved to
        // center-relative coordinates, flipped, rotated, then moved back.
        orientationMatrix.mul(centerMatrixInverse);
        // Only positive values are applied; zero or a negative rotation skips this step.
        if (orientation.getRotation() > 0) {
            final int rotCount = orientation.getRotation();
            // The value is taken as degrees and negated; e.g. 90 gives -pi/2, sin -1 and cos about
            // 0, so a centered (x, y) becomes (y, -x).
            final double angle = -rotCount * Math.PI / 180;
            final double sin = Math.sin(angle);
            final double cos = Math.cos(angle);
            final Matrix4d rot = new Matrix4d();
            rot.setIdentity();
            rot.m00 = cos;
            rot.m01 = -sin;
            rot.m10 = sin;
            rot.m11 = cos;
            orientationMatrix.mul(rot);
        }
        if (orientation.isFlipped()) {
            final Matrix4d flip = new Matrix4d();
            flip.setIdentity();
            // Negates x only, mirroring left to right about the center.
            flip.m00 = -1;
            orientationMatrix.mul(flip);
        }
        orientationMatrix.mul(centerMatrix);
        return orientationMatrix;
    }

    /**
     * The mask is ANDed with raw values: 0xFF reads bytes as 0..255, 65535 reads shorts as
     * 0..65535, and -1 keeps all bits so values stay signed; e.g. byte -2 gives 254 or -2.
     * InterpolationClipping.updateMinMax uses it, and Interpolator takes the flag from params[1],
     * defaulting to true.
     */
    public static int getSignConstant(Interpolatible.Type type, boolean handleDataUnsigning) {
        switch(type) {
            case BYTE:
            case INTEGER:
                return (handleDataUnsigning) ? 0xFF : -1;   //255 or SIGNED
            case SHORT:
                return (handleDataUnsigning) ? 65535 : -1;   //65535 or SIGNED
            default: return 0;
        }
    }

}
