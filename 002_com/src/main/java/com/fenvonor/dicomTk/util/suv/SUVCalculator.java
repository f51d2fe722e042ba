/*
 * Turns a raw pixel value into a standardized uptake value using the SUVCalculationState kept in
 * an ImageStateModel. calculateSUV fills and validates that state on first use, rescales the
 * pixel, then picks a formula by the type string from DicomImagePixelStatus. Each formula
 * multiplies the rescaled value by a body measure (weight, surface area or lean mass) and divides
 * by the injected dose decayed from radiopharmaceutical start to series time. Any failure is
 * caught and logged, and the caller then gets the raw pixel value back.
 */
package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * Utility class helping to calculate SUV resp. SUV related values.
 *
 */
public class SUVCalculator {

	private static Logger logger = LoggerFactory.getInstance("jx.suv");

	private SUVCalculator() {}

	/**
	 * Returns the SUV for the given value and context
	 *
	 * @param value - input pixel-value
	 * @param imageStateModel - {@link ImageStateModel}
	 * @return the SUV, or the original value if it cannot be calculated
	 */
	public final static double calculateSUV(final int value, final ImageStateModel imageStateModel) {
		final DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
		final String suvType = dicomImagePixelStatus.getSuvCalculationType();
		// Default result: the unrescaled input, returned for an unknown type or any caught
		// exception.
		double suvValue = value;

		final SUVCalculationState suvState = imageStateModel.getSUVCalculationState();
		final boolean suvStateValidated = suvState.isValidated();
		// Extraction and validation run only while isValidated is false; once the flag is set,
		// later calls reuse the stored values.
		if (!suvStateValidated) {
			SUVExtractor.extractElementsForSUV(suvState, imageStateModel.getDicomInformation().dicomObj);
			SUVValidator.validate(logger, suvState);
		}

		final double modLutValue = applyRescaleInterceptSlope(suvState, value);

		try {
			// A null suvType makes the switch throw NullPointerException, which the generic catch
			// logs before the raw value is returned.
			switch (suvType) {
				case "SUVBW":
					suvValue = calculateSUVbw(modLutValue, suvState);
			        break;
				case "SUVBSA":
					suvValue = calculateSUVbsa(modLutValue, suvState);
					break;
				case "SUVLBM":
					suvValue = calculateSUVlbm(modLutValue, suvState);
					break;
				case "SUVPHILIPS":
					suvValue = calculateSUVPhilips();
					break;
		        default:
			        logger.warn("Undefined SUV type {}. Returning original value.", suvType);
		        break;
			}
		} catch (final UnsupportedOperationException e) {
			// Logged only on the call that ran validation, so an invalid state does not produce an
			// error for every later pixel.
			if (!suvStateValidated) {
				logger.error("Cannot calculate SUV for SOP " + imageStateModel.getDicomInformation().getSopInstanceUID());
				logger.error("Values used to calculate SUV are incorrectly formatted or invalid.");
			}
		} catch (final Exception e) {
			logger.error("An error occurred while calculating SUV for SOP " + imageStateModel.getDicomInformation().getSopInstanceUID(), e);
		}
		return suvValue;
	}

	/**
	 * Series date and time are stored apart and merged here for the comparison with acquisition
	 * time and for the date-time decay path.
	 */
	private static Date createSeriesDateTime(final SUVCalculationState suvState) {
		final Date seriesDate = suvState.getSeriesDate();
		final Date seriesTime = suvState.getSeriesTime();
		final Date seriesDateTime = DateUtils.setTime(seriesDate, seriesTime);

		logger.debug("SeriesDate: {}, SeriesTime: {}, constructed SeriesDateTime: {}", seriesDate, seriesTime, seriesDateTime);

		return seriesDateTime;
	}

	/**
	 * Prefers the single acquisition date-time and merges date and time only when it is null.
	 */
	private static Date createAcquisitionDateTime(final SUVCalculationState suvState) {
		Date acquisitionDateTime = suvState.getAcquisitionDateTime();
		if (acquisitionDateTime == null) {
			logger.debug("AcquisitionDateTime not present, fall-back to AcquisitionDate and AcquisitionTime!");

			final Date acquisitionDate = suvState.getAcquisitionDate();
			final Date acquisitionTime = suvState.getAcquisitionTime();

			// TODO: Missing acquisitionDate may result in Exception here
			acquisitionDateTime = DateUtils.setTime(acquisitionDate, acquisitionTime);

			logger.debug("AcquisitionDate: {}, AcquisitionTime: {}, constructed AcquisitionDateTime: {}",
					acquisitionDate, acquisitionTime, acquisitionDateTime);

		} else {
			logger.debug("direct AcquisitionDateTime: {}", acquisitionDateTime);
		}

		return acquisitionDateTime;
	}

