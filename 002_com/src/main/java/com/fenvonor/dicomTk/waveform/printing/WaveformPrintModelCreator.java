package com.fenvonor.dicomTk.waveform.printing;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.rendering.WaveformRenderer;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;

/**
 * Printing model creator for waveform images. Pass an ImageStateModel to the class and,
 * depending on the x scaling and the compact lead view, the method returns multiple images
 * or a single image.
 *
 */
public class WaveformPrintModelCreator implements WaveformConstants, WaveformResources
{
	/**
	 * Paper speed in mm/s, compared against the current lead x scaling to choose how many sheets
	 * to print.
	 */
	private static final int X_SCALING_25 = 25;
	private static final int X_SCALING_50 = 50;

	/**
	 * Pass ImageStateModel of the currently displayed waveform document to the method.
	 * Depending on the x scaling and the compact lead view the waveform is split into
	 * several sheets; otherwise an ImageCollection with just one image is returned.
	 *
	 * @param imageStateModel Currently loaded waveform image series
	 *
	 * @return ImageCollection with all generated waveform images
	 *
	 * @throws InvalidDataException
	 * @throws SopClassUidNotSupportedException
	 *
	 * @see ImageStateModel
	 */
	public static ImageCollection createImageCollectionForPrinting(final ImageStateModel imageStateModel) throws InvalidDataException, SopClassUidNotSupportedException
	{
		IWaveformPanelPresentationModel wppModel = imageStateModel.getWaveformPanelPresentationModel();
		IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
		IWaveformSignalModel wsModel = wmModel.getRhythmSignal();
		// The presentation entry is keyed by the rhythm signal's type, and its compact view flag
		// and x scaling drive every branch below.
		IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(wsModel.getSignalType());
		IWaveformSignalModelExtended wspModel = wsModel.getWaveformSignalModelExtended();
		IWaveformSignalModelExtended currentSignalPresentationModel;

		boolean isCompactViewEnabled = wrspModel.isCompactLeadViewEnabled();

		ImageCollection imageCollection = new ImageCollection();
		DicomInformation copyDinfo = null;

		int sampleCounter, leadCounter;
		int xScaling = 0;
		int currentNumberOfSheets = 0;
		int currentNumberOfLeads = 0;
		long currentNumberOfSamples = 0L;
		int originalNumberOfLeads = wsModel.getNumberOfLeads();

		xScaling = wrspModel.getCurrentLeadXScaling().getValue();
		// This is set on the shared panel model, so every sheet rendered below comes out without a
		// header.
		wppModel.setDrawHeader(false); // do not draw header

		// clone current signalModel
		currentSignalPresentationModel = (IWaveformSignalModelExtended)wspModel.clone();

		/*
		 * Compact view
		 *
		 * A waveform sequence in the compact view is printed on a sequence of two sheets.
		 * The first two clips of the waveform signal is printed on one sheet, the
		 * second two clips of the waveform signal is printed on the second sheet.
		 *
		 */
		if (isCompactViewEnabled) {
			if(xScaling == X_SCALING_50) {
				// This is changed on the shared presentation model and is switched back on before
				// this method returns.
				wrspModel.setCompactLeadViewEnabled(false);	// each sheet is printed without the compact lead view

				currentNumberOfSheets = 2;	// 2 Sheets
				wppModel.getWaveformPrintModel().setNumberOfSheets(currentNumberOfSheets);
				// Integer division: 12 leads and 5000 samples give 6 leads and 2500 samples per
				// sheet; an odd lead or sample left over lies on no sheet.
				currentNumberOfLeads = wsModel.getNumberOfLeads() / 2;
				currentNumberOfSamples = wsModel.getNumberOfSamples() / 2;

				sampleCounter = 0;
				leadCounter = 0;
				// Sheet 0 gets leads 0-5 and samples 0-2499; sheet 1 gets leads 6-11 and samples
				// 2500-4999.
				for (int i = 0; i < currentNumberOfSheets; i++) {
					if ((i+1) % 2 == 0) {
						sampleCounter++;
					} else {
						sampleCounter = 0;
					}

					if (i > 0) {
						if (leadCounter == 0) {
							leadCounter = 1;
						}
					}

					// This changes wsModel, which is why the per-sheet counts are taken before the
					// loop.
					wsModel.setNumberOfLeads(currentNumberOfLeads);
					wsModel.setLeadData(wppModel.getWaveformIOD(),
										currentNumberOfLeads,
										wsModel.getMultiplexGroupIndex(),
										currentNumberOfLeads*leadCounter,
										currentSignalPresentationModel,
										currentNumberOfSamples,
										currentNumberOfSamples*sampleCounter);

					// Rendering reads the lead data just set, so each setLeadData must come before
					// its render. The sheet index becomes the image number and UID suffix.
					copyDinfo = generateWaveformPrintImage(imageStateModel, wppModel, i);
					imageCollection.insertImage(copyDinfo);
				}
			} else {
				// At other scalings compact view yields one image numbered 1, and the sheet count
				// is not set.
				copyDinfo = generateWaveformPrintImage(imageStateModel, wppModel, 1);
				imageCollection.insertImage(copyDinfo);
			}

		/*
		 * 25 mm/s
		 *
		 * A waveform sequence with an x scaling factor of 25 (mm/sec) is printed on a sequence of two sheets.
		 * The first half of the leads is printed on the first sheet, the second half on the second sheet.
		 *
		 */
		} else if (xScaling == X_SCALING_25) {
			currentNumberOfSheets = 2;	// 2 Sheets
			wppModel.getWaveformPrintModel().setNumberOfSheets(currentNumberOfSheets);
			// Every sample of each half is printed; with 12 leads, sheet 0 shows leads 0-5 and
			// sheet 1 shows leads 6-11.
			currentNumberOfLeads = wsModel.getNumberOfLeads() / currentNumberOfSheets;

			for (int i = 0; i < currentNumberOfSheets; i++) {
				wsModel.setNumberOfLeads(currentNumberOfLeads);
				wsModel.setLeadData(wppModel.getWaveformIOD(),
									currentNumberOfLeads,
									wsModel.getMultiplexGroupIndex(),
									i*currentNumberOfLeads);

				copyDinfo = generateWaveformPrintImage(imageStateModel, wppModel, i);
				imageCollection.insertImage(copyDinfo);
			}

		/*
		 * 50 mm/s
		 *
		 * A waveform sequence with an x scaling factor of 50 (mm/sec) is printed on a sequence of four sheets.
		 * The first two clips of the waveform signal is printed on the first two sheets,
		 * the second two clips of the waveform signal is printed on the second two sheets.
		 *
		 */
		} else if (xScaling == X_SCALING_50) {
			// Sheets 0 and 1 show the first lead half, first then second time half; sheets 2 and 3
			// do the same for the second lead half.
			currentNumberOfSheets = 4;	// 4 Sheets
			wppModel.getWaveformPrintModel().setNumberOfSheets(currentNumberOfSheets);
			currentNumberOfLeads = wsModel.getNumberOfLeads() / 2;
			currentNumberOfSamples = wsModel.getNumberOfSamples() / 2;

			sampleCounter = 0;
			leadCounter = 0;

			for (int i = 0; i < currentNumberOfSheets; i++) {
				if ((i+1) % 2 == 0) {
					sampleCounter++;
				} else {
					sampleCounter = 0;
				}

				if (i > 1) {
					if (leadCounter == 0) {
						leadCounter = 1;
					}
				}

				wsModel.setNumberOfLeads(currentNumberOfLeads);
				wsModel.setLeadData(wppModel.getWaveformIOD(),
									currentNumberOfLeads,
									wsModel.getMultiplexGroupIndex(),
									currentNumberOfLeads*leadCounter,
									currentSignalPresentationModel,
									currentNumberOfSamples,
									currentNumberOfSamples*sampleCounter);

				copyDinfo = generateWaveformPrintImage(imageStateModel, wppModel, i);
				imageCollection.insertImage(copyDinfo);
			}

		} else {	// defaults to a single sheet
			// The single image is numbered 1, like the compact view fallback.
			copyDinfo = generateWaveformPrintImage(imageStateModel, wppModel, 1);
			imageCollection.insertImage(copyDinfo);
		}
		if (currentNumberOfSheets > 0) {
			wsModel.setNumberOfLeads(originalNumberOfLeads);
			wsModel.setLeadData(wppModel.getWaveformIOD(),
								originalNumberOfLeads,
								wsModel.getMultiplexGroupIndex(),
								0,
								wspModel);
		}
		wrspModel.setCompactLeadViewEnabled(isCompactViewEnabled);
		wppModel.setDrawHeader(true);
		return imageCollection;
	}

	/*
	 * Generates a waveform print image from a imageStateModel.
	 */
	private static DicomInformation generateWaveformPrintImage(ImageStateModel imageStateModel, IWaveformPanelPresentationModel wppModel, int imageCounter) throws OutOfMemoryError {
		// Renders whatever the panel model holds at call time, including the lead data just set.
		ImageStateModel newImageStateModel = new ImageStateModel(WaveformRenderer.updateWaveform(imageStateModel, wppModel, true, true));
		DicomInformation dinfo = newImageStateModel.getDicomInformation().createCopy();
		dinfo.setCurrentImageStateModel(newImageStateModel);
		// The suffix keeps each sheet's UID apart from the source UID and from the other sheets of
		// one call.
		dinfo.setSopInstanceUID(dinfo.getSopInstanceUID() + "." + imageCounter);
		dinfo.imageNumber = imageCounter;

		return dinfo;
	}
}
