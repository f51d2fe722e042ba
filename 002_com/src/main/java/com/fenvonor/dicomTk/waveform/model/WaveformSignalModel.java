package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;

/********************************************************************************
 * Behälterklasse um Signaldaten für UI Darstellung zu kapseln.
 *******************************************************************************
 */

public class WaveformSignalModel implements IWaveformSignalModel, Cloneable {

	/**
	 * Logger.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform"); //$NON-NLS-1$

	// Label des Multiplex-Groups, z.B. 'Rhythm'
	private String multiplexGroupLabel = "Rhythm"; //$NON-NLS-1$

	// Index des Multiplex-Group, zu dem diese Signaldaten gehören
	private int multiplexGroupIndex = 0;

	// Originality des Signals, z.B. 'ORIGINAL'
	private String originality = "ORIGINAL"; //$NON-NLS-1$

	// Anzahl der Leads
	private int numberOfLeads = 12;

	// Anzahl der Samples
	private long numberOfSamples = 0;

	// Abtastrate des Signals
	private float samplingFrequency = 1000.0f;

	// Die maximale Signalstärke über alle Leads
	private float maxLeadRange = 0;
	// Signaltype-Informationen des Multiplex-Groups
	private IWaveformSignalTypesModel signalType;

	// Zusätzliche Informationen für das Darstellen
	private IWaveformSignalModelExtended wspModel;

	// Container für die Lead-Signaldaten
	private IWaveformLeadModel[] leads;

	// Presentation Data
	private IWaveformSignalPresentationModel signalPresentationModel;

	/**
	 * Erzeugt das Modell und lädt die Lead-Daten aus dem IOD.
	 */
	public WaveformSignalModel(final String multiplexGroupLabel, final int multiplexGroupIndex,
			final IWaveformSignalTypesModel signalType, final String originality, final int numberOfLeads,
			final long numberOfSamples, final float samplingFrequency, final WaveformEcgIOD waveformIOD,
			final IWaveformSignalPresentationModel signalPresentationModel) throws SopClassUidNotSupportedException,
			InvalidDataException, UnavailableException {
		this.multiplexGroupLabel = multiplexGroupLabel;
		this.multiplexGroupIndex = multiplexGroupIndex;
		this.signalType = signalType;
		this.originality = originality;
		this.numberOfLeads = numberOfLeads;
		this.samplingFrequency = samplingFrequency;
		this.numberOfSamples = numberOfSamples;
		// wspModel must exist before setLeadData runs on the next lines. The short overload passes
		// no extended model, so the filter frequencies of lead 0 are written into this instance.
		// Its lead length starts as numberOfSamples.
		this.wspModel = new WaveformSignalModelExtended(this.numberOfSamples);
		// This must be set before setLeadData, because every WaveformLeadModel is built with this
		// field.
		this.signalPresentationModel = signalPresentationModel;
		// Reads leads 0 to numberOfLeads-1 of the given multiplex group. A non-ECG IOD throws
		// SopClassUidNotSupportedException and leaves leads null.
		this.setLeadData(waveformIOD, numberOfLeads, multiplexGroupIndex);
	}

	/**
	 * Leaves signalType, wspModel, signalPresentationModel and leads null, while the other fields
	 * keep their initial values. clone() builds on this and fills everything through setters.
	 */
	public WaveformSignalModel() {

	}

	/**
	 * Gibt das Feld <code>multiplexGroupLabel</code> zurück.
	 * 
	 * @return multiplexGroupLabel-Feld.
	 */
	@Override
	public String getMultiplexGroupLabel() {
		return this.multiplexGroupLabel;
	}

	/**
	 * Gibt das Feld <code>multiplexGroupIndex</code> zurück.
	 * 
	 * @return multiplexGroupIndex-Feld.
	 */
	@Override
	public int getMultiplexGroupIndex() {
		return this.multiplexGroupIndex;
	}

	/**
	 * Gibt das Feld <code>originality</code> zurück.
	 * 
	 * @return originality-Feld.
	 */
	@Override
	public String getOriginality() {
		return this.originality;
	}