	/**
	 * Returns milliseconds; callers divide by 1000. With a full start date-time the span runs from
	 * it to the series date-time; otherwise only times of day are compared.
	 */
	private static double calculateDecayTime(final SUVCalculationState suvState) {
		final Date seriesDateTime = createSeriesDateTime(suvState);
		final Date acquisitionDateTime = createAcquisitionDateTime(suvState);

		// Acquisition date-time serves only as this check; equal values pass.
		if (seriesDateTime.after(acquisitionDateTime)) {
			throw new IllegalArgumentException("Cannot handle date where SeriesDateTime > AcquisitionDateTime");
		}

		Date radioStartDateTime = suvState.getRadioStartDateTime();
		if (radioStartDateTime != null) {
			logger.debug("RadiopharmaceuticalStartDateTime: {}", radioStartDateTime);
			return (double) seriesDateTime.getTime() - radioStartDateTime.getTime();
		} else {
			logger.debug("RadiopharmaceuticalStartDateTime not present, fall-back to RadiopharmaceuticalStartTime!");
			final Date radioStartTime = suvState.getRadioStartTime();
			final Date seriesTime = suvState.getSeriesTime();

			logger.debug("RadiopharmaceuticalStartTime: {}, SeriesTime: {}", radioStartTime, seriesTime);

			// A start time after the series time is taken as the day before: start 23:30 and
			// series 00:30 give next-day 00:30 minus 23:30, 3600000 ms.
			if (radioStartTime.after(seriesTime)) {
				logger.debug("RadiopharmaceuticalStartTime > SeriesTime, correcting for date change");

				final Date nextDay = DateUtils.addDays(seriesTime, 1);
				return (double) nextDay.getTime() - radioStartTime.getTime();
			} else {
				return (double) seriesTime.getTime() - radioStartTime.getTime();
			}
		}
	}

	/**
	 * Exponential decay by half-lives: a decay time equal to halfLife halves the dose, twice
	 * halfLife leaves a quarter. Both times must share a unit, seconds here.
	 */
	private static double calculateDecayedDose(final double injectedDose, final double decayTime, final double halfLife) {
		return injectedDose * Math.pow(2.0, -decayTime / halfLife);
	}

	/**
	 * Body-weight SUV: weight in kg times 1000 gives grams. For value 5000, weight 70 and decayed
	 * dose 350e6 Bq, 5000 * 70000 / 350e6 = 1.0.
	 */
	private static double calculateSUVbw(final double value, final SUVCalculationState suvState) {
		if (!suvState.isValidForSUVbw()) {
			throw new UnsupportedOperationException("Not valid for SUV-BW");
		}

		// A null weight throws NullPointerException and text that is not a number throws
		// NumberFormatException; calculateSUV catches both and returns the raw value.
		final double patientWeight = Double.parseDouble(suvState.getPatientWeight());

		final double halfLife = suvState.getHalfLife();

		final double injectedDose = suvState.getTotalDose();
		final double decayTime = calculateDecayTime(suvState) / 1000.0;

		final double decayedDose = calculateDecayedDose(injectedDose, decayTime, halfLife);

		final double result = value * patientWeight * 1000.0 / decayedDose;
		if (logger.debugIsEnabled()) {
			logger.debug("Pixel Value: {}, Weight (kg): {}, InjectedDose (MBq): {}, DecayTime (s): {}, DecayedDose (MBq): {}, HalfLife (s): {}, Result: {}", value, patientWeight,
					injectedDose / 1000000, decayTime, decayedDose / 1000000, halfLife, result);
		}
		return result;
	}

