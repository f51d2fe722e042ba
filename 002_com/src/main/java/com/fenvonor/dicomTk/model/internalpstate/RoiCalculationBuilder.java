package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROICalculation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.SUVTransformation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.util.suv.SUVCalculator;

/**
 * 
 * Create the ROI calculation object with the values of from the pixel data and dicom image.
 * 
 *
 */
public class RoiCalculationBuilder {

	private AbstractStatisticsGraphicObject graphicObject;

	protected RoiCalculationBuilder( final AbstractStatisticsGraphicObject graphicObject ) {
		this.graphicObject = graphicObject;
	}

	/**
	 * Builds the {@link ROICalculation} object based on the passed parameter. Uses {@link #createROICalculation()} as factory method to
	 * create the {@link ROICalculation} object.
	 * 
	 * @param pixelDataState
	 *            current pixel data state.
	 * @param imageStateModel
	 *            current image state model of the {@link DicomImage}.
	 * @param pixelDataState2
	 *            alternate pixel data state, used for the alternate pixel spacing.
	 * @param shape
	 *            region of interest shape associated with this calculation.
	 * @return a new {@link ROICalculation} that contains the basic pixel, image and the passed fields.
	 */
	protected ROICalculation buildROICalculation( final PixelDataState pixelDataState, final ImageStateModel imageStateModel,
			final PixelDataState pixelDataState2, final GeometricShape shape ) {
		// Called before the micrometer flag is read from the graphic object further down, so keep
		// this order.
		graphicObject.setPixelDistance( pixelDataState );
		graphicObject.setMicrometerUnit( pixelDataState );
		final ROICalculation roiCalculation = createROICalculation();
		roiCalculation.setShape( shape );

		roiCalculation.setRGB( imageStateModel.getDicomInformation().isRGB );
		roiCalculation.setSuvCalculationType( imageStateModel.getDicomImagePixelStatus().getSuvCalculationType() );
		// Any calculation type other than exactly "NONE" turns SUV on, including null.
		roiCalculation.setSuv( !"NONE".equals( roiCalculation.getSuvCalculationType() ) );
		roiCalculation.setHounsfieldUnit( imageStateModel.getDicomInformation().isHounsfieldUnit() );
		// Always true here, so shape coordinates outside the image bounds are kept in the
		// calculation.
		roiCalculation.setIncludeCoordsOutsideOfImage( true );

		roiCalculation.setHasPixelSpacing( pixelDataState.hasPixelSpacing() );
		// Checked against the graphic object's own dicom image, not against the passed pixel data
		// states.
		roiCalculation.setShouldAddCorrectedPixelSpacing( graphicObject.shouldAddCorrectedPixelSpacing( graphicObject.getDicomImage() ) );
		roiCalculation.setCurrentPixelSpacing( pixelDataState.getCurrentPixelSpacingX(), pixelDataState.getCurrentPixelSpacingY() );
		// The alternate state only contributes its spacing; all pixel values and the frame come
		// from the first state.
		roiCalculation.setAltCurrentPixelSpacing( pixelDataState2.getCurrentPixelSpacingX(), pixelDataState2.getCurrentPixelSpacingY() );
		roiCalculation.setMicrometerUnit( graphicObject.isMicrometerUnit );

		roiCalculation.setDicomCorrectedCaption( getResourceString() );

		final int currentFrame = pixelDataState.getCurrentFrame();
		// The same frame index is used for the offset and for the pixel arrays below, so all of
		// them describe one frame.
		roiCalculation.setFrameOffset( pixelDataState.getFrameOffset( currentFrame ) );

		roiCalculation.setUnsigned( isUnsignedPixelData() );
		roiCalculation.setModLut( getModalityLUT() );
		// Must follow setSuv above, because it reads the SUV flag; with SUV off the transformation
		// is null.
		roiCalculation.setSuvTransformation( buildSUVTransformation( roiCalculation.isSuv(), imageStateModel ) );
		roiCalculation.setSize( pixelDataState.getCurrentImageWidth(), pixelDataState.getCurrentImageHeight() );
		// Each getter returns null for pixel data of another element type, so the calculation gets
		// null for the types that do not apply.
		roiCalculation.setImageDataShorts( getImageDataShort( pixelDataState, currentFrame ) );
		roiCalculation.setImageDataBytes( getImageDataByte( pixelDataState, currentFrame ) );
		roiCalculation.setImageDataInts( getImageDataInt( pixelDataState, currentFrame ) );
		return roiCalculation;
	}

