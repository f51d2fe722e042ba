/*
 * Recomputes the corners of a zoomed display rectangle when the screen size changes, so that empty
 * space around the image is trimmed from one axis and an image aligned to the left or right stays
 * on that edge. The core overload works only on the corner points and the default corners, and
 * changes the points in place. The other overloads get those defaults from an ImageStateModel or
 * from the image size. They then hand the adjusted corners to a DisplayAreaState, after setting
 * the screen size and, if needed, aligning.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class DisplayedAreaUtils {

    public static void adjustDisplayedArea(ImageStateModel imageStateModel, Dimension newScreenSize) {

        adjustDisplayedArea(imageStateModel.getZoomValues().getImgTLHC(),
                imageStateModel.getZoomValues().getImgBRHC(),imageStateModel,newScreenSize);
    }

    public static void adjustDisplayedArea(Point2D.Double tlhc, Point2D.Double brhc, ImageStateModel imageStateModel, Dimension newScreenSize) {

        int imageWidth= imageStateModel.getPixelDataState().getCurrentImageWidth();
        Point2D.Double dtlhc=imageStateModel.getZoomValues().getDefaultTLHC();
        Point2D.Double dbrhc=imageStateModel.getZoomValues().getDefaultBRHC();
        int imageAlignment = imageStateModel.getZoomValues().getImageAlignment();

        // The tlhc and brhc points are changed in place here, and those same objects are later
        // passed to setDisplay.
        boolean shouldDoAlign= adjustDisplayedArea(tlhc, brhc, dtlhc, dbrhc, imageWidth, imageAlignment);

        // The screen size is set before doAlign and setDisplay, so both of them work against the
        // new screen.
        imageStateModel.getZoomValues().setScreenSize(newScreenSize, false);

        // alignment 1 = left, 2 = right
        if(shouldDoAlign && (imageAlignment == 1 || imageAlignment == 2)) {
            imageStateModel.getZoomValues().doAlign();
        }
        imageStateModel.getZoomValues().setDisplay(tlhc,brhc,false);
    }

    /**
     * Returns true when the aligned edge was within one percent of the image width and the
     * opposite corner was reset. Example: with a width of 250 the tolerance is 2, so a tlhc.x of
     * 1.5 under left alignment resets brhc.x to the default right edge.
     */
    public static boolean adjustDisplayedArea(Point2D.Double tlhc, Point2D.Double brhc, Point2D.Double defaultTlhc, Point2D.Double defaultBrhc, int imageWidth, int imageAlignment) {


        boolean shouldDoAlign = false;
        int onePercentWidth = imageWidth/100;
        if (onePercentWidth == 0) {
            onePercentWidth = 1;
        }
        if (imageAlignment == 1
                && Math.abs(tlhc.x) <= onePercentWidth) {
            brhc.x = defaultBrhc.x;
            shouldDoAlign = true;
        } else if (imageAlignment == 2
                && Math.abs(brhc.x - imageWidth) <= onePercentWidth) {
            tlhc.x = defaultTlhc.x;
            shouldDoAlign = true;
        }
        // Each margin is how far a corner lies outside the default area. Example: default
        // (0,0)-(100,100) with corners (-10,-5)-(110,105) gives left 10, right 10, top 5 and
        // bottom 5.
        double margin_top = tlhc.y < defaultTlhc.y ? (defaultTlhc.y - tlhc.y) : 0;
        double margin_left = tlhc.x < defaultTlhc.x ? (defaultTlhc.x - tlhc.x) : 0;
        double margin_right = brhc.x > defaultBrhc.x ? (brhc.x - defaultBrhc.x) : 0;
        double margin_bottom = brhc.y > defaultBrhc.y ? (brhc.y - defaultBrhc.y) : 0;

        /*A margin only counts when both opposite sides have one*/
        if (margin_top == 0) {
            margin_bottom = 0;
        }
        if (margin_left == 0) {
            margin_right = 0;
        }
        if (margin_right == 0) {
            margin_left = 0;
        }
        if (margin_bottom == 0) {
            margin_top = 0;
        }

        /*Shrink the axis with the larger common margin*/
        double margin_min_x = Math.min(margin_left, margin_right);
        double margin_min_y = Math.min(margin_top, margin_bottom);

        // In the example the x margin is 10 and the y margin is 5, so x shrinks to 0..100 while y
        // stays at -5..105. When the two margins are equal, nothing changes.
        if (margin_min_x != margin_min_y) {
            if (margin_min_x > margin_min_y) {
                tlhc.x += margin_min_x;
                brhc.x -= margin_min_x;
            } else {
                tlhc.y += margin_min_y;
                brhc.y -= margin_min_y;

            }
        }
        return shouldDoAlign;
    }

    /**
     * Alignment 0 matches neither branch, so no edge is reset, and the alignment result is
     * discarded.
     */
    public static void adjustDisplayedArea(Point2D.Double tlhc, Point2D.Double brhc, int imageWidth, int imageHeight) {
        Point2D.Double dtlhc = new Point2D.Double(0, 0);
        Point2D.Double dbrhc = new Point2D.Double(imageWidth, imageHeight);
        adjustDisplayedArea(tlhc, brhc, dtlhc, dbrhc, imageWidth, 0);
    }
    
    /**
     * Works on a standalone DisplayAreaState instead of a model, using the full image as the
     * default area.
     */
    public static void adjustDisplayedArea(Point2D.Double tlhc,Point2D.Double brhc, Dimension imageSize,Dimension screenSize,double pixelRatioX,double pixelRatioY,int imageAlignment, boolean doAlign) {

        DisplayAreaState das=new DisplayAreaState(imageSize.width,imageSize.height,pixelRatioX,pixelRatioY);
        das.setScreenSize(screenSize);
        das.setImageAlignment(imageAlignment);
        adjustDisplayedArea(tlhc,brhc,imageSize.width,imageSize.height);
        if (doAlign) {
            das.doAlign();
        }

        // DisplayAreaState may alter the corners, so its values are copied back into the caller's
        // points.
        das.setDisplay(tlhc,brhc);
        // set the result in the given points
        tlhc.x=das.getImgTLHC().x;
        tlhc.y=das.getImgTLHC().y;
        brhc.x=das.getImgBRHC().x;
        brhc.y=das.getImgBRHC().y;
    }

}
