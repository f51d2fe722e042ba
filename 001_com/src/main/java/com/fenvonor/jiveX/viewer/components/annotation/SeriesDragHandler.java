/*
 * Steps a viewport through the collections of a time series when the user drags horizontally with
 * the right mouse button. The press fixes the start point, the series for the shown image and the
 * pixel distance per step. Each drag finds which collection holds the current image and turns the
 * horizontal distance into a target collection index. It then shows the same frame position from
 * that collection and restarts measuring from the current point.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SeriesDragHandler extends MouseAdapter {

	private static final int MAX_STEP = 50;
	private int maxStep = MAX_STEP;
	private Point dragStart;
	private TimeSeries seriesList;
	/**
	 * Pixels of horizontal drag per series step, recomputed on each right-button press.
	 */
	private double pixelsPerIndex;
	
	@Override
	public void mouseDragged(MouseEvent e)  {
		if( !SwingUtilities.isRightMouseButton(e) ||!( e.getSource() instanceof ImageViewport))
		    return;
		
		super.mouseDragged(e);
		
		int dragAmount = e.getX() - dragStart.x;
		int frameIndex = -1; 
		int seriesIndex = -1;
		
		ImageViewport p = (ImageViewport ) e.getSource();
		DicomImage image = p.getModel().getDicomInformation();
		// The collection that holds the current image gives both the frame position inside it and
		// the series index to step from.
		for ( ImageCollection seriesElement : seriesList ){
			frameIndex = seriesElement.getIndexOf(image.getImageStateModel().getDicomInformation());
			if( frameIndex != -1 ){
				seriesIndex = seriesList.indexOf(seriesElement);
				break;
			}
		}
				
        // Nothing happens until the drag exceeds one step in either direction, and dragStart stays
        // put so smaller moves add up.
        if (frameIndex != -1 && (dragAmount > pixelsPerIndex || dragAmount < -pixelsPerIndex)) {
            int scrollAmount = computeTargetIndex(dragAmount, seriesIndex, image);
            if (scrollAmount < 0) {
                return;
            }
            scrollToImage(frameIndex, p, scrollAmount);
            dragStart = e.getPoint();
        }
	}
	
    void scrollToImage(int index, ImageViewport model, int scrollAmount) {

        // If the target collection has no image at this frame position, the viewport is left
        // unchanged and no event is sent.
        DicomImage newImage = seriesList.get(scrollAmount).getImage(index);

        if (newImage != null) {
            model.getModel().getViewingSection().setImageCollection(seriesList.get(scrollAmount));
            model.getModel().setDicomInformation(newImage, newImage.getImageState());

            TimeNavigationEvent navigationEvent = new TimeNavigationEvent(TimeNavigationEvent.EventType.INDEX_CHANGED);
            navigationEvent.setTimePointCount(scrollAmount);
            navigationEvent.setSource(model.getModel());
            EventRegistry.dispatch(navigationEvent);
        }
    }

    private int computeTargetIndex(int dragAmount, int seriesIndex, DicomImage image) {
        // Truncating division counts whole steps toward zero. With 50 pixels per step and index 2,
        // a drag of +120 targets 4 and a drag of -130 targets 0. A step past the last or the first
        // collection returns -1.
        int scrollAmount = seriesIndex + (int) (dragAmount / pixelsPerIndex);
        if (dragAmount > pixelsPerIndex && seriesIndex + 1 < seriesList.size()) {
            return clampToSeriesSize(scrollAmount, image);
        } else if (dragAmount < -pixelsPerIndex && seriesIndex - 1 >= 0) {
            return clampNonNegative(scrollAmount);
        } else {
            return -1;
        }
    }

    private int clampToSeriesSize(int scrollAmount, DicomImage image) {
        // The upper bound comes from a fresh lookup of the image's series, not from the list
        // stored on press.
        int imagesPerTimePoint = getSeriesList(image).size();
        if (scrollAmount > imagesPerTimePoint - 1) {
            return imagesPerTimePoint - 1;
        }
        return scrollAmount;
    }

    private int clampNonNegative(int scrollAmount) {
        return scrollAmount < 0 ? 0 : scrollAmount;
    }
	
	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if( SwingUtilities.isRightMouseButton(e) && (e.getSource() instanceof ImageViewport)){
			dragStart = e.getPoint();
			ImageViewport p = (ImageViewport) e.getSource();
			DicomImage image = p.getModel().getDicomInformation();

			seriesList = getSeriesList(image);
			pixelsPerIndex = computeStep(p.getWidth(), seriesList.size());
		}
	}

    protected TimeSeries getSeriesList(DicomImage image) {
        return TimeSeriesManager.getInstance().findTimeSeries(image);
	}

	private double computeStep(double w, double nImages) {
		// Spreads 60% of the width over the collections, capped at maxStep. 500 pixels over 5
		// collections gives 60, which is capped to 50; 300 pixels over 10 gives 18.
		double step = w * 0.6 / nImages;
		if( step > maxStep) {
		    step = maxStep;
		}
		return step;
	}

    Point getDragStart() {
        return dragStart;
    }
}
