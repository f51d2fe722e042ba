package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Date;

/**
 * DICOM module 'Pharmaceutical'. Contains the attributes defining the nuclear medicine (say PET) pharmaceutical.
 */
public class PetRadiopharmaceuticalModule extends DicomModule {
	
	/**
	 * Null when the element list holds no radiopharmaceutical information sequence. Every getter
	 * below dereferences it, so callers check isPresent first or get a
	 * NullPointerException.
	 */
	private final DicomModule radiopharmaceuticalModule;

	public PetRadiopharmaceuticalModule(DicomElementList el) {

		super(el);
		this.radiopharmaceuticalModule = getDicomModuleFromSequence(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
	}	
	

	public PetRadiopharmaceuticalModule(DicomModule dm) {
		super(dm);
		
		this.radiopharmaceuticalModule = getDicomModuleFromSequence(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
	}
	
	
	//----------------------------------------------------------------------------

	/**
	 * @return true if the element list holds a radiopharmaceutical information sequence.
	 */
	public boolean isPresent() {
		return radiopharmaceuticalModule != null;
	}

	/**
	 * @return radiopharmaceutical start time.
	 */
	@Deprecated
	public Date getRadiopharmaceuticalStartTime() { 
		return radiopharmaceuticalModule.getDate(DicomTagNames.TAG_radiopharmaceuticalStartTime);
	}
	
	
	//-----------------------------------------------------------------------------

	/**
	 * @return radiopharmaceutical stop time.
	 */
	@Deprecated
	public Date getRadiopharmaceuticalStopTime() {
		return radiopharmaceuticalModule.getDate(DicomTagNames.TAG_radiopharmaceuticalStopTime);
	}
	
	
	//----------------------------------------------------------------------------
	
	/**Retrieves the total dose of the radionuclide in Bq.
     * @return the total dose of the radionuclide in Bq, 0 if not present
	 */
	public double getRadionuclideTotalDose() {
		// An absent value gives 0, so a missing dose looks the same as a recorded zero.
		// Non-numeric text throws NumberFormatException.
		String valueAsString = radiopharmaceuticalModule.getValueAsString(DicomTagNames.TAG_radionuclideTotalDose);
		if (valueAsString != null)
			return Double.parseDouble(valueAsString);
		
		return 0.0;
	}
	
	
	/**Retrieves the total dose of the radionuclide in MBq.
     * @return the total dose of the radionuclide in MBq
	 */
	public double getRadionuclideTotalDoseMBq() {
		// Bq to MBq, e.g. 370000000 Bq gives 370.0 MBq. An absent dose gives 0.
		return getRadionuclideTotalDose() / 1000000.;
	}
	
	//-----------------------------------------------------------------------------
	
	/**
	 * Returns the radionuclide half life, 0 if not present.
	 */
	public float getRadionuclideHalfLife() {
		// Same rule as the dose: absent gives 0, and unparsable text throws NumberFormatException.
		String valueAsString = radiopharmaceuticalModule.getValueAsString(DicomTagNames.TAG_radionuclideHalfLife);
		if (valueAsString != null)
			return Float.parseFloat(valueAsString);
		
		return 0.0f;
	}
	
	//-----------------------------------------------------------------------------

	/**
	 * Returns the radionuclide half life in minutes.
	 */
	public float getRadionuclideHalfLifeMinutes() {
		// Treats the stored half life as seconds, e.g. 6000 s gives 100 min. An absent value gives
		// 0.
		return getRadionuclideHalfLife() / 60.f;
	}
	
	//-----------------------------------------------------------------------------

	public Date getRadiopharmaceuticalStartDateTime() { 
		return radiopharmaceuticalModule.getDate(DicomTagNames.TAG_radiopharmaceuticalStartDateTime);
	}
	
	//-----------------------------------------------------------------------------

	public Date getRadiopharmaceuticalStopDateTime() {
		return radiopharmaceuticalModule.getDate(DicomTagNames.TAG_radiopharmaceuticalStopDateTime);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Returns whether this module embeds a radiopharmaceutical module sequence.
	 * @return false if no sequence available.
	 */
	public boolean hasRadiopharmaceuticalModule() {
		return radiopharmaceuticalModule != null;
	}
}
