/*
 * Builds the in-memory model of one ECG measurement from a waveform IOD. The constructor copies
 * the equipment fields that are present and then calls setSignals, which turns each multiplex
 * group into a signal-type key and a signal model. It also puts a presentation model under the
 * same key into the caller's presentation model, so the two maps line up by key. Label lookups
 * scan the signal map. clone rebuilds the object through setters, cloning the keys, the signal
 * models and the current type and copying the spike array.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.WaveformMeasurementCodes;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class WaveformMeasurementModel implements IWaveformMeasurementModel, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

	/**
	 * These start empty and stay empty when the equipment module returns null, because the
	 * constructor only calls a setter for non-null values.
	 */
	private String manufacturer = "", manufacturersModelName = "", deviceSerialNumber = "", softwareVersions = "";
	private Date acquisitionDateTime = WaveformConstants.ACQUISITION_DATE_TIME;
	private List<String> electrodePlacement = WaveformConstants.ELECTRODE_PLACEMENT;
	/**
	 * numberOfWaveforms is only a default; setSignals overwrites it with the IOD's multiplex group
	 * count before sizing the map and running its loop.
	 */
	private int waveformType = 0, numberOfWaveforms = 2;

	/**
	 * setSignals sets this to the last multiplex group classified as a leads view, and leaves it
	 * null if no group qualifies.
	 */
	private IWaveformSignalTypesModel currentSignalType;
	/**
	 * Stays null under the no-arg constructor until a setSignals overload runs; every lookup
	 * getter dereferences it.
	 */
	private HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> signals;
	/**
	 * Sample positions from parseSpikes; null when the pacemaker annotation is absent or holds any
	 * range type other than a point.
	 */
	private int [] pacemakerSpikes;
	
	/**
	 * Order matters: the equipment fields come first, then setSignals. That call throws for a
	 * non-ECG IOD and otherwise logs its own failures, so construction can succeed with few or no
	 * signals.
	 */
	public WaveformMeasurementModel(WaveformEcgIOD waveformIOD, IWaveformMeasurementPresentationModel wmpModel) throws InvalidDataException, SopClassUidNotSupportedException {
		
		GeneralEquipmentModule generalEquipment = new GeneralEquipmentModule(waveformIOD);
		if ( generalEquipment.getManufacturer() != null)
			setManufacturer( generalEquipment.getManufacturer() );
		if ( generalEquipment.getManufacturersModelName() != null)
			setManufacturersModelName( generalEquipment.getManufacturersModelName() );

		if ( generalEquipment.getDeviceSerialNumber() != null)
			setDeviceSerialNumber( generalEquipment.getDeviceSerialNumber() );

		if ( generalEquipment.getSoftwareVersions() != null)
			setSoftwareVersions( generalEquipment.getSoftwareVersions() );

		if ( generalEquipment.getDate( DicomTagNames.TAG_waveformAcquisitionDateTime ) != null)
			setAcquisitionDateTime( generalEquipment.getDate( DicomTagNames.TAG_waveformAcquisitionDateTime ) );

		setSignals(waveformIOD, wmpModel);

	}//END Constructor

	public WaveformMeasurementModel() {
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getManufacturersModelName() {
		return manufacturersModelName;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public String getSoftwareVersions() {
		return softwareVersions;
	}


	public Date getAcquisitionDateTime() {
		// Returns a copy, so callers cannot change the stored time through the returned Date.
		if (acquisitionDateTime != null) return new Date( acquisitionDateTime.getTime() );
		else return null;
	}

	public List<String> getElectrodePlacement() {
		return electrodePlacement;
	}

	public int getWaveformType() {
		return waveformType;
	}

	public int getNumberOfWaveforms() {
		return numberOfWaveforms;
	}

	public IWaveformSignalModel getSignal(IWaveformSignalTypesModel signalType) {
		return signals.get( signalType );
	}

	/**
	 * Linear scan over the map. If two keys share a label, for example two groups both classified
	 * "label.DERIVEDVIEW", which one is returned depends on HashMap iteration order.
	 */
	public IWaveformSignalModel getSignal(String label) {

		return signals.entrySet().stream()
				.filter( entry1 -> entry1.getKey().getLabel().equals( label ))
				.map(Map.Entry::getValue)
				.findFirst()
				.orElse( null );

	}

	/**
	 * Same scan as getSignal(String) but returns the key; the same ordering caveat applies when
	 * labels repeat.
	 */
	public IWaveformSignalTypesModel getSignalType(String label) {

		return signals.entrySet().stream()
				.map(Map.Entry::getKey)
				.filter( key -> key.getLabel().equals( label ))
				.findFirst()
				.orElse( null );

	}

	public IWaveformSignalTypesModel getCurrentSignalType() {
		return currentSignalType;
	}

	/**
	 * Returns the live map, so changes made by a caller change this model and its hashCode.
	 */
	public HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> getSignals() {
		return signals;
	}

	/**
	 * Keys built by setSignals with "label.LEADVIEW" are never median, so the median filter only
	 * matters for maps supplied through setSignals(HashMap).
	 */
	public IWaveformSignalModel getRhythmSignal() {

		return signals.entrySet().stream()
						 .filter( entry -> !entry.getKey().isMedian() )
						 .filter( entry -> "label.LEADVIEW".equals( entry.getKey().getLabel() ) )
						 .map(Map.Entry::getValue)
						 .findFirst()
						 .orElse( null );
	}

	public IWaveformSignalModel getMedianSignal() {
		return signals.entrySet().stream()
						 .filter( entry -> entry.getKey().isMedian() )
						 .filter( entry -> "label.MEDIANVIEW".equals( entry.getKey().getLabel() ) )
						 .map(Map.Entry::getValue)
						 .findFirst()
						 .orElse( null );
	}
	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setManufacturersModelName(String manufacturersModelName) {
		this.manufacturersModelName = manufacturersModelName;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public void setSoftwareVersions(String softwareVersions) {
		this.softwareVersions = softwareVersions;
	}


	/**
	 * Stores a copy so later changes to the caller's Date do not reach this model; null clears the
	 * value.
	 */
	public void setAcquisitionDateTime(Date acquisitionDateTime) {
		if ( acquisitionDateTime == null )
			this.acquisitionDateTime = null;
		else
			this.acquisitionDateTime = new Date( acquisitionDateTime.getTime() );
	}

	public void setElectrodePlacement(List<String> electrodePlacement) {
		this.electrodePlacement = electrodePlacement;
	}

	public void setWaveformType(int waveformType) {
		this.waveformType = waveformType;
	}

	public void setNumberOfWaveforms(int numberOfWaveforms) {
		this.numberOfWaveforms = numberOfWaveforms;
	}

	public void setCurrentSignalType(IWaveformSignalTypesModel currentSignalType) {
		this.currentSignalType = currentSignalType;
	}

	public int [] getPacemakerSpikes() {
		return pacemakerSpikes;
	}
	
	public void setPacemakerSpikes(int [] spikes) {
		pacemakerSpikes = spikes;
	}
	
	/**
	 * Returns the spike positions if the annotation holds only point ranges, else null.
	 */
	static public int [] parseSpikes (String [] annotation) {
		
		// Expects exactly three elements: index 1 holds semicolon-separated positions and index 2
		// the matching semicolon-separated range types. For example {a, "120;480", "POINT;POINT"}
		// yields {120, 480}, and "POINT;SEGMENT" yields null.
		if ( annotation == null || annotation.length != 3 ) return null;
				
		if ( Stream.of( annotation[ 2 ].split( ";" ) )
					.anyMatch( type -> ! WaveformAnnotationTemporalRangeType.POINT.toString().equals( type ) ) ) {
		
			return null;
		}
			
		// Each position must parse as an int; an empty or non-numeric entry throws
		// NumberFormatException, which setSignals catches and logs.
		return Stream.of( annotation[ 1 ].split( ";" ) )
					 .mapToInt( Integer::parseInt )
					 .toArray();
	}

	public void setSignals(HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> signals) {
		this.signals = signals;
	}

	/**
	 * Throws before touching any field when the IOD is not an ECG. After that point every
	 * exception is caught, so state filled in before the failure stays in place.
	 */
	void setSignals(WaveformEcgIOD waveformIOD, IWaveformMeasurementPresentationModel wmpModel) throws SopClassUidNotSupportedException {

		if ( ! waveformIOD.isECG() )
			throw new SopClassUidNotSupportedException( waveformIOD.getSOPClassUID() );

		try {
			setNumberOfWaveforms(waveformIOD.getNumberOfMultiplexGroups());
			
			waveformIOD.initAnnotationGroupNumbers();
			
			HashMap waveformAnnotations = waveformIOD.getWaveformAnnotations();
			
			//parse pacemaker spike annotation
			pacemakerSpikes = parseSpikes( (String[]) waveformAnnotations.get( WaveformMeasurementCodes.PACEMAKER_SPIKES[1] ));

			signals = new HashMap <IWaveformSignalTypesModel, IWaveformSignalModel>( numberOfWaveforms );

			IWaveformSignalModel currentSignalModel = null;
			
			for ( int multiplexGroupIndex = 0; multiplexGroupIndex < numberOfWaveforms; ++multiplexGroupIndex ) {
				
				/* read the number of leads / signals for the current multiplex group */
				String multiplexGroupLabel = waveformIOD.getMultiplexGroupLabel(multiplexGroupIndex);
				String originality = waveformIOD.getOriginality(multiplexGroupIndex);
				int numberOfLeads = waveformIOD.getNumberOfLeads(multiplexGroupIndex);

				IWaveformSignalTypesModel signalType = new WaveformSignalTypesModel();

				// A group counts as the leads view when it is ORIGINAL or its label contains
				// "rhythm" in any case. It is marked default and becomes currentSignalType, and a
				// later matching group replaces an earlier one. A null label throws here and is
				// caught below.
				if ("ORIGINAL".equalsIgnoreCase(originality) || multiplexGroupLabel.toLowerCase().indexOf("rhythm") >= 0) {
					mySetSignalType( signalType, "label.LEADVIEW", originality, true, false );
					currentSignalType = signalType;
				}
				else if ("DERIVED".equalsIgnoreCase(originality) && multiplexGroupLabel.toLowerCase().indexOf("median") >= 0) {
					mySetSignalType( signalType, "label.MEDIANVIEW", originality, false, true );
				}
				else if ("DERIVED".equalsIgnoreCase(originality)) {
					mySetSignalType( signalType, "label.DERIVEDVIEW", originality, false, false );
				}
				else {
					mySetSignalType( signalType, "label.UNKNOWNVIEW", originality, false, false );
				}
				
				//create the signal presentation model for this signal type
				IWaveformSignalPresentationModel signalPresentationModel = 
						new WaveformSignalPresentationModel( waveformIOD.is12LeadRestingECG(), waveformIOD.getNumberOfLeads( multiplexGroupIndex ) );
				
				// The presentation model goes into the caller's map under the same key object used
				// in signals below, so both maps can be read with one key.
				wmpModel.getSignalPresentationModelMap().put( signalType, signalPresentationModel );
				
				
				currentSignalModel = new WaveformSignalModel( multiplexGroupLabel, multiplexGroupIndex, signalType, 
						originality, numberOfLeads, waveformIOD.getNumberOfSamples( multiplexGroupIndex ), 
						waveformIOD.getSamplingFrequency( multiplexGroupIndex ), waveformIOD, signalPresentationModel );

				signals.put( signalType, currentSignalModel );
			}
		}
		catch (Exception ex) {
			// Any failure after the ECG check is logged and swallowed. Signals then keep what was
			// stored so far, or stay empty if the failure came before the map was created.
			logger.error( "Set signals failed:" +ex, ex );
			if ( signals == null ) {
				signals = new HashMap <IWaveformSignalTypesModel, IWaveformSignalModel>();
			}
		}
	}
		
	
	/**
	 * The originality string becomes the key's value, and defaultVal and isMedian set the flags
	 * that the rhythm and median getters filter on.
	 */
	private void mySetSignalType( IWaveformSignalTypesModel signalType, String label, 
			String value, boolean defaultVal, boolean isMedian ) {
		
		signalType.setLabel( label );
		signalType.setValue( value );
		signalType.setDefault( defaultVal );
		signalType.setMedian( isMedian );
		
	}	
	
	public Object clone() {

		try {

			super.clone();
			// The copy is built through the no-arg constructor and setters, not from the object
			// super.clone returns.
			IWaveformMeasurementModel clone = new WaveformMeasurementModel();

			clone.setManufacturer(this.manufacturer);
			clone.setManufacturersModelName(this.manufacturersModelName);
			clone.setDeviceSerialNumber(this.deviceSerialNumber);
			clone.setSoftwareVersions(this.softwareVersions);
			clone.setAcquisitionDateTime(this.acquisitionDateTime);
			// The electrode list is passed by reference, so the copy and this model share the same
			// list object.
			clone.setElectrodePlacement(electrodePlacement);
			clone.setWaveformType(waveformType);
			clone.setNumberOfWaveforms(numberOfWaveforms);
			// The current type is cloned apart from the map keys, so in the copy it is a different
			// object from its matching key; getSignal on it relies on the key type's equals and
			// hashCode.
			clone.setCurrentSignalType(currentSignalType == null ? null : (IWaveformSignalTypesModel) currentSignalType.clone());
			
			/* signals clone */
			HashMap<IWaveformSignalTypesModel, IWaveformSignalModel> cloneSignals = new HashMap<IWaveformSignalTypesModel, IWaveformSignalModel>();
			
			// When signals is null the copy keeps its own null signals, because setSignals is
			// skipped.
			if ( signals != null ) {

				signals.entrySet().forEach( entry -> cloneSignals.put(
						( IWaveformSignalTypesModel ) entry.getKey().clone(), ( IWaveformSignalModel ) entry.getValue().clone() ) );
				
				clone.setSignals( cloneSignals );

			}

			int [] paceClone = null;
			
			if ( pacemakerSpikes != null) {
				
				paceClone = new int[  pacemakerSpikes.length  ];
				System.arraycopy(pacemakerSpikes, 0, paceClone, 0, paceClone.length);
				
			}
			clone.setPacemakerSpikes(paceClone);
			
			return clone;

		} 
		catch (CloneNotSupportedException e) {

			logger.error("Cloning of data model class not supported.", e);

			// Callers get null instead of an exception when cloning fails.
			return null;
		}
	}//END

	/**
	 * Mixes all eleven fields, the same set equals compares. The spike array is hashed by content,
	 * which keeps it consistent with Arrays.equals below.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( acquisitionDateTime == null ) ? 0 : acquisitionDateTime.hashCode() );
		result = prime * result + ( ( currentSignalType == null ) ? 0 : currentSignalType.hashCode() );
		result = prime * result + ( ( deviceSerialNumber == null ) ? 0 : deviceSerialNumber.hashCode() );
		result = prime * result + ( ( electrodePlacement == null ) ? 0 : electrodePlacement.hashCode() );
		result = prime * result + ( ( manufacturer == null ) ? 0 : manufacturer.hashCode() );
		result = prime * result + ( ( manufacturersModelName == null ) ? 0 : manufacturersModelName.hashCode() );
		result = prime * result + numberOfWaveforms;
		result = prime * result + Arrays.hashCode(pacemakerSpikes);
		result = prime * result + ( ( signals == null ) ? 0 : signals.hashCode() );
		result = prime * result + ( ( softwareVersions == null ) ? 0 : softwareVersions.hashCode() );
		result = prime * result + waveformType;
		return result;
	}

	/**
	 * Requires the exact same runtime class. It compares every field, treating two nulls as equal
	 * and the spike arrays by element.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		WaveformMeasurementModel other = (WaveformMeasurementModel) obj;
		if (acquisitionDateTime == null) {
			if (other.acquisitionDateTime != null) return false;
		}
		else if (!acquisitionDateTime.equals(other.acquisitionDateTime))
			return false;
		if (currentSignalType == null) {
			if (other.currentSignalType != null) return false;
		}
		else if (!currentSignalType.equals(other.currentSignalType))
			return false;
		if (deviceSerialNumber == null) {
			if (other.deviceSerialNumber != null) return false;
		}
		else if (!deviceSerialNumber.equals(other.deviceSerialNumber))
			return false;
		if (electrodePlacement == null) {
			if (other.electrodePlacement != null) return false;
		}
		else if (!electrodePlacement.equals(other.electrodePlacement))
			return false;
		if (manufacturer == null) {
			if (other.manufacturer != null) return false;
		}
		else if (!manufacturer.equals(other.manufacturer))
			return false;
		if (manufacturersModelName == null) {
			if (other.manufacturersModelName != null) return false;
		}
		else if (!manufacturersModelName.equals(other.manufacturersModelName))
			return false;
		if (numberOfWaveforms != other.numberOfWaveforms) return false;
		
		if (! Arrays.equals( pacemakerSpikes, other.pacemakerSpikes ) ) return false;
		
		if (signals == null) {
			if (other.signals != null) return false;
		}
		else if (!signals.equals(other.signals))
			return false;
		if (softwareVersions == null) {
			if (other.softwareVersions != null) return false;
		}
		else if (!softwareVersions.equals(other.softwareVersions))
			return false;
		if (waveformType != other.waveformType) return false;
		return true;
	}

}//END class
