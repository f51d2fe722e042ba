package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformConstants;

import java.util.Arrays;

/**
 * Settings and samples of one lead. Unit and sample arrays are copied on the way in and out, while
 * the extended model is kept by reference except in the copy constructor.
 */
public class WaveformLeadModel implements IWaveformLeadModel, WaveformConstants {
   

    private String[] unit = null;
    private int leadSamples;
    private float highFrequency;
    private float lowFrequency;
    private float notchFilterFrequency;
    private float sensitivity;
    private float correctionFactor;
    private float baseline;
    private float timeSkew;
    private float sampleSkew;
    private float offset;

    private String leadLabel;
    private String leadLabelCode;

    private boolean isCalculated = false;
    private short[] leadData = null;
    private boolean isVisible = true;

    private IWaveformLeadModelExtended waveformLeadModelExtended = null;
    
    public WaveformLeadModel() {
      
    }
    
    /**
     * Constructor of the WaveformLead class which also registers a new presentation model for the lead
     * under its label code.
     * 
     * @param signalPresentationModel The signal presentation model holding the map of lead label codes to presentation models.
     * @param leadLabel           The label of the lead to refer to, the lead ID.
     * @param leadLabelCode       The label code of the lead.
     * @param unit                The unit of the lead.
     * @param highFrequency       The high frequency of the lead.
     * @param lowFrequency        The low frequency of the lead.
     * @param notchFilterFrequency The notch filter frequency of the lead.
     * @param sensitivity         The sensitivity of the lead.
     * @param correctionFactor    The correction factor of the lead.
     * @param baseline            The baseline of the lead.
     * @param timeSkew            The time skew of the lead.
     * @param sampleSkew          The sample skew of the lead.
     * @param offset              The offset of the lead.
     * @param leadData            The lead data of the lead.
     * @param isCalculated        Determines if the lead is calculated or not.
     */
    public WaveformLeadModel(IWaveformSignalPresentationModel signalPresentationModel, String leadLabel, String leadLabelCode, String[] unit, float highFrequency, float lowFrequency,
            float notchFilterFrequency, float sensitivity, float correctionFactor, float baseline, float timeSkew, float sampleSkew, float offset, short[] leadData, boolean isCalculated) {

        // Copies the array so the caller cannot change the units afterwards; the String elements
        // themselves are shared.
        if (unit != null) {
            String[] copyUnit = new String[unit.length];
            System.arraycopy(unit, 0, copyUnit, 0, unit.length);
            this.unit = copyUnit;
        }

        this.leadLabel = leadLabel;
        this.leadLabelCode = leadLabelCode;
        this.sampleSkew = sampleSkew;
        this.highFrequency = highFrequency;
        this.lowFrequency = lowFrequency;
        this.notchFilterFrequency = notchFilterFrequency;
        this.sensitivity = sensitivity;
        this.correctionFactor = correctionFactor;
        this.baseline = baseline;
        this.timeSkew = timeSkew;
        this.offset = offset;
        this.isCalculated = isCalculated;

        // leadSamples is taken from the incoming array here. A null array gives 0 samples and,
        // since setLeadData ignores null, leaves leadData null.
        if (leadData != null) {

            this.leadSamples = leadData.length;
        } else {

            this.leadSamples = 0;
        }

        this.waveformLeadModelExtended = new WaveformLeadModelExtended();

        IWaveformLeadPresentationModel leadPresentation = new WaveformLeadPresentationModel();
        // Each construction puts a new presentation model into the shared signal map under
        // leadLabelCode. signalPresentationModel must therefore not be null, and a later lead with
        // the same code is put under the same key again.
        signalPresentationModel.getWaveformLeadPresentationModelMap().put(leadLabelCode, leadPresentation);
        // Copies the samples, so later changes to the caller's array do not reach this model.
        this.setLeadData(leadData);
    }

    /**
     * Constructor of the WaveformLead class took with a model.
     * This is used to produce a deep copy of an existing model, if necessary.
     * Every internal of the model will be copied, so the internal of the clone object can be changed without manipulating the original one.
     * 
     * @param clone The model which should be used to deep clone.
     * @throws IllegalArgumentException When the model which is to clone could not be <i>null</i>.
     */
    public WaveformLeadModel(IWaveformLeadModel clone) {

        if (clone == null) {
            throw new IllegalArgumentException("Object to clone could not be null.");
        }

        this.leadLabel = clone.getLeadLabel();
        this.leadLabelCode = clone.getLeadLabelCode();
        this.unit = clone.getUnit(); // will be cloned in the extraordinary getter/setter.
        this.sampleSkew = clone.getSampleSkew();
        this.highFrequency = clone.getHighFrequency();
        this.lowFrequency = clone.getLowFrequency();
        this.notchFilterFrequency = clone.getNotchFilterFrequency();
        this.sensitivity = clone.getSensitivity();
        this.correctionFactor = clone.getCorrectionFactor();
        this.baseline = clone.getBaseline();
        this.timeSkew = clone.getTimeSkew();
        this.offset = clone.getOffset();
        this.leadData = clone.getLeadData(); // will be cloned in the extraordinary getter/setter.
        this.isCalculated = clone.isCalculated();
        // The sample count is copied as stored, not recomputed from the copied data.
        this.leadSamples = clone.getLeadSamples();

        // The extended model is cloned rather than shared, so clone.getWaveformLeadModelExtended()
        // must not return null.
        this.waveformLeadModelExtended = clone.getWaveformLeadModelExtended().clone();
        this.isVisible = clone.isVisible();
    }

