/*
 * Copies the values an SUV calculation needs from a DicomObject into an SUVCalculationState:
 * patient sex, weight and size, acquisition timing and rescale values from the image module, then
 * series timing and PET series attributes. Radiopharmaceutical timing, half-life and total dose
 * are copied only when the PET isotope module reports itself valid. The validation flags are left
 * untouched, so SUVCalculator runs SUVValidator after this method.
 */
package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.pet.PETIsotopeModule;
import com.fenvonor.dicomTk.pet.PETSeriesModule;

/**
 * Class containing utility methods to perform TAG extraction required for Standard
 * Uptake Value calculation.
 *
 */
class SUVExtractor {

	private SUVExtractor() {}

	/**
	 * Extract all needed tags for the SUV.
	 *
	 * @param container - container to hold all tags for the SUV calculation.
	 * @param dicomObject - The dicom object to parse.
	 */
	static void extractElementsForSUV(final SUVCalculationState container, final DicomObject dicomObject) {
		final PatientModule patMod = dicomObject.getPatientModule();
		container.setPatientSex(patMod.getPatientSex());

		final PatientStudyModule patStudMod = dicomObject.getPatientStudyModule();
		container.setPatientWeight(patStudMod.getPatientsWeight());
		container.setPatientSize(patStudMod.getPatientsSize());

		final ImageModule petImageMod = dicomObject.getImageModule();
		container.setAcquisitionDateTime(petImageMod.getAcquisitionDateTime());
		container.setAcquisitionDate(petImageMod.getAcquisitionDate());
		container.setAcquisitionTime(petImageMod.getAcquisitionTime());
		container.setRescaleIntercept(petImageMod.getRescaleInterceptCorrect());
		container.setRescaleSlope(petImageMod.getRescaleSlopeCorrect());

		// Series values come from a PETSeriesModule built over the whole object rather than from
		// an accessor of DicomObject.
		final PETSeriesModule petSeriesMod = new PETSeriesModule(dicomObject);
		container.setSeriesDate(petSeriesMod.getSeriesDateAsDate());
		container.setSeriesTime(petSeriesMod.getSeriesTimeAsDate());
		container.setCorrectedImage(petSeriesMod.getCorrectedImage());
		container.setDecayCorrection(petSeriesMod.getDecayCorrection());
		container.setUnits(petSeriesMod.getUnits());

		final PETIsotopeModule petIsotopMod = new PETIsotopeModule(dicomObject);
		// When the isotope module is not valid these four fields keep whatever they held before,
		// including values from an earlier extraction, since invalidate does not clear them.
		if (petIsotopMod.isValid()) {
			container.setRadioStartDateTime(petIsotopMod.getRadiopharmaceuticalStartDateTime());
			container.setRadioStartTime(petIsotopMod.getRadiopharmaceuticalStartTime());
			container.setHalfLife(petIsotopMod.getHalfLifeTimeSeconds());
			container.setTotalDose(petIsotopMod.getTotalDoseBQ());
		}
	}
}
