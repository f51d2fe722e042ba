/*
 * Lets a right-button horizontal drag over an ImageViewport step through the series of the time
 * series that holds the viewport's image. A press records the drag origin, looks up the time
 * series and derives the pixel distance per step from the viewport width. Later drag events
 * measure horizontal travel from that origin, pick a target series, show the image at the same
 * position in it and dispatch an INDEX_CHANGED event. Drags depend on fields set by a press, so a
 * press must come first.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomSeries;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesEvent;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SeriesDragHandler extends MouseAdapter {

    /**
     * number to scroll rasterized at as a maximum amount
     */
    private int scrollLimit = 50;

    /**
     * action will be triggered for each moveSize pixels dragged
     */
    private double moveSize;

    /**
     * The time series fetched on the last right-button press; drags search and switch within it.
     */
    private TimeSeries dragList;

    /**
     * Records the start point in component coordinates
     */
    private Point dragOrigin;

    private static final int MAX_STEP = 50;

    /** {@inheritDoc} */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {

            if (e.getSource() instanceof ImageViewport) {
                super.mouseDragged(e);

                // Only horizontal travel counts, positive to the right.
                int d = e.getX() - dragOrigin.x;
                int imageIndex = -1;
                int seriesIndex = -1;

                final ImageViewport viewport = (ImageViewport) e.getSource();
                final DicomImage image = viewport.getViewportModel().getDicomInformation();

                // Finds the series holding the current image and the image's position in it; the
                // image keeps that position in the target series.
                for (final DicomSeries series : dragList) {
                    imageIndex = series.indexOf(image);
                    if (imageIndex != -1) {
                        seriesIndex = dragList.indexOf(series);
                        break;
                    }
                }

                if (imageIndex != -1) {

                    // TODO walking direction?
                    if (d > moveSize || d < -moveSize) {
                        
                        int newSeriesIndex = computeTargetIndex(d, seriesIndex, image);
                        // At the first or last series no switch happens and the origin is kept, so
                        // travel keeps adding up.
                        if(newSeriesIndex<0)  return;
                        
                        final DicomImage newImage = dragList.get(newSeriesIndex).getImage(imageIndex);

                        // A target series with too few images yields no image and no switch, but
                        // the origin is still reset below.
                        if (newImage != null) {
                            viewport.getViewportModel().getViewingSectionModel().setImageCollection(dragList.get(newSeriesIndex));
                            viewport.getViewportModel().setDicomInformation2(newImage, newImage.getImageState());

                            TimeSeriesEvent event = new TimeSeriesEvent(TimeSeriesEvent.TimeSeriesEventType.INDEX_CHANGED);
                            event.setIndex(newSeriesIndex);
                            EventRegistry.dispatch(event);
                        }

                        // Resetting the origin means the next switch needs another full moveSize
                        // of travel.
                        dragOrigin = e.getPoint();
                    }
                }
            }
        }
    }

    private int computeTargetIndex(int dragDist, int currentIndex, DicomImage image) {
        int returnValue=currentIndex;
        // Counts whole steps of moveSize, truncated toward zero. Example: with moveSize 20, a drag
        // of 45 from series 1 of 5 gives step 2 and target 3; the same drag from series 4 gives -1
        // because no later series exists.
        int step = (int)(dragDist / moveSize);
        
        returnValue+=step;
        
        if(dragDist > moveSize) {
            if(currentIndex+1<dragList.size()) {
                returnValue=clampIndex(returnValue, image);
            } else {
                returnValue=-1;
            }
        } else if(dragDist < -moveSize) {
            if(currentIndex-1>=0) {
                returnValue=clampToZero(returnValue);
            } else {
                returnValue=-1;
            }
        }
        return returnValue;
    }

    private int clampIndex(int returnValue, DicomImage image) {  
        // Looks up the image's time series again and caps the target at its last index.
        int size = seriesForImage(image).size();
        if (returnValue > size-1) {
            return  size-1;
        } else {
            return returnValue;
        }
        
    }
    
    private int clampToZero(int returnValue) {
        if (returnValue < 0) {
            return 0;
        } else  {
            return returnValue;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (SwingUtilities.isRightMouseButton(e)) {
            if (e.getSource() instanceof ImageViewport) {
                dragOrigin = e.getPoint();
                final ImageViewport viewport = (ImageViewport) e.getSource();
                dragList = seriesForImage(viewport.getViewportModel().getDicomInformation());

                moveSize = computeStepSize(viewport.getWidth(), dragList.size());
            }
        }
    }

    /**
     * Looks up the time series the given image belongs to.
     * @param img the image
     * @return TimeSeries 
     */
    protected TimeSeries seriesForImage(DicomImage img) {
        return TimeSeriesManager.getInstance().getTimePoints(img);
    }

    private double computeStepSize(double width, double seriesCount) {
        // our moveSize should maximally be scrollLimit
        double intersectWidth = (width * 0.6) / seriesCount;
        if (intersectWidth > scrollLimit) {
            intersectWidth = scrollLimit;
        }
        return intersectWidth;
    }
}