	/**
	 * Gibt das Feld <code>numberOfLeads</code> zurück.
	 * 
	 * @return numberOfLeads-Feld.
	 */

	@Override
	public int getNumberOfLeads() {
		return this.numberOfLeads;
	}

	/**
	 * Gibt das Feld <code>numberOfSamples</code> zurück.
	 * 
	 * @return numberOfSamples-Feld.
	 */
	@Override
	public long getNumberOfSamples() {
		return this.numberOfSamples;
	}

	/**
	 * Gibt das Feld <code>samplingFrequency</code> zurück.
	 * 
	 * @return samplingFrequency-Feld.
	 */
	@Override
	public float getSamplingFrequency() {
		return this.samplingFrequency;
	}

	/**
	 * Gibt das Feld <code>maxLeadRange</code> zurück.
	 * 
	 * @return maxLeadRange-Feld.
	 */
	@Override
	public float getMaxLeadRange() {
		return this.maxLeadRange;
	}

	@Override
	public IWaveformSignalTypesModel getSignalType() {
		return this.signalType;
	}

	/**
	 * Gibt einen bestimmten Lead zurück.
	 * 
	 * @param leadIndex
	 *            Lead-Nummer
	 * @return Lead-Objekt.
	 */
	@Override
	public IWaveformLeadModel getLead(final int leadIndex) {
		// Returns the stored lead itself, not a copy, unlike getLeads. An index outside 0 to
		// leads.length-1 throws.
		return this.leads[leadIndex];
	}

	/**
	 * Gibt Kopien aller Leads zurück.
	 * 
	 * @return Lead-Objekte.
	 */
	@Override
	public IWaveformLeadModel[] getLeads() {
		// Returns a new array whose elements are new WaveformLeadModel objects built from the
		// stored ones. Returns null when no leads were loaded.
		return this.cloneArray(this.leads);
	}

	@Override
	public IWaveformSignalModelExtended getWaveformSignalModelExtended() {
		return this.wspModel;
	}

	/**
	 * Setzt das Feld <code>multiplexGroupLabel</code>.
	 * 
	 * @param multiplexGroupLabel
	 *            multiplexGroupLabel-Feld.
	 */
	@Override
	public void setMultiplexGroupLabel(final String multiplexGroupLabel) {
		this.multiplexGroupLabel = multiplexGroupLabel;
	}

	/**
	 * Setzt das Feld <code>multiplexGroupIndex</code>.
	 * 
	 * @param multiplexGroupIndex
	 *            multiplexGroupIndex-Feld.
	 */
	@Override
	public void setMultiplexGroupIndex(final int multiplexGroupIndex) {
		this.multiplexGroupIndex = multiplexGroupIndex;
	}

	/**
	 * Setzt das Feld <code>originality</code>.
	 * 
	 * @param originality
	 *            originality-Feld.
	 */
	@Override
	public void setOriginality(final String originality) {
		this.originality = originality;
	}

	/**
	 * Setzt das Feld <code>numberOfLeads</code>.
	 * 
	 * @param numberOfLeads
	 *            numberOfLeads-Feld.
	 */
	@Override
	public void setNumberOfLeads(final int numberOfLeads) {
		this.numberOfLeads = numberOfLeads;
	}

	/**
	 * Setzt das Feld <code>numberOfSamples</code>.
	 * 
	 * @param numberOfSamples
	 *            numberOfSamples-Feld.
	 */
	@Override
	public void setNumberOfSamples(final long numberOfSamples) {
		this.numberOfSamples = numberOfSamples;
	}

	/**
	 * Setzt das Feld <code>samplingFrequency</code>.
	 * 
	 * @param samplingFrequency
	 *            samplingFrequency-Feld.
	 */
	@Override
	public void setSamplingFrequency(final float samplingFrequency) {
		this.samplingFrequency = samplingFrequency;
	}

