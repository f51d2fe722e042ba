/*
 * Holds one image's filter settings: a numeric filter mode, optional unsharp-mask and CLAHE
 * parameter objects, and an active and a selected interpolation mode. Each setter returns early
 * when the new value equals the stored one. On a real change it stores the value and, if a model
 * has been attached through setImageStateModel, passes this module back to that model's
 * setImageFilterModule. getFilterParameters turns the mode into the matching parameter object, and
 * clone gives an independent copy with no model attached.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.imaging.filter.InterpolationParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.imageio.processing.InterpolationMode;

public class ImageFilterModule {

    // 0 = No filter
    // 1 = UnsharpMaskFilter
    // 2 = CLAHE
    private int filterMode = 0;
    private UnsharpMaskParameters unsharpMaskParameters = null;
    private CLAHEParameters claheParameters = null;
    /**
     * Stays null until setImageStateModel is called; while it is null the setters only store
     * values and pass nothing on.
     */
    private ImageStateModel imageStateModel = null;
    /**
     * Built here, and replaced only in clone by a new copy, so the interpolation getters and
     * setters never meet a null here.
     */
    private InterpolationParameters interpolationParameters = new InterpolationParameters();

    // ----------------------------------------------------------------------
    public void setImageStateModel(ImageStateModel imageStateModel) {
        this.imageStateModel = imageStateModel;
    }

    // ----------------------------------------------------------------------
    public int getFilterMode() {
        return filterMode;
    }

    /**
     * The value is not range-checked; a mode other than 1 or 2 is stored and later makes
     * getFilterParameters return null.
     */
    public void setFilterMode(int filterMode) {
        if (this.filterMode == filterMode)
            return;
        this.filterMode = filterMode;
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    public UnsharpMaskParameters getUnsharpMaskParameters() {
        return unsharpMaskParameters;
    }

    public void setUnsharpMaskParameters(UnsharpMaskParameters unsharpMaskParameters) {
        // If both are null nothing changes; if exactly one is null the new value (possibly null)
        // replaces the old one and the model is told. For example, with the stored amount 1.5 and
        // radius 2, a new object with the same amount and radius is ignored and the old object
        // stays.
        if (this.unsharpMaskParameters == null && unsharpMaskParameters == null)
            return;
        if (this.unsharpMaskParameters != null && unsharpMaskParameters != null)
            if (this.unsharpMaskParameters.getSharpenAmount() == unsharpMaskParameters.getSharpenAmount() &&
                    this.unsharpMaskParameters.getSharpenRadius() == unsharpMaskParameters.getSharpenRadius())
                return;
        this.unsharpMaskParameters = unsharpMaskParameters;
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    public CLAHEParameters getClaheParameters() {
        return claheParameters;
    }

    public void setClaheParameters(CLAHEParameters claheParameters) {
        // Passing null when parameters exist clears them and still reaches the model.
        if (this.claheParameters == null && claheParameters == null)
            return;
        // Clip limit, tile size and bin count are compared, so a new object with the same three
        // values is not stored.
        if (this.claheParameters != null && claheParameters != null)
            if (this.claheParameters.getClipLimit() == claheParameters.getClipLimit() &&
                    this.claheParameters.getTileSize() == claheParameters.getTileSize() &&
                    this.claheParameters.getNrOfBins() == claheParameters.getNrOfBins())
                return;
        this.claheParameters = claheParameters;
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    public InterpolationMode getInterpolationMode() {
        return interpolationParameters.getActiveMode();
    }

    /**
     * Changes only the active mode; the selected mode is left as it is.
     */
    public void setInterpolationMode(InterpolationMode interpolationMode) {
        if (interpolationParameters.getActiveMode() == interpolationMode)
            return;
        interpolationParameters.setActiveMode(interpolationMode);
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    public InterpolationMode getSelectedInterpolationMode() {
        return interpolationParameters.getSelectedMode();
    }

    public void setSelectedInterpolationMode(InterpolationMode interpolationMode) {
        if (interpolationParameters.getSelectedMode() == interpolationMode)
            return;
        interpolationParameters.setSelectedMode(interpolationMode);
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    public void setCurrentAndSelectedInterpolationModes(InterpolationMode interpolationMode) {
        // One call to the model covers both fields, even when only one of them differed.
        if (interpolationParameters.getSelectedMode() == interpolationMode && interpolationParameters.getActiveMode() == interpolationMode)
            return;
        interpolationParameters.setSelectedMode(interpolationMode);
        interpolationParameters.setActiveMode(interpolationMode);
        if (imageStateModel != null)
            imageStateModel.setImageFilterModule(this);
    }

    // ----------------------------------------------------------------------
    @Override
    public Object clone() {
        // The copy starts with no attached model, so its setters never reach the original's model.
        ImageFilterModule result = new ImageFilterModule();
        result.interpolationParameters = new InterpolationParameters(this.interpolationParameters);
        result.filterMode = filterMode;
        if (this.claheParameters != null)
            result.claheParameters = new CLAHEParameters(this.claheParameters.getClipLimit(), this.claheParameters.getTileSize(), this.claheParameters.getNrOfBins());
        if (this.unsharpMaskParameters != null)
            result.unsharpMaskParameters = new UnsharpMaskParameters(this.unsharpMaskParameters.getSharpenRadius(), this.unsharpMaskParameters.getSharpenAmount());
        return result;
    }

    // ----------------------------------------------------------------------
    @Override
    public String toString() {
        // Shows only the interpolation state; the filter mode and parameters are left out.
        return "ImageFilter interpolationMode=" + this.interpolationParameters;
    }

    // ----------------------------------------------------------------------
    public FilterParameters getFilterParameters() {
        // Mode 2 gives the CLAHE object and mode 1 the unsharp one, even if that object is still
        // null; any other mode gives null. The stored object is returned, not a copy.
        if (filterMode == 2)
            return this.claheParameters;
        else
            if (filterMode == 1)
                return this.unsharpMaskParameters;
        return null;
    }
}