	/**
	 * Body-surface-area SUV; patient size is taken in metres and multiplied by 100 for the
	 * centimetre-based surface formula.
	 */
	private static double calculateSUVbsa(final double value, final SUVCalculationState suvState) {
		if (!suvState.isValidForSUVbsa()) {
			throw new UnsupportedOperationException("Not valid for SUV-BSA");
		}

		final double patientWeight = Double.parseDouble(suvState.getPatientWeight());
		final double patientSize = Double.parseDouble(suvState.getPatientSize());

		// Body Surface Area
		final double bodySurfaceArea = Math.pow(patientWeight, 0.425) * Math.pow(patientSize * 100.0, 0.725) * 0.007184;

		final double halfLife = suvState.getHalfLife();

		final double injectedDose = suvState.getTotalDose();
		final double decayTime = calculateDecayTime(suvState) / 1000.0;

		final double decayedDose = calculateDecayedDose(injectedDose, decayTime, halfLife);

		// Surface area in m² times 10000 gives cm². For 70 kg and 1.75 m: 70^0.425 ≈ 6.08 and
		// 175^0.725 ≈ 42.3, times 0.007184 gives about 1.85 m².
		final double result = value * bodySurfaceArea * 10000.0 / decayedDose;
		if (logger.debugIsEnabled()) {
			logger.debug(
					"Pixel Value: {}, Weight (kg): {}, Size (m): {}, Body Surface Area (m2): {}, InjectedDose (MBq): {}, DecayTime (s): {}, DecayedDose (MBq): {}, HalfLife (s): {}, Result: {}",
					value, patientWeight, patientSize, bodySurfaceArea, injectedDose / 1e6, decayTime, decayedDose / 1e6, halfLife, result);
		}

		return result;
	}

	/**
	 * Lean-body-mass SUV; only patient sex "M" and "F" select a formula, and size is read as
	 * metres.
	 */
	private static double calculateSUVlbm(final double value, final SUVCalculationState suvState) {
		if (!suvState.isValidForSUVlbm()) {
			throw new UnsupportedOperationException("Not valid for SUV-LBM");
		}

		final double patientWeight = Double.parseDouble(suvState.getPatientWeight());
		final double patientSize = Double.parseDouble(suvState.getPatientSize());
		final String patientGender = suvState.getPatientSex();

		// Any sex other than "M" or "F" leaves lbm at 0, so the result is 0. For M, 70 kg and 1.75
		// m give 77 - 128 * 0.4^2 = 56.52 kg.
		double lbm = 0.0;
		if ("M".equals(patientGender)) {
			lbm = (1.1 * patientWeight) - (128.0 * Math.pow(patientWeight / (patientSize * 100.0), 2.0));
		} else if ("F".equals(patientGender)) {
			lbm = (1.07 * patientWeight) - (148.0 * Math.pow(patientWeight / (patientSize * 100.0), 2));
		}

		final double halfLife = suvState.getHalfLife();

		final double injectedDose = suvState.getTotalDose();
		final double decayTime = calculateDecayTime(suvState) / 1000.0;

		final double decayedDose = calculateDecayedDose(injectedDose, decayTime, halfLife);

		// Lean mass in kg times 1000 gives grams, as in the body-weight formula.
		final double result = value * lbm * 1000.0 / decayedDose;
		if (logger.debugIsEnabled()) {
			logger.debug(
					"Pixel Value: {}, Weight (kg): {}, Size (m): {}, Gender: {}, InjectedDose (MBq): {}, DecayTime (s): {}, DecayedDose (MBq): {}, HalfLife (s): {}, Result: {}",
					value, patientWeight, patientSize, patientGender, injectedDose / 1e6, decayTime, decayedDose / 1e6, halfLife, result);
		}

		return result;
	}

	private static double calculateSUVPhilips() {
		// TODO: SUV algorithm for Philips is not implemented
		return 0.0;
	}

	/**
	 * Maps stored pixel values to real-world values: slope 0.5, intercept 10 and pixel 100 give
	 * 60.
	 */
	private static double applyRescaleInterceptSlope(final SUVCalculationState suvState, final double pixelValue) {
		final double rescaleIntercept = suvState.getRescaleIntercept();
		final double rescaleSlope = suvState.getRescaleSlope();

		final double result = (rescaleSlope * pixelValue) + rescaleIntercept;

		if (logger.debugIsEnabled()) {
			logger.debug("Modify pixel value {} with slope {} intercept {} resulting in {}", pixelValue, rescaleSlope, rescaleIntercept, result);
		}

		return result;
	}
}
