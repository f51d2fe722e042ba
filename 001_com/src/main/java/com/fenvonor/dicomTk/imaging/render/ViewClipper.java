package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Keeps the displayed image area inside the default bounds of a display area.
 */
public class ViewClipper {

    /**
     * Clips the image's current display area to the given screen size.
     */
    public static void clipImageToView(final ImageState image, final Dimension screenSize) {
        clipPointsToView(image.getDisplayArea().getTopLeft(),
                         image.getDisplayArea().getBottomRight(), image, screenSize);
    }

    /**
     * Clips the given corners against the default corners of the image's display area
     * and stores them back into the display area.
     */
    public static void clipPointsToView(final Point2D.Double topLeft,
                                        final Point2D.Double bottomRight,
                                        final ImageState image,
                                        final Dimension screenSize) {
        // Keeps the visible fragment of the image inside the default bounds; topLeft and
        // bottomRight are changed in place and are the result.
        final int viewWidth = image.getPixelDataState().getViewWidth();
        final Point2D.Double defaultTopLeft = image.getDisplayArea().getDefaultTopLeft();
        final Point2D.Double defaultBottomRight = image.getDisplayArea().getDefaultBottomRight();
        final int alignment = image.getDisplayArea().getAlignment();

        // After clipSegment, topLeft and bottomRight contain new values.
        final boolean changed = clipSegment(topLeft, bottomRight, defaultTopLeft,
                                            defaultBottomRight, viewWidth, alignment);

        image.getDisplayArea().updateScreenSize(screenSize, false);

        if ((changed) && (alignment == 1 || alignment == 2)) {

            image.getDisplayArea().markAlignmentPending();
        }
        image.getDisplayArea().setNormalizedBoundsNotify(topLeft, bottomRight, false);
    }

    /**
     * Keeps the visible fragment of the image inside the default bounds.
     *
     * @return {@code true} if the segment was repositioned because of the alignment.
     */
    public static boolean clipSegment(final Point2D.Double topLeft,
                                      final Point2D.Double bottomRight,
                                      final Point2D.Double defaultTopLeft,
                                      final Point2D.Double defaultBottomRight,
                                      final int viewWidth, final int alignment) {
        boolean positioned = false; // Was the image segment repositioned?
        final int minPixel = 100;
        // Integer division: a view width of 512 gives a tolerance of 5 pixels, while any width
        // below 100 gives 0.
        int limit = viewWidth / minPixel; // Tolerance of one percent of the view width
        // Widths under 100 would otherwise need an exact edge match, so the tolerance is at least
        // one pixel.
        if (limit == 0) {
            limit = 1;
        }

        // With alignment 1 or 2 and the image at the matching edge, the opposite side snaps to its default.
        if (alignment == 1 && Math.abs(topLeft.x) <= limit) {
            bottomRight.x = defaultBottomRight.x;
            positioned = true;
        } else if (alignment == 2
                   && Math.abs(bottomRight.x - viewWidth) <= limit) {
            topLeft.x = defaultTopLeft.x;
            positioned = true;
        }

        // Deviations are never negative and only measure how far a corner lies outside its
        // default, never inside.
        double deviationTop = (topLeft.y < defaultTopLeft.y
                               ? (defaultTopLeft.y - topLeft.y)
                               : 0);
        double deviationLeft = (topLeft.x < defaultTopLeft.x
                                ? (defaultTopLeft.x - topLeft.x)
                                : 0);
        double deviationRight = (bottomRight.x > defaultBottomRight.x
                                 ? (bottomRight.x - defaultBottomRight.x)
                                 : 0);
        double deviationBottom = (bottomRight.y > defaultBottomRight.y
                                  ? (bottomRight.y - defaultBottomRight.y)
                                  : 0);

        // A deviation only counts if the opposite side deviates as well.
        if (deviationTop == 0) {
            deviationBottom = 0;
        }

        if (deviationLeft == 0) {
            deviationRight = 0;
        }

        if (deviationRight == 0) {
            deviationLeft = 0;
        }

        if (deviationBottom == 0) {
            deviationTop = 0;
        }

        // Only the overlap of both sides is removed, e.g. left 10 and right 4 give deltaX 4.
        double deltaX = Math.min(deviationLeft, deviationRight);
        double deltaY = Math.min(deviationTop, deviationBottom);

        // Shrink the segment along the axis with the larger deviation.
        if (deltaX != deltaY) {

            if (deltaX > deltaY) {
                topLeft.x += deltaX;
                bottomRight.x -= deltaX;
            } else {
                topLeft.y += deltaY;
                bottomRight.y -= deltaY;
            }
        }

        return positioned;
    }

    /**
     * Clips the segment against bounds built from the given width and height.
     */
    public static void clipToRange(final Point2D.Double topLeft,
                                   final Point2D.Double bottomRight, final int width,
                                   final int height) {
        // Alignment 0 matches neither snap branch, so only the deviation shrink applies and the
        // returned flag is always false.
        clipSegment(topLeft, bottomRight, new Point2D.Double(0, 0),
                     new Point2D.Double(width, height), width, 0);
    }

    /**
     * Clips the corners and maps them through a new DisplayAreaState built for the given sizes,
     * then writes the resulting corners back into topLeft and bottomRight.
     */
    public static void transformAndClip(final Point2D.Double topLeft,
                                        final Point2D.Double bottomRight,
                                        final Dimension screenSize, final Dimension pixelDataSize,
                                        final double oppositeRatio, final double diagonalRatio,
                                        final int alignment, final boolean markForAlignment) {
        final DisplayAreaState da = new DisplayAreaState(screenSize.width, screenSize.height, oppositeRatio,
                                                   diagonalRatio);

        da.setScreenSize(pixelDataSize);
        da.setAlignment(alignment);

        // Clipping comes before setNormalizedBounds, so the temporary display area receives the
        // clipped corners.
        clipToRange(topLeft, bottomRight, screenSize.width, screenSize.height);

        if (markForAlignment) {
            da.markAlignmentPending();
        }
        da.setNormalizedBounds(topLeft, bottomRight);

        // The mapped corners are copied into the caller's points, which serve as the output of
        // this method.
        topLeft.x = da.getTopLeft().x;
        topLeft.y = da.getTopLeft().y;
        bottomRight.x = da.getBottomRight().x;
        bottomRight.y = da.getBottomRight().y;
    }

}
