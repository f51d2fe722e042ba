package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.pet.PetRadiopharmaceuticalModule;
import com.fenvonor.dicomTk.pet.PetSeriesModule;

/**
 * The class <code>SuvParameterLoader</code> is a collection of static methods
 * to load the series-specific parameters needed for the {@link SuvCalculator}.
 *
 */
class SuvParameterLoader {

    /**
     * Should not be instantiated.
     */
    private SuvParameterLoader() {
    }

    /**
     * Loads the required SUV calculation specific DICOM values from the
     * specified <code>DicomObject object</code> into the container.
     *
     * @param params container for SUV parameters
     * @param object DICOM object containing the SUV parameters
     */
    static void loadSuvParameters(final SuvParameters params,
            final DicomObject object) {
        // The setters only store what the modules return. Null or unparsable weight and size
        // surface later, when the formulas parse them.
        params.setPatientSex(object.getPatientModule().getPatientSex());

        final PatientStudyModule patientStudy = object
                .getPatientStudyModule();
        params.setPatientWeight(patientStudy.getPatientsWeight());
        params.setPatientSize(patientStudy.getPatientsSize());

        // acquisition module from image module
        final ImageModule imageModule = object.getImageModule();
        params.setAcquisitionDateTime(imageModule.getAcquisitionDateTime());
        params.setAcquisitionDate(imageModule.getAcquisitionDate());
        params.setAcquisitionTime(imageModule.getAcquisitionTime());
        // Slope and intercept are loaded here so that the rescale step right after loading has
        // them.
        params.setRescaleIntercept(imageModule.getRescaleInterceptCorrect());
        params.setRescaleSlope(imageModule.getRescaleSlopeCorrect());

        // NM/PET series module
        final PetSeriesModule petSeries = new PetSeriesModule(object);

        // series date and time as java.util.Date
        params.setSeriesDate(petSeries.getSeriesDateAsDate());
        params.setSeriesTime(petSeries.getSeriesTimeAsDate());
        params.setImageType(petSeries.getCorrectedImage());
        params.setUnits(petSeries.getUnits());
        params.setDecayCorrection(petSeries.getDecayCorrection());

        // NM/PET radiopharmaceutical module
        final PetRadiopharmaceuticalModule rph = new PetRadiopharmaceuticalModule(object);
        // When the module is absent, start times, half-life and dose are cleared to null and 0, so
        // a reused container keeps nothing of the previous series.
        if (rph.isPresent()) {
            params.setRadiopharmaceuticalStartDateTime(rph.getRadiopharmaceuticalStartDateTime());
            params.setRadiopharmaceuticalStartTime(rph.getRadiopharmaceuticalStartTime());
            params.setHalfLife(rph.getRadionuclideHalfLife());
            params.setInjectedDose(rph.getRadionuclideTotalDose());
        } else {
            params.setRadiopharmaceuticalStartDateTime(null);
            params.setRadiopharmaceuticalStartTime(null);
            params.setHalfLife(0);
            params.setInjectedDose(0);
        }
    }
}
