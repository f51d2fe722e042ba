/*
 * Assembles an ROICalculation for one shape on the current frame. createCalculation first
 * refreshes the context's clipped and outside-view state, then copies shape, color, SUV,
 * Hounsfield, spacing, unit, frame offset, modality LUT and pixel data settings into a fresh
 * calculation. The context passed to the constructor supplies the image frame, its configuration
 * and the resource strings. The protected helpers each derive one setting and can be overridden
 * one at a time, with newCalculation choosing the instance to fill.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROICalculation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.SUVTransformation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.util.suv.SuvCalculator;

public class ROICalculationFactory {
    private RoiBase pstateContext;

    /**
     * Keeps the context for later calls; createCalculation and the helpers read it on each call
     * rather than caching values.
     */
    protected ROICalculationFactory(RoiBase context) {
        pstateContext = context;
    }

    protected ROICalculation createCalculation(PixelDataState currentPixelDataState, ImageState imageState, PixelDataState originalPixelDataState, GeometricShape shape) {
        int currentFrame;
        // The pixel-unit and micrometre flags follow this state before the calculation reads them.
        pstateContext.updateClipped(currentPixelDataState);
        pstateContext.updateOutsideView(currentPixelDataState);
        ROICalculation roiCalculation = newCalculation();
        roiCalculation.setShape(shape);
        roiCalculation.setRGB(imageState.getSeries().rgb);
        roiCalculation.setSuvCalculationType(imageState.getDicomImage().getSuvCalculationType());
        // SUV is on for any calculation type other than the exact string "NONE", null included;
        // the same flag later decides whether an SUV transformation is attached.
        roiCalculation.setSuv(!"NONE".equals(roiCalculation.getSuvCalculationType()));
        roiCalculation.setHounsfieldUnit(imageState.getSeries().isHounsfieldUnit());
        roiCalculation.setIncludeCoordsOutsideOfImage(true);
        roiCalculation.setHasPixelSpacing(currentPixelDataState.hasZoom());
        roiCalculation.setShouldAddCorrectedPixelSpacing(pstateContext.isDigitalXray(pstateContext.getImageFrame()));
        // The current spacing comes from the displayed pixel state and the alternate spacing from
        // the original one.
        roiCalculation.setCurrentPixelSpacing(currentPixelDataState.getViewZoomX(), currentPixelDataState.getViewZoomY());
        roiCalculation.setAltCurrentPixelSpacing(originalPixelDataState.getViewZoomX(),  originalPixelDataState.getViewZoomY());
        roiCalculation.setMicrometerUnit(pstateContext.isOutsideView());
        roiCalculation.setDicomCorrectedCaption(getDicomCorrectedCaption());
        // The frame is read once, so the frame offset and the pixel arrays all refer to the same
        // frame.
        currentFrame = currentPixelDataState.getCurrentFrame();
        roiCalculation.setFrameOffset(currentPixelDataState.getFrameOffset(currentFrame));
        roiCalculation.setUnsigned(isUnsigned());
        roiCalculation.setModLut(getModLut());
        roiCalculation.setSuvTransformation(createSuvTransformation(roiCalculation.isSuv(), imageState));
        roiCalculation.setSize(currentPixelDataState.getViewWidth(), currentPixelDataState.getViewHeight());
        // Each getter tests the raw pixel data's class and returns null when it is neither of that
        // getter's two classes.
        roiCalculation.setImageDataShorts(getImageDataShorts(currentPixelDataState, currentFrame));
        roiCalculation.setImageDataBytes(getImageDataBytes(currentPixelDataState, currentFrame));
        roiCalculation.setImageDataInts(getImageDataInts(currentPixelDataState, currentFrame));
        return roiCalculation;
    }

    protected ROICalculation newCalculation() {
        return new ROICalculation();
    }

    /**
     * Multi-frame data yields only the current frame's samples; single-frame data yields its whole
     * int array.
     */
    protected int[] getImageDataInts(PixelDataState currentPixelDataState, int currentFrame) throws OutOfMemoryError {
        if (currentPixelDataState.getRawPixelData() instanceof IntMultiFramePixelData) {
            return ((IntMultiFramePixelData) currentPixelDataState.getPixelData()).getFrame(currentFrame);
        } else if (currentPixelDataState.getRawPixelData() instanceof IntSingleFramePixelData) {
            return ((IntSingleFramePixelData) currentPixelDataState.getPixelData()).getIntData();
        } else {
            return null;
        }
    }

    protected byte[] getImageDataBytes(PixelDataState currentPixelDataState, int currentFrame) throws OutOfMemoryError {
        if (currentPixelDataState.getRawPixelData() instanceof ByteMultiFramePixelData) {
            return ((ByteMultiFramePixelData) currentPixelDataState.getPixelData()).getFrame(currentFrame);
        } else if (currentPixelDataState.getRawPixelData() instanceof ByteSingleFramePixelData) {
            return ((ByteSingleFramePixelData) currentPixelDataState.getPixelData()).getBytes();
        } else {
            return null;
        }
    }

    protected short[] getImageDataShorts(PixelDataState currentPixelDataState, int currentFrame) throws OutOfMemoryError {
        if (currentPixelDataState.getRawPixelData() instanceof ShortMultiFramePixelData) {
            return ((ShortMultiFramePixelData) currentPixelDataState.getPixelData()).getFrame(currentFrame);
        } else if (currentPixelDataState.getRawPixelData() instanceof ShortSingleFramePixelData) {
            return ((ShortSingleFramePixelData) currentPixelDataState.getPixelData()).getShortData();
        } else {
            return null;
        }
    }

    protected ModalityLUT getModLut() {
        // The frame's modality LUT is handed to the calculation in the LUT class it takes.
        ModalityLut lut = pstateContext.getImageFrame().getConfig().getModalityLut();
        if (lut == null) {
            return null;
        }
        // A linear LUT is passed on as intercept and slope; any other LUT is passed as its table
        // together with the first mapped value.
        return lut.isLinear() ? new ModalityLUT(lut.getIntercept(), lut.getSlope())
                : new ModalityLUT(lut.getTable(), lut.getFirstValue());
    }

    /**
     * Unsigned is the negation of the frame configuration's signed flag.
     */
    protected boolean isUnsigned() {
        return !pstateContext.getImageFrame().getConfig().isSigned();
    }

    /**
     * The caption text is looked up under the resource key "dicomcorrected".
     */
    protected String getDicomCorrectedCaption() {
        return pstateContext.resources.getResourceString("dicomcorrected");
    }

    /**
     * When SUV applies, returns a function that computes each slice's SUV with SuvCalculator
     * against the given image state; otherwise returns null.
     */
    protected SUVTransformation createSuvTransformation(boolean isSUV, ImageState imageState) {
        if (isSUV) {
            return (slice) -> SuvCalculator.calculateSuv(slice, imageState);
        } else {
            return null;
        }
    }
}