    /** {@inheritDoc} */
    @Override
    public String[] getUnit() {

        // Returns a copy, so writes into the result do not change this model. Null stays null.
        if (this.unit != null) {

            String[] copyUnit = new String[this.unit.length];

            System.arraycopy(this.unit, 0, copyUnit, 0, this.unit.length);

            return copyUnit;
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getLeadLabel() {
        return leadLabel;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getLeadLabelCode() {
        return leadLabelCode;
    }

    /** {@inheritDoc} */
    @Override
    public void setLeadLabel(String leadLabel) {
        this.leadLabel = leadLabel;
    }

    /** {@inheritDoc} */
    @Override
    public void setLeadLabelCode(String leadLabelCode) {
        this.leadLabelCode = leadLabelCode;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getLeadSamples() {
        return leadSamples;
    }

    /** {@inheritDoc} */
    @Override
    public float getSampleSkew() {

        return this.sampleSkew;
    }

    /** {@inheritDoc} */
    @Override
    public float getHighFrequency() {

        return this.highFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public float getLowFrequency() {

        return this.lowFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public float getNotchFilterFrequency() {

        return this.notchFilterFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public float getSensitivity() {

        return this.sensitivity;
    }

    /** {@inheritDoc} */
    @Override
    public float getCorrectionFactor() {

        return this.correctionFactor;
    }

    /** {@inheritDoc} */
    @Override
    public float getBaseline() {

        return this.baseline;
    }

    /** {@inheritDoc} */
    @Override
    public float getTimeSkew() {

        return this.timeSkew;
    }

    /** {@inheritDoc} */
    @Override
    public float getOffset() {

        return this.offset;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCalculated() {

        return this.isCalculated;
    }

    /** {@inheritDoc} */
    @Override
    public short[] getLeadData() {

        // Every call allocates and returns a new copy of the samples. Null stays null.
        if (this.leadData != null) {

            short[] copyData = new short[this.leadData.length];

            System.arraycopy(this.leadData, 0, copyData, 0, this.leadData.length);

            return copyData;
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public IWaveformLeadModelExtended getWaveformLeadModelExtended() {

        return this.waveformLeadModelExtended;
    }

    /** {@inheritDoc} */
    @Override
    public void setUnit(String[] unit) {

        // unit must not be null here; there is no null check before its length is read.
        String[] copyUnit = new String[unit.length];

        System.arraycopy(unit, 0, copyUnit, 0, unit.length);

        this.unit = copyUnit;
    }

    /** {@inheritDoc} */
    @Override
    public void setLeadSamples(int leadSamples) {
        // The count is stored on its own. setLeadData does not update it, so replacing the data
        // keeps the old count unless this is called as well.
        this.leadSamples = leadSamples;
    }

    /** {@inheritDoc} */
    @Override
    public void setSampleSkew(float sampleSkew) {

        this.sampleSkew = sampleSkew;
    }

    /** {@inheritDoc} */
    @Override
    public void setHighFrequency(float highFrequency) {

        this.highFrequency = highFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public void setLowFrequency(float lowFrequency) {

        this.lowFrequency = lowFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public void setNotchFilterFrequency(float notchFilterFrequency) {

        this.notchFilterFrequency = notchFilterFrequency;
    }

    /** {@inheritDoc} */
    @Override
    public void setSensitivity(float sensitivity) {

        this.sensitivity = sensitivity;
    }

    /** {@inheritDoc} */
    @Override
    public void setCorrectionFactor(float correctionFactor) {

        this.correctionFactor = correctionFactor;
    }

    /** {@inheritDoc} */
    @Override
    public void setBaseline(float baseline) {

        this.baseline = baseline;
    }

    /** {@inheritDoc} */
    @Override
    public void setTimeSkew(float timeSkew) {

        this.timeSkew = timeSkew;
    }

    /** {@inheritDoc} */
    @Override
    public void setOffset(float offset) {

        this.offset = offset;
    }

    /** {@inheritDoc} */
    @Override
    public void setCalculated(boolean isCalculated) {

        this.isCalculated = isCalculated;
    }

    /** {@inheritDoc} */
    @Override
    public void setLeadData(short[] leadData) {

        // A null argument is ignored and the previous samples are kept. leadSamples is not touched
        // either way.
        if (leadData != null) {

            short[] copyData = new short[leadData.length];

            System.arraycopy(leadData, 0, copyData, 0, leadData.length);

            this.leadData = copyData;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setWaveformLeadModelExtended(IWaveformLeadModelExtended waveformLeadPresentationModel) {
        // Stores the reference as given, without copying. equals and hashCode then follow that
        // object's state.
        this.waveformLeadModelExtended = waveformLeadPresentationModel;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isVisible() {

        return this.isVisible;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsVisible(boolean isVisible) {

       this.isVisible = isVisible;
    }
    
    /**
     * Get hash code of this <i>WaveformLeadModel</i> object.
     *
     * @return generated hash code.
     */
    @Override
    public int hashCode() {
       
        // Covers the same fields as equals. 1231 and 1237 are the values Boolean.hashCode uses for
        // true and false, and Arrays.hashCode hashes contents and gives 0 for null.
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(this.baseline);
        result = prime * result + Float.floatToIntBits(this.correctionFactor);
        result = prime * result + Float.floatToIntBits(this.highFrequency);
        result = prime * result + (this.isCalculated ? 1231 : 1237);
        result = prime * result + (this.isVisible ? 1231 : 1237);
        result = prime * result + Arrays.hashCode(this.leadData);
        result = prime * result + ((this.leadLabel == null) ? 0 : this.leadLabel.hashCode());
        result = prime * result + ((this.leadLabelCode == null) ? 0 : this.leadLabelCode.hashCode());
        result = prime * result + this.leadSamples;
        result = prime * result + Float.floatToIntBits(this.lowFrequency);
        result = prime * result + Float.floatToIntBits(this.notchFilterFrequency);
        result = prime * result + Float.floatToIntBits(this.offset);
        result = prime * result + Float.floatToIntBits(this.sampleSkew);
        result = prime * result + Float.floatToIntBits(this.sensitivity);
        result = prime * result + Float.floatToIntBits(this.timeSkew);
        result = prime * result + Arrays.hashCode(this.unit);
        result = prime * result + ((this.waveformLeadModelExtended == null) ? 0 : this.waveformLeadModelExtended.hashCode());
        return result;
    }

    /**
     * Check equality to another object.
     *
     * @param obj The object to check against.
     * @return <i>true</i> if equal to passed object, <i>false</i> otherwise.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never equals a WaveformLeadModel.
        if (getClass() != obj.getClass()) {
            return false;
        }

        WaveformLeadModel other = (WaveformLeadModel) obj;

        // floatToIntBits makes NaN equal to NaN and tells 0.0f from -0.0f apart, which keeps
        // equals consistent with hashCode.
        if (Float.floatToIntBits(this.baseline) != Float.floatToIntBits(other.baseline)) {
            return false;
        }

        if (Float.floatToIntBits(this.correctionFactor) != Float.floatToIntBits(other.correctionFactor)) {
            return false;
        }

        if (Float.floatToIntBits(this.highFrequency) != Float.floatToIntBits(other.highFrequency)) {
            return false;
        }

        if (this.isCalculated != other.isCalculated) {
            return false;
        }

        if(this.isVisible != other.isVisible) {
            return false;
        }

        // Sample arrays are compared by content, so two copies of the same data are equal.
        if (!Arrays.equals(this.leadData, other.leadData)) {
            return false;
        }

        if (this.leadLabel == null) {

            if (other.leadLabel != null) {
                return false;
            }
        } else if (!this.leadLabel.equals(other.leadLabel)) {
            return false;
        }

        if (this.leadLabelCode == null) {

            if (other.leadLabelCode != null) {
                return false;
            }
        } else if (!this.leadLabelCode.equals(other.leadLabelCode)) {
            return false;
        }

        if (this.leadSamples != other.leadSamples) {
            return false;
        }

        if (Float.floatToIntBits(this.lowFrequency) != Float.floatToIntBits(other.lowFrequency)) {
            return false;
        }

        if (Float.floatToIntBits(this.notchFilterFrequency) != Float.floatToIntBits(other.notchFilterFrequency)) {
            return false;
        }

        if (Float.floatToIntBits(this.offset) != Float.floatToIntBits(other.offset)) {
            return false;
        }

        if (Float.floatToIntBits(this.sampleSkew) != Float.floatToIntBits(other.sampleSkew)) {
            return false;
        }

        if (Float.floatToIntBits(this.sensitivity) != Float.floatToIntBits(other.sensitivity)) {
            return false;
        }

        if (Float.floatToIntBits(this.timeSkew) != Float.floatToIntBits(other.timeSkew)) {
            return false;
        }

        if (!Arrays.equals(this.unit, other.unit)) {
            return false;
        }

        if (this.waveformLeadModelExtended == null) {

            if (other.waveformLeadModelExtended != null) {
                return false;
            }
        } else if (!this.waveformLeadModelExtended.equals(other.waveformLeadModelExtended)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {

        // Only the label is shown, not the samples.
        return "WaveformLeadModel [leadLabel=" + this.leadLabel + "]";
    }
}
