/*
 * Reads the radiopharmaceutical details of a PET data set. Each constructor looks up the
 * radiopharmaceutical information sequence once and keeps it as a module. Every getter then reads
 * one tag from that stored module, turning numeric strings into doubles or floats and deriving
 * unit-converted values from them.
 */
package com.fenvonor.dicomTk.pet;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Date;

public class PETIsotopeModule extends DicomModule {
	/**
	 * May be null; isValid reports that case, and the getters read this field directly, so they
	 * rely on isValid being true.
	 */
	private final DicomModule radiopharmaceuticalInformationSequence;
	
	public PETIsotopeModule(final DicomElementList dicomContent) {
		super(dicomContent);
		this.radiopharmaceuticalInformationSequence = getDicomModuleFromSequence(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
	}
	
	public PETIsotopeModule(final DicomModule dicomModule) {
		super(dicomModule);
		this.radiopharmaceuticalInformationSequence = getDicomModuleFromSequence(DicomTagNames.TAG_radiopharmaceuticalInformationSequence);
	}
	
	@Deprecated
	public Date getRadiopharmaceuticalStartTime() {
		return radiopharmaceuticalInformationSequence.getDate(DicomTagNames.TAG_radiopharmaceuticalStartTime);
	}
	
	@Deprecated
	public Date getRadiopharmaceuticalStopTime() {
		return radiopharmaceuticalInformationSequence.getDate(DicomTagNames.TAG_radiopharmaceuticalStopTime);
	}
	
	/**
	 * An absent tag yields 0.0, while a present value that is not a decimal number makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	public double getTotalDoseBQ() {
		final String elementValue = radiopharmaceuticalInformationSequence.getValueAsString(DicomTagNames.TAG_radionuclideTotalDose);
		if( elementValue != null ) {
			return Double.parseDouble(elementValue);
		} else {
			return 0.0d;
		}
	}

	/**
	 * Divides by one million, so a stored total dose of 370000000 becomes 370.0.
	 */
	public double getTotalDoseMegaBQ() {
		return getTotalDoseBQ() / 1000000d;
	}
	
	public float getHalfLifeTimeSeconds() {
		final String radionuclideHalfLife = radiopharmaceuticalInformationSequence.getValueAsString(DicomTagNames.TAG_radionuclideHalfLife);
		if(radionuclideHalfLife != null){
			return Float.parseFloat(radionuclideHalfLife);
		}
		return 0.0f;
	}
	
	/**
	 * Float division: a half-life of 6588 seconds gives 109.8 minutes, and an absent tag gives 0.
	 */
	public float getHalfLifeTimeMinutes() {
		return getHalfLifeTimeSeconds()/60;
	}
	
	public Date getRadiopharmaceuticalStartDateTime() {
		return radiopharmaceuticalInformationSequence.getDate(DicomTagNames.TAG_radiopharmaceuticalStartDateTime);
	}
	
	public Date getRadiopharmaceuticalStopDateTime() {
		return radiopharmaceuticalInformationSequence.getDate(DicomTagNames.TAG_radiopharmaceuticalStopDateTime);
	}

	public boolean isValid() {
		return radiopharmaceuticalInformationSequence != null;
	}
}
