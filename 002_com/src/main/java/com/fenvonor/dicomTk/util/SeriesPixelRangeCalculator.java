package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.imaging.lut.LUTProcessor;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.util.Iterator;

/**
 * Objects of this class are used to calculated the range for the Series which is the window 
 * between the smallest grayvalue in the whole series and the largest grayvalue in the whole series. 
 *
 */
public class SeriesPixelRangeCalculator{

    /**
     * An instance of this class is used to calculated the range for the Series which is the window 
     * between the smallest grayvalue in the whole series and the largest grayvalue in the whole series.
     */
    public SeriesPixelRangeCalculator(){
        
    }

    public PixelRange getSeriesPixelRange(ImageCollection series){
        // Bounds start inverted so that the first image replaces them. An empty series returns
        // them unchanged. The constructor leaves optimised false, and the setters below never
        // recompute it.
        PixelRange pixelRangeBounding = new PixelRange(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        
        // Only each image's original state is consulted, so later changes to an image's state do
        // not move the series range.
        Iterator<DicomInformation> imageInSeries = series.getList().iterator();
        while ( imageInSeries.hasNext() ) {
        	DicomInformation info = imageInSeries.next();	
            PixelRange thisImagePixelRange = getOriginalPixelRange(info);
            
            // Each of the four values is widened on its own, so the inner values may come from
            // different images.
            if (thisImagePixelRange.getSmallest() < pixelRangeBounding.getSmallest()) {
            	pixelRangeBounding.setSmallest(thisImagePixelRange.getSmallest());
            }
            
            if (thisImagePixelRange.getAfterSmallest() < pixelRangeBounding.getAfterSmallest()) {
            	pixelRangeBounding.setAfterSmallest(thisImagePixelRange.getAfterSmallest());
            }
             
            if (thisImagePixelRange.getLargest() > pixelRangeBounding.getLargest()) {
            	pixelRangeBounding.setLargest(thisImagePixelRange.getLargest());
            }

            if (thisImagePixelRange.getBeforeLargest() > pixelRangeBounding.getBeforeLargest()) {
            	pixelRangeBounding.setBeforeLargest(thisImagePixelRange.getBeforeLargest());
            }
        }
        return pixelRangeBounding;
	}
	
	/**
	 * This method is used to calculate a default DICOM-Window for an Image-collection (calculation of the smallest and largest
	 * grayvalue with the help of the HistogramOffset) without decompressing the images. The pixelStatus ist directly read out of the 
	 * imageStateModels assigned to the DicomInformation-Objects which are stored in the given ImageCollection-object.
	 *
	 * @param series The ImageCollection-object which stores the input DICOM-input information.
	 * @param histogramOffset A HistogramOffset-object which stores the mapping from lower and upper grayvalue of the histogram.
	 * With the percentaged in the HistogramOffset-object the grayvalues can be calculated on account the difference between the largest 
	 * and smallest original grayvalue of the image provides calculated.

	 * @return DicomWindow - The default DICOM-Window-object for the ImageCollection-object.
	 */
	public DicomWindow getSeriesDicomWindow(ImageCollection series, HistogramOffset histogramOffset){
		PixelRange pixelRangeBounding = getSeriesPixelRange(series);
		
		// calculate the upper and lower values of the outerbound.
		double lowerLimit = (histogramOffset.getLower() / 100d);
		// Both limits are percentages of the series range, measured up from smallest. Example:
		// -1000..3000 with lower 5 and upper 95 gives a range of 4000, lower -800 and upper 2800.
		double upperLimit = histogramOffset.getUpper() / 100d;
		double dicomWindowRange = (double)pixelRangeBounding.getLargest() - (double)pixelRangeBounding.getSmallest();
		double dicomWindowLower = (double)pixelRangeBounding.getSmallest() + lowerLimit * dicomWindowRange;
		double dicomWindowUpper = (double)pixelRangeBounding.getSmallest() + upperLimit * dicomWindowRange; 

		// calculate the window-center and window-width values (NUK-like).
		double dicomWindowCenter = LUTProcessor.getNUKWindowCenter(dicomWindowLower, dicomWindowUpper);
		double dicomWindowWidth = LUTProcessor.getNUKWindowWidth(dicomWindowLower, dicomWindowUpper);
		
		DicomWindow dicomWindow = new DicomWindow(dicomWindowCenter, dicomWindowWidth, "Series-based Window");
		dicomWindow.setAttribute("fromSeries");
		return dicomWindow;
		
		
	}
	
	private PixelRange getPixelRange(ImageStateModel imageStateModel){
		return (imageStateModel.getDicomImagePixelStatus().getPixelRange());
	}

	private PixelRange getOriginalPixelRange(DicomInformation dicomInformation){
		return (getPixelRange(dicomInformation.getOriginalImageStateModel()));
	}
}
