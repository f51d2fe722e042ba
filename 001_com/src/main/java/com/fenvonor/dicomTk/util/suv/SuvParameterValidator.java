package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.tools.control.log.Logger;

/**
 * Validates the loaded {@link SuvParameters} for the {@link SuvCalculator}. The checks are those of
 * {@link SUVValidator}; the parameters are handed over in its {@link SUVCalculationState} and the
 * results are written back.
 */
class SuvParameterValidator {

	/**
	 * Should not be instantiated.
	 */
	private SuvParameterValidator() {
	}

	/**
	 * Validates the specified parameters, logs each invalid value and sets the validity of the SUV
	 * types (body weight, body surface area, lean body mass) and the loaded flag.
	 *
	 * @param log logger for the invalid values
	 * @param params container of the loaded SUV parameters
	 */
	static void validateParameters(final Logger log, final SuvParameters params) {
		final SUVCalculationState state = new SUVCalculationState();
		state.setSeriesDate(params.getSeriesDate());
		state.setSeriesTime(params.getSeriesTime());
		state.setAcquisitionDate(params.getAcquisitionDate());
		state.setAcquisitionTime(params.getAcquisitionTime());
		state.setAcquisitionDateTime(params.getAcquisitionDateTime());
		state.setRadioStartTime(params.getRadiopharmaceuticalStartTime());
		state.setRadioStartDateTime(params.getRadiopharmaceuticalStartDateTime());
		state.setCorrectedImage(params.getImageType());
		state.setDecayCorrection(params.getDecayCorrection());
		state.setUnits(params.getUnits());
		state.setHalfLife(params.getHalfLife());
		state.setTotalDose(params.getInjectedDose());
		state.setPatientWeight(params.getPatientWeight());
		state.setPatientSize(params.getPatientSize());
		state.setPatientSex(params.getPatientSex());

		SUVValidator.validate(log, state);

		params.setBodyWeightValid(state.isValidForSUVbw());
		params.setBodySurfaceAreaValid(state.isValidForSUVbsa());
		params.setLeanBodyMassValid(state.isValidForSUVlbm());
		params.setParametersLoaded(state.isValidated());
	}
}
