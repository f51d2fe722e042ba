package com.fenvonor.dicomTk.waveform.layout;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

/**
 * Splits an imageState's waveform into multiple pages.
 * 
 * It supports 25mm/s and 50mm/s paper speeds
 */
public class WaveformSplitter implements WaveformDisplayConstants, WaveformResourceKeys{
	//paper speeds
	private static final int PAPER_SPEED_25 = 25;
	private static final int PAPER_SPEED_50 = 50;
	
	/**
	 * Splits the selected trace from leadLayout into separate pages.
	 * @param originalImageState
	 * 		  Imagestate to split into pages
	 * 
	 * @return an image collection which holds one series per page.
	 *  
	 * @throws InvalidDataException
	 * @throws SopClassUidNotSupportedException
	 */
	public static ImageCollection split(ImageState originalImageState) throws InvalidDataException, SopClassUidNotSupportedException{
		// The original's page count stays changed after return. Its layout, auto update and
		// channel flag are restored before return.
		Waveform original = originalImageState.getWaveform();
		LeadLayout originalLayout = original.getFormat().getLeadLayout();
		ChannelState originalCh = (ChannelState) original.getChannels().getChannelMap().get(originalLayout.getChannelIndex());
		ChannelSettingsModel originalChanSettings = originalLayout.getSampling();
		boolean originalChannelEnabled = originalCh.isEnabled();
		int originalPaperSpeed = originalCh.getSpeedSettings().getPaperSpeed();
		int originalHeight = originalLayout.getHeight();
		long originalWidth = originalLayout.getWidth();
			
		ImageCollection destination = new ImageCollection();
		
		// splitted waveform
		Waveform splittedWf = null;
		int h = 0;
		int columns = 0;
		int pageCount = 0;
		long w = 0;
			
		// disable auto update
		original.setAutoUpdate(false);
		// This snapshot is taken before the loops change the layout. Only the 50 mm/s assign calls
		// use it.
		ChannelSettingsModel splittedChanSettings = (ChannelSettingsModel) originalChanSettings.clone();
		
		// split according to speed
		// 1.) ecg layout has to be recalculated 
		// 2.) layout has to be recalculated as well	
		if (!originalChannelEnabled) {                                                                    // channel disabled: split according to paper speed
			if (originalPaperSpeed == PAPER_SPEED_25) {                                                   // check if paperspeed is 25mm/s
				pageCount = 2;
				original.getPageLayout().setPageCount(pageCount);
				// Integer halving: a height of 801 gives two pages of 400, at y offsets 0 and 400.
				h = originalLayout.getHeight() / pageCount;
				
				for (int i = 0; i < pageCount; i++) {
					originalLayout.setHeight(h);
					originalLayout.assign(original.getDuration(), h, originalLayout.getSpacing(), (h * i));
					// createSeries renders from the layout as it currently stands, so assign must
					// run before each call.
					destination.insertSorted(createSeries(originalImageState, original, i));
				}
			} else if (originalPaperSpeed == PAPER_SPEED_50) {                                            // check if paper speed is 50mm/s
				pageCount = 4;
				original.getPageLayout().setPageCount(pageCount);
				h = originalLayout.getHeight() / 2;
				w = originalLayout.getWidth() / 2;
				int yAxis = 0;
				
				// recalculate and move layout
				for (int i = 0; i < pageCount; i++) {
					if (((i + 1) % 2) == 0) {
						columns++;
					} else {
						columns = 0;
					}
					// Pages 0 to 3 get offsets (0,0), (w,0), (0,h) and (w,h). columns alternates
					// 0,1 and the row switches on the third page.
					if (i > 1 && yAxis == 0) {
						yAxis = 1;
					}
					// reassign layout with row and column offsets
					originalLayout.setHeight(h);
					originalLayout.assign(original.getDuration(), h, originalLayout.getSpacing(), 
						(h * yAxis), splittedChanSettings, w, (w * columns));
					destination.insertSorted(createSeries(originalImageState, original, i));
				}
			} else {                                                                                      // paper speed other
				// Other speeds give a single page whose UID suffix and frame index are 1, not 0.
				destination.insertSorted(createSeries(originalImageState, original, 1));
			}
		} else if (originalPaperSpeed == PAPER_SPEED_50) {                                                // enabled channel at 50mm/s: split into two pages
			// The channel flag is cleared on the original and is restored before return.
			originalCh.setEnabled(false);
			pageCount = 2;
			original.getPageLayout().setPageCount(pageCount);
			h = originalLayout.getHeight() / 2;
			w = originalLayout.getWidth() / 2;
			int yAxis = 0;
			
			// recalculate and move layout
			for (int i = 0; i < pageCount; i++) {
				if (((i + 1) % 2) == 0) {
					columns++;
				} else {
					columns = 0;
				}
				// Both row and column step on the second page, so the two pages get offsets (0,0)
				// and (w,h).
				if (i > 0 && yAxis == 0) {
					yAxis = 1;
				}
				// reassign layout with row and column offsets
				originalLayout.setHeight(h);
				originalLayout.assign(original.getDuration(), h, originalLayout.getSpacing(), 
					(h * yAxis), splittedChanSettings, w, (w * columns));
				destination.insertSorted(createSeries(originalImageState, original, i));
			}
		} else {                                                                                          // paper speed other
			destination.insertSorted(createSeries(originalImageState, original, 1));
		}
		
		// restore the original's channel, layout and auto update
		originalCh.setEnabled(originalChannelEnabled);
		originalLayout.setHeight(originalHeight);
		originalLayout.assign(original.getDuration(), originalHeight, originalLayout.getSpacing(), 
			0, splittedChanSettings, originalWidth, 0);
		original.setAutoUpdate(true);
		
		return destination;
	}
	
	/**
	 * Creates a dicom image for selected waveform and index.
	 * 
	 * @param imageState
	 * 		  Imagestate to be split.
	 * @param waveform
	 * 
	 * @param index
	 * 		  Page number
	 * @return dicom image
	 * @throws OutOfMemoryError
	 */
	private static DicomImage createSeries(ImageState imageState, Waveform waveform, int index) throws OutOfMemoryError{
		// The parameter is replaced by a state that wraps the freshly rendered waveform.
		imageState = new ImageState(WaveformBuilder.renderEcg(imageState, waveform, true, true));
		DicomImage splittedImage = imageState.getSeries().newImage();
		
		splittedImage.setImageState(imageState);
		// The page index becomes a UID suffix, so pages from one split get distinct UIDs.
		splittedImage.sopInstanceUid = splittedImage.getUid() + "." + index;
		// page index used as frame index
		splittedImage.frameIndex = index;
		return splittedImage;
	}
	
}
