/*
 * Drives transformed resampling: each destination pixel is carried through the image state's
 * transform about a centre point, then scaled into display-area coordinates, and the subclass's
 * interpolateAt writes the sample. prepare must first receive an ImageState so that model and its
 * own copy of the transform are set, because interpolateTransformable and mapToSource both read
 * model's display area. A static switch chooses between mapping every pixel exactly through
 * mapToSource and mapping three corners, then stepping linearly along rows and columns. Only the
 * stepping path sets the clip region. All three array types go through the same Object-based path,
 * and interpolateAt handles the element type.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public abstract class PixelReplicationTransform extends AbstractInterpolator
{
    /**
     * Read once at class load from the named system property, and false when it is absent;
     * setUseNonInterpolatedTransformation changes it for every instance.
     */
    protected static boolean useNonInterpolatedTransformation = Boolean.getBoolean(
        "jx.vb.thread.Interpolation.useNonInterpolatedTransformation"
    );
    /**
     * Replaced by bindArguments with a clone of the model's transform, so this interpolator works
     * on its own matrix.
     */
    protected Matrix4d transform = new Matrix4d();
    protected ImageState model;

    @Override
    protected void prepare(Object... args) {
        bindArguments( args );
    }

    protected void bindArguments(Object[] args) {
        // Missing or empty arguments leave model and transform unchanged, and so does a first
        // argument of any other type.
        if ( args == null || args.length <= 0 ) {
            return;
        }

        Object arg = args[0];
        if ( arg instanceof ImageState ) {
            model = ( ImageState ) arg;
            transform = ( Matrix4d ) model.getTransform().clone();
        }
    }

    protected Point3d transformPoint(Point3d point, Point3d center) {
        return InterpolationUtils.transformAround( transform, point, center );
    }

    protected void interpolateTransformable(
        Object src, Dimension srcDim, Rectangle2D.Double srcRect,
        Object dest, Dimension destDim, Rectangle destRect
    )
    {
        DisplayAreaState das = model.getDisplayArea();
        int displayAreaWidth = das.getWidth();
        int displayAreaHeight = das.getHeight();

        // Destination extent of the display area at its pixel size, truncated; e.g. width 512 at
        // pixel size 0.5 gives 1024.
        int optimizedWidth = ( int ) ( displayAreaWidth * 1 / das.getPixelSizeX() );
        int optimizedHeight = ( int ) ( displayAreaHeight * 1 / das.getPixelSizeY() );

        Dimension srcModelDim = new Dimension( displayAreaWidth, displayAreaHeight );
        Rectangle2D.Double srcModelRect = new Rectangle2D.Double( 0, 0, displayAreaWidth, displayAreaHeight );
        Rectangle destModelRect = new Rectangle( destRect.x, destRect.y, optimizedWidth, optimizedHeight );

        // The transform is applied around this point, which is the middle of the model rectangle
        // in destination coordinates.
        final Point3d center = new Point3d(
            destModelRect.x + destModelRect.width / 2d,
            destModelRect.y + destModelRect.height / 2d,
            0
        );

        // invW turns a destination offset into a 0..1 fraction; w1 is source pixels per
        // destination pixel, which is 0.5 in the 512/1024 example.
        double invW = 1.0 / (double) destModelRect.width;
        double invH = 1.0 / (double) destModelRect.height;
        double w1 = srcModelRect.width * invW;
        double h1 = srcModelRect.height * invH;

        RectangleClipRegion clipRegion = getClipRegion();

        final long start = System.currentTimeMillis();
        // Exact path: one full mapToSource call for every destination pixel.
        if ( useNonInterpolatedTransformation ) {
            for (int y = 0; y < destDim.height; y++) {
                for (int x = 0; x < destDim.width; x++) {
                    Point3d point = mapToSource( destModelRect, center, w1, h1, invW, invH, x, y );
                    interpolateAt( src, srcModelDim, point.x, point.y, dest, destDim, x, y );
                }
            }
            final long finish = System.currentTimeMillis();

            logger.debug(
                "InterpolatorTransformable.interpolateTransformable(): PURE transformation in " + ( finish - start ) +
                "ms."
            );
        } else {
            // map three destination corners and step linearly between them
            Point3d pointA = new Point3d( 0, 0, 0 );
            Point3d pointB = new Point3d( destDim.width, 0, 0 );
            Point3d pointC = new Point3d( 0, destDim.height, 0 );

            // Corners B and C lie one past the last column and the last row, so dividing their
            // differences by width and height below gives the step per pixel.
            Point3d dA = mapToSourceByPoint( destModelRect, center, w1, h1, invW, invH, pointA );
            Point3d dB = mapToSourceByPoint( destModelRect, center, w1, h1, invW, invH, pointB );
            Point3d dC = mapToSourceByPoint( destModelRect, center, w1, h1, invW, invH, pointC );

            // The clip region receives the model rectangle's corners carried through the inverse
            // transform about the same centre, the opposite direction to the pixel mapping.
            if ( clipRegion != null ) {
                Point3d clipA = new Point3d( destModelRect.x, destModelRect.y, 0 );
                Point3d clipB = new Point3d( destModelRect.x + ( double ) destModelRect.width, destModelRect.y, 0 );
                Point3d clipC = new Point3d( destModelRect.x, destModelRect.y + ( double ) destModelRect.height, 0 );

                // The copy is inverted, so transform itself is left unchanged.
                Matrix4d invM = new Matrix4d( transform );
                invM.invert();
                clipRegion.setPoints(
                    InterpolationUtils.transformAround(
                        invM, new Point3d( clipA.x, clipA.y, 0 ), center
                    ),
                    InterpolationUtils.transformAround(
                        invM, new Point3d( clipB.x, clipB.y, 0 ), center
                    ),
                    InterpolationUtils.transformAround(
                        invM, new Point3d( clipC.x, clipC.y, 0 ), center
                    )
                );
            }

            // v1 and v2 are the source step per destination column, and w2 and h2 the source step
            // per destination row; e.g. a source span of 256 across 512 columns gives v1 = 0.5.
            double v1 = (dB.x - dA.x) / destDim.width;
            double v2 = (dB.y - dA.y) / destDim.width;
            double w2 = (dC.x - dA.x) / destDim.height;
            double h2 = (dC.y - dA.y) / destDim.height;

            double rA = dA.x;
            double rB = dA.y;
            // Each row starts from the running row origin, and the column step is added after
            // every pixel.
            for (int y = 0; y < destDim.height; y++) {
                double cA = rA;
                double cB = rB;
                for (int x = 0; x < destDim.width; x++) {
                    interpolateAt( src, srcModelDim, cA, cB, dest, destDim, x, y );
                    cA += v1;
                    cB += v2;
                }
                rA += w2;
                rB += h2;
            }

            final long finish = System.currentTimeMillis();

            logger.debug(
                "InterpolatorTransformable.interpolateTransformable(): INTERPOLATED transformation in "
                + ( finish - start ) + "ms."
            );
        }
    }

    protected Point3d mapToSourceByPoint(
        Rectangle destModelRect, Point3d center, double w1, double h1, double invW, double invH, Point3d point
    )
    {
        return mapToSource( destModelRect, center, w1, h1, invW, invH, point.x, point.y );
    }

    protected Point3d mapToSource(
        Rectangle destModelRect, Point3d center, double w1, double h1, double invW, double invH, double x, double y
    )
    {
        // The display area is read again on each call, so model must already be bound.
        DisplayAreaState das = model.getDisplayArea();
        int displayAreaWidth = das.getWidth();
        int displayAreaHeight = das.getHeight();

        // The point is moved through transform about center while still in destination space,
        // before the scaling below.
        Point3d srcPoint = transformPoint( new Point3d( x, y, 0 ), center );
        Point3d point = new Point3d( srcPoint.x, srcPoint.y, 0 );

        // The offset from the model rectangle is turned into a fraction by invW, then into
        // display-area pixels; e.g. offset 512 with width 1024 and display width 512 gives 256.
        point.x = ((point.x - destModelRect.x) * invW) * displayAreaWidth;
        point.y = ((point.y - destModelRect.y) * invH) * displayAreaHeight;

        // Half-pixel centring: 256 becomes 256 + 0.25 - 0.5 = 255.75 for w1 = 0.5.
        point.x = point.x + 0.5d * w1 - 0.5d;
        point.y = point.y + 0.5d * h1 - 0.5d;

        return point;
    }

    /**
     * Implementations sample src at the fractional position (sx, sy) within srcDim and write dest
     * at x + y * destDim.width.
     */
    protected abstract void interpolateAt(
        Object src, Dimension srcDim, double sx, double sy,
        Object dest, Dimension destDim,
        int x, int y
    );

    @Override
    public InterpolationMode getType() {
        return InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
    }

    @Override
    protected void applyToBytes(
        byte[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        byte[] dest, Dimension destDim, Rectangle destRect,
        int dstStartRow, int dstEndRow
    )
    {
        // All three element types share interpolateTransformable, and the source size it uses
        // comes from model's display area.
        interpolateTransformable( src, srcDim, srcRect, dest, destDim, destRect );
    }

    @Override
    protected void applyToShorts(
        short[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        short[] dest, Dimension destDim, Rectangle destRect,
        int dstStartRow, int dstEndRow
    )
    {
        interpolateTransformable( src, srcDim, srcRect, dest, destDim, destRect );
    }

    @Override
    protected void applyToInts(
        int[] src, Dimension srcDim, Rectangle2D.Double srcRect,
        int[] dest, Dimension destDim, Rectangle destRect,
        int dstStartRow, int dstEndRow
    )
    {
        interpolateTransformable( src, srcDim, srcRect, dest, destDim, destRect );
    }

    public static void setUseNonInterpolatedTransformation(boolean useNonInterpolatedTransformation) {
        PixelReplicationTransform.useNonInterpolatedTransformation = useNonInterpolatedTransformation;
    }

    /**
     * Returns a limited to [min, max]; if min is greater than max the result is max.
     */
    int clamp(int min, int max, int a) {
        return Math.min(Math.max(a, min), max);
    }

    /**
     * True when x2 and y2 are not negative and x and y are below the source width and height; the
     * two pairs are checked separately, so the caller chooses which coordinates bound each side.
     */
    boolean isInside(Dimension srcDim, int x2, int y2, int x, int y) {
        return (
            x2 >= 0 && x < srcDim.width &&
            y2 >= 0 && y < srcDim.height
        );
    }
}