	/**
	 * Setzt das Feld <code>maxLeadRange</code>.
	 * 
	 * @param maxLeadRange
	 *            maxLeadRange-Feld.
	 */
	@Override
	public void setMaxLeadRange(final float maxLeadRange) {
		this.maxLeadRange = maxLeadRange;
	}

	@Override
	public void setSignalType(final IWaveformSignalTypesModel signalType) {
		this.signalType = signalType;
	}

	/**
	 * Setzt Kopien aller Leads.
	 * 
	 * @param leads
	 *            Lead-Objekte.
	 */
	@Override
	public void setLeads(final IWaveformLeadModel[] leads) {
		// Stores a new array with new WaveformLeadModel elements, so later writes into the
		// caller's array do not reach this model.
		this.leads = this.cloneArray(leads);
	}

	// Setzt die Lead-Daten
	@Override
	public void setLeadData(final WaveformEcgIOD waveformIOD, final int numberOfLeads, final int multiplexGroupIndex)
			throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		// Uses startLeadIndex 0, no extended model, and 0 for both numberOfSamples and
		// sampleOffset, which go unchanged to getWaveformDataAsShort.
		this.setLeadData(waveformIOD, numberOfLeads, multiplexGroupIndex, 0, null, 0L, 0L);
	}

	@Override
	public void setLeadData(final WaveformEcgIOD waveformIOD, final int numberOfLeads,
			final int multiplexGroupIndex, final int startLeadIndex) throws SopClassUidNotSupportedException,
			InvalidDataException, UnavailableException {
		this.setLeadData(waveformIOD, numberOfLeads, multiplexGroupIndex, startLeadIndex, null, 0L, 0L);
	}

	@Override
	public void setLeadData(final WaveformEcgIOD waveformIOD, final int numberOfLeads,
			final int multiplexGroupIndex, final int startLeadIndex,
			final IWaveformSignalModelExtended signalPresentationModel) throws SopClassUidNotSupportedException,
			InvalidDataException, UnavailableException {
		this.setLeadData(waveformIOD, numberOfLeads, multiplexGroupIndex, startLeadIndex, signalPresentationModel, 0L,
				0L);
	}

	/**
	 * Builds one lead per array slot from the IOD of the given multiplex group. The numberOfLeads
	 * parameter sizes the array but does not update the numberOfLeads field.
	 */
	@Override
	public void setLeadData(final WaveformEcgIOD waveformIOD, final int numberOfLeads,
			final int multiplexGroupIndex, final int startLeadIndex,
			final IWaveformSignalModelExtended signalModelExtended, final long numberOfSamples, final long sampleOffset)
			throws SopClassUidNotSupportedException, InvalidDataException, UnavailableException {
		// Only ECG IODs are read. Otherwise the SOP Class UID is thrown, and the existing leads
		// and wspModel stay untouched.
		if (waveformIOD.isECG()) {
			// If an IOD getter throws inside the loop, this.leads keeps the new array with the
			// remaining slots null.
			this.leads = new IWaveformLeadModel[numberOfLeads];
			int currentLeadIndex = 0;

			for (int leadIndex = 0; leadIndex < numberOfLeads; leadIndex++) {

				// Array slot and IOD lead index differ by startLeadIndex. For example,
				// startLeadIndex 12 with numberOfLeads 3 reads IOD leads 12, 13 and 14 into slots
				// 0, 1 and 2.
				currentLeadIndex = leadIndex + startLeadIndex;

				final String leadLabel = waveformIOD.getLabelForLeadByCodeValue(multiplexGroupIndex, currentLeadIndex);
				final String leadLabelCode = waveformIOD.getLabelCodeValue(multiplexGroupIndex, currentLeadIndex);

				// Each lead gets the signalPresentationModel field, not the extended model passed
				// to this method.
				this.leads[leadIndex] = new WaveformLeadModel(signalPresentationModel, leadLabel, leadLabelCode,
						waveformIOD.getLeadSensitivityUnit(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getFilterHighFrequency(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getFilterLowFrequency(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getNotchFilterFrequency(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getLeadSensitivity(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getLeadSensitivityCorrectionFactor(multiplexGroupIndex, currentLeadIndex), waveformIOD
								.getLeadBaseline(multiplexGroupIndex, currentLeadIndex), waveformIOD.getTimeSkew(
								multiplexGroupIndex, currentLeadIndex), waveformIOD.getSampleSkew(multiplexGroupIndex,
								currentLeadIndex), waveformIOD.getLeadOffset(multiplexGroupIndex, currentLeadIndex),
								waveformIOD.getWaveformDataAsShort(multiplexGroupIndex, currentLeadIndex,
										numberOfSamples, sampleOffset), false);
			}

			// Replaces the leads just built with new WaveformLeadModel objects made from them.
			this.setLeads(this.leads);
			// Without an extended model, the filter frequencies come from IOD lead 0 regardless of
			// startLeadIndex. They are written into the existing wspModel, created here if there is
			// none yet.
			if (signalModelExtended == null) {
				if (this.wspModel == null) {
					this.wspModel = new WaveformSignalModelExtended(this.numberOfSamples);
				}
				this.wspModel.setLowFrequency(waveformIOD.getFilterLowFrequency(multiplexGroupIndex, 0));
				this.wspModel.setHighFrequency(waveformIOD.getFilterHighFrequency(multiplexGroupIndex, 0));
				this.wspModel.setNotchFilterFrequency(waveformIOD.getNotchFilterFrequency(multiplexGroupIndex, 0));
			} else {
				// The passed instance is stored by reference, not copied, so later changes by the
				// caller show up in this model.
				this.wspModel = signalModelExtended;
			}
		} else {
			throw new SopClassUidNotSupportedException(waveformIOD.getSOPClassUID());
		}
	}

	// Erlaubt Aktualisierung der WaveformSignalModelExtended
	@Override
	public void setWaveformSignalModelExtended(final IWaveformSignalModelExtended waveformSignalModelExtended) {
		this.wspModel = waveformSignalModelExtended;
	}

	public IWaveformSignalPresentationModel getSignalPresentationModel() {
		return this.signalPresentationModel;
	}

	// Setzt das Presentation Model
	@Override
	public void setSignalPresentationModel(final IWaveformSignalPresentationModel realSignalPresentationModel) {
		this.signalPresentationModel = realSignalPresentationModel;
	}

	/********************************************************************
	 * Hilfsmethode zum Klonen von Arrays für das Referenz-Handling. Die Methode
	 * erlaubt null-Eingaben. Diese werden in null-Ausgaben transformiert.
	 *******************************************************************/
	private IWaveformLeadModel[] cloneArray(final IWaveformLeadModel[] array) {
		if (array == null) {
			return null;
		}

		final IWaveformLeadModel[] res = new IWaveformLeadModel[array.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = new WaveformLeadModel(array[i]);
		}
		return res;
	}

	/**
	 * Clone Datentyp
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		try {
			// Built through the default constructor and setters rather than super.clone(). A
			// CloneNotSupportedException can only come from the clone() calls of the member
			// models; it is then logged and null is returned.
			final IWaveformSignalModel clone = new WaveformSignalModel();
			clone.setMultiplexGroupLabel(this.multiplexGroupLabel);
			clone.setMultiplexGroupIndex(this.multiplexGroupIndex);
			clone.setOriginality(this.originality);
			clone.setNumberOfLeads(this.numberOfLeads);
			clone.setNumberOfSamples(this.numberOfSamples);
			clone.setSamplingFrequency(this.samplingFrequency);
			clone.setMaxLeadRange(this.maxLeadRange);
			// Members that are null here stay null in the clone.
			if (this.signalType != null) {
				clone.setSignalType((IWaveformSignalTypesModel) this.signalType.clone());
			}
			if (this.wspModel != null) {
				clone.setWaveformSignalModelExtended((IWaveformSignalModelExtended) this.wspModel.clone());
			}
			if (this.signalPresentationModel != null) {
				clone.setSignalPresentationModel(this.signalPresentationModel.clone());
			}
			// cloneArray and setLeads each copy, so the clone shares no lead object with this
			// instance.
			clone.setLeads(this.cloneArray(this.leads));

			return clone;
		} catch (final CloneNotSupportedException e) {
			WaveformSignalModel.logger.error("Cloning of data model class not supported.", e);
		}

		return null;
	}

	/********************************************************************
	 * Liefert die Anzahl der sichtbaren Leads.
	 *******************************************************************/
	@Override
	public int getNumberofVisibleLeads() {
		int numberOfVisibleLeads = 0;

		// Loops over the numberOfLeads field, capped at leads.length, because setNumberOfLeads
		// and setLeadData can make the two differ.
		for (int i = 0; i < this.numberOfLeads && i < this.leads.length; i++) {
			final IWaveformLeadModel lead = this.getLead(i);
			if (lead.isVisible()) {
				numberOfVisibleLeads++;
			}
		}

		return numberOfVisibleLeads;
	}

	/**
	 * hashCode and equals cover the same eleven fields. A field added to one must be added to the
	 * other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends on the lead models' hashCode; a null leads array contributes 0.
		result = prime * result + Arrays.hashCode(this.leads);
		result = prime * result + Float.floatToIntBits(this.maxLeadRange);
		result = prime * result + this.multiplexGroupIndex;
		result = prime * result + (this.multiplexGroupLabel == null ? 0 : this.multiplexGroupLabel.hashCode());
		result = prime * result + this.numberOfLeads;
		// Folds the high and low 32 bits of the long, giving the same value as Long.hashCode.
		result = prime * result + (int) (this.numberOfSamples ^ (this.numberOfSamples >>> 32));
		result = prime * result + (this.originality == null ? 0 : this.originality.hashCode());
		result = prime * result + Float.floatToIntBits(this.samplingFrequency);
		result = prime * result + (this.signalPresentationModel == null ? 0 : this.signalPresentationModel.hashCode());
		result = prime * result + (this.signalType == null ? 0 : this.signalType.hashCode());
		result = prime * result + (this.wspModel == null ? 0 : this.wspModel.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so an instance of a subclass is never equal to one of this
		// class.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final WaveformSignalModel other = (WaveformSignalModel) obj;
		if (!Arrays.equals(this.leads, other.leads)) {
			return false;
		}
		// Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches
		// Float.equals and the hashCode above.
		if (Float.floatToIntBits(this.maxLeadRange) != Float.floatToIntBits(other.maxLeadRange)) {
			return false;
		}
		if (this.multiplexGroupIndex != other.multiplexGroupIndex) {
			return false;
		}
		if (this.multiplexGroupLabel == null) {
			if (other.multiplexGroupLabel != null) {
				return false;
			}
		} else if (!this.multiplexGroupLabel.equals(other.multiplexGroupLabel)) {
			return false;
		}
		if (this.numberOfLeads != other.numberOfLeads) {
			return false;
		}
		if (this.numberOfSamples != other.numberOfSamples) {
			return false;
		}
		if (this.originality == null) {
			if (other.originality != null) {
				return false;
			}
		} else if (!this.originality.equals(other.originality)) {
			return false;
		}
		if (Float.floatToIntBits(this.samplingFrequency) != Float.floatToIntBits(other.samplingFrequency)) {
			return false;
		}
		if (this.signalPresentationModel == null) {
			if (other.signalPresentationModel != null) {
				return false;
			}
		} else if (!this.signalPresentationModel.equals(other.signalPresentationModel)) {
			return false;
		}
		if (this.signalType == null) {
			if (other.signalType != null) {
				return false;
			}
		} else if (!this.signalType.equals(other.signalType)) {
			return false;
		}
		if (this.wspModel == null) {
			if (other.wspModel != null) {
				return false;
			}
		} else if (!this.wspModel.equals(other.wspModel)) {
			return false;
		}
		return true;
	}

}