	/**
	 * Creates a new {@link ROICalculation} as factory method. Subclasses may override this to create their own
	 * {@link ROICalculation} instances.
	 * 
	 * @return new {@link ROICalculation} object.
	 */
	protected ROICalculation createROICalculation() {
		// Factory hook used once per build, so each call returns a fresh calculation.
		return new ROICalculation();
	}

	/**
	 * @return the pixel data of the current frame.
	 * @throws OutOfMemoryError
	 */
	protected int[] getImageDataInt( final PixelDataState pixelDataState, final int currentFrame ) throws OutOfMemoryError {
		if( pixelDataState.getPurePixelData() instanceof PixelDataMultiFrameInt ) {
			return ((PixelDataMultiFrameInt)pixelDataState.getData()).getFrame( currentFrame );
		} else if( pixelDataState.getPurePixelData() instanceof PixelDataInt ) {
			return ((PixelDataInt)pixelDataState.getData()).getData();
		}
		// Null when the pixel data is not int based; callers must accept it.
		return null;
	}

	/**
	 * @return the pixel data of the current frame.
	 * @throws OutOfMemoryError
	 */
	protected byte[] getImageDataByte( final PixelDataState pixelDataState, final int currentFrame ) throws OutOfMemoryError {
		if( pixelDataState.getPurePixelData() instanceof PixelDataMultiFrameByte ) {
			return ((PixelDataMultiFrameByte)pixelDataState.getData()).getFrame( currentFrame );
		} else if( pixelDataState.getPurePixelData() instanceof PixelDataByte ) {
			return ((PixelDataByte)pixelDataState.getData()).getData();
		}
		return null;
	}

	/**
	 * @return the pixel data of the current frame.
	 * @throws OutOfMemoryError
	 */
	protected short[] getImageDataShort( final PixelDataState pixelDataState, final int currentFrame ) throws OutOfMemoryError {
		if( pixelDataState.getPurePixelData() instanceof PixelDataMultiFrameShort ) {
			return ((PixelDataMultiFrameShort)pixelDataState.getData()).getFrame( currentFrame );
		} else if( pixelDataState.getPurePixelData() instanceof PixelDataShort ) {
			return ((PixelDataShort)pixelDataState.getData()).getData();
		}
		return null;
	}

	/**
	 * @return the modality LUT of the dicom image associated with the graphic object.
	 */
	protected ModalityLUT getModalityLUT() {
		return graphicObject.getDicomImage().getDicomImagePixelStatus().getModalityLUT();
	}

	/**
	 * @return true if the pixel data of the associated dicom image is not signed, otherwise false.
	 */
	protected boolean isUnsignedPixelData() {
		return graphicObject.getDicomImage().getDicomImagePixelStatus().isUnsignedPixelData();
	}

	/**
	 * Used for the Area statistics annotation.
	 * 
	 * @return dicom corrected string from the resources
	 */
	protected String getResourceString() {
		return graphicObject.lang.getResourceString( "dicomcorrected" );
	}

	/**
	 * Builds an {@link SUVTransformation} if the passed parameter is set to true otherwise null is returned.
	 * 
	 * @return an instance of an anonymous {@link SUVTransformation} or null.
	 */
	protected SUVTransformation buildSUVTransformation( final boolean isSUV, final ImageStateModel imageStateModel ) {
		if( isSUV ) {
			// The model is captured rather than read now, so every value is converted with the
			// model's state at call time.
			return value -> SUVCalculator.calculateSUV( value, imageStateModel );
		}
		return null;
	}

}
