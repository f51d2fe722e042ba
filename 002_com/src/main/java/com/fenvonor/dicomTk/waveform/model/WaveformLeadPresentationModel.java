/*
 * Holds the display settings of one lead: a color, a gain factor clamped to 0..300, and a flag for
 * additional leads. The defaults are WaveformConstants.LEAD_COLOR, 10 and false. clone makes a new
 * instance through the setters, and equals and hashCode compare all three fields.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformConstants;

import java.awt.Color;

/**
 * The {@code WaveformLeadPresentationModel} holds the presentation settings
 * (color, gain factor, additional lead flag) of one waveform lead.
 * 
 */
public class WaveformLeadPresentationModel implements IWaveformLeadPresentationModel, Cloneable {

	/**
	 * setLeadColor accepts null, but clone then throws NullPointerException when it reads the RGB
	 * value.
	 */
	private Color leadColor = WaveformConstants.LEAD_COLOR;
	/**
	 * The default of 10 already lies inside the clamp range used by setGainFactor.
	 */
	private int gainFactor = 10;
	private boolean isAdditionalLead = false;

	/**
	 * Constructor.
	 */
	public WaveformLeadPresentationModel() {
	}

	@Override
	public int getGainFactor() {
		return gainFactor;
	}

	@Override
	public void setGainFactor(int gainFactor) {
		// clamp the gain factor to the range 0..300
		if (gainFactor < 0) {
			this.gainFactor = 0;
		} else if (gainFactor > 300) {
			this.gainFactor = 300;
		} else {
			this.gainFactor = gainFactor;
		}
	}

	@Override
	public Color getLeadColor() {
		return leadColor;
	}

	@Override
	public void setLeadColor(Color leadColor) {
		this.leadColor = leadColor;
	}

	@Override
	public boolean isAdditionalLead() {
		return isAdditionalLead;
	}

	@Override
	public void setAdditionalLead(boolean isAdditionalLead) {
		this.isAdditionalLead = isAdditionalLead;
	}

	@Override
	public IWaveformLeadPresentationModel clone() throws CloneNotSupportedException {
		// The returned object is not used; the copy is a new instance filled through the setters.
		super.clone();
		IWaveformLeadPresentationModel clone = new WaveformLeadPresentationModel();
		// Needs a non-null lead color. The copy gets its own Color instance built from the packed
		// ARGB int.
		clone.setLeadColor(new Color(leadColor.getRGB(), true));
		// The value is already in range, so clamping it again leaves it unchanged.
		clone.setGainFactor(gainFactor);
		clone.setAdditionalLead(isAdditionalLead);
		return clone;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + gainFactor;
        result = prime * result + (isAdditionalLead ? 1231 : 1237);
        // Color.hashCode is based on the packed ARGB value, which matches Color.equals in equals.
        result = prime * result + ((leadColor == null) ? 0 : leadColor.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WaveformLeadPresentationModel other = (WaveformLeadPresentationModel) obj;
        if (gainFactor != other.gainFactor)
            return false;
        if (isAdditionalLead != other.isAdditionalLead)
            return false;
        if (leadColor == null) {
            if (other.leadColor != null)
                return false;
        } else if (!leadColor.equals(other.leadColor))
            return false;
        return true;
    }

}
