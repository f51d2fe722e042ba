package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * SuvCalculator is a collection of static methods to calculate the standard
 * uptake value (SUV) on a pixel or ROI basis.
 */
public class SuvCalculator {

    /**
     * Stores an instance of the Logger.
     */
    private static Logger log = LoggerFactory.getInstance("jx.suv");

    /**
     * Should not be instantiated.
     */
    private SuvCalculator() {
    }

    /**
     * Calculates the radionuclide uptake (SUV) for the SUV type of the image
     * (SUVBW, SUVBSA, SUVLBM or SUVPHILIPS).
     *
     * <p>
     * If the SUV type is undefined, the original pixel value is returned.
     * </p>
     * <p>
     * The {@link SuvParameters} of the specified {@link ImageState} are used.
     * If they are not loaded yet, they are loaded from the DICOM object of
     * the associated series and validated.
     * </p>
     * <p>
     * The pixel value is modified based on the rescale slope and intercept
     * before the SUV is calculated. If the parameters are invalid or the
     * calculation fails, the original pixel value is returned.
     * </p>
     *
     * @param pixelValue The specified pixel or ROI value, for which
     * the SUV will be calculated.
     * @param state The specified {@link ImageState} instance that
     * contains the original image information.
     * @return the calculated SUV
     */
    public static final double calculateSuv(final int pixelValue,
            final ImageState state) {
        /*
         * Get the SUV type of the image.
         */
        final String suvType = state.getDicomImage().getSuvCalculationType();

        /*
         * Keep the original value as fall-back.
         */
        final double unscaledValue = pixelValue;

        /*
         * Check the SuvParameter contained in the ImageSeries state.
         */
        final SuvParameters params = state.getUnitConverter();
        // This is captured before loading, so later it tells whether this very call did the load.
        // That decides whether the error for invalid values gets logged.
        final boolean parametersLoaded = params.isParametersLoaded();
        if (!parametersLoaded) {
            /*
             * Load parameters from the attached series.
             * The parameters are loaded before any SUV type-specific
             * operation.
             */
            SuvParameterLoader.loadSuvParameters(params, state.getSeries().dicomObject);

            // Loading comes before rescaling because rescaling reads slope and intercept from the
            // same container.
            SuvParameterValidator.validateParameters(log, params);
        }

        /*
         * Rescale the pixel value.
         */
        final double pixelRescaleValue = rescalePixelValue(params, pixelValue);

        /*
         * Swich based on the SUV type.
         */
        try {
            // A null SUV type throws NullPointerException here. The generic catch logs it and
            // returns the raw pixel value.
            switch (suvType) {
            case "SUVBW":
                return suvBodyWeight(pixelRescaleValue, params);

            case "SUVPHILIPS":
                // Always returns 0, whatever the pixel value.
                return suvPhilips();

            case "SUVLBM":
                return suvLeanBodyMass(pixelRescaleValue, params);

            case "SUVBSA":
                return suvBodySurfaceArea(pixelRescaleValue, params);

            default:

                /*
                 * Otherwise the value cannot be calculated.
                 */
                log.warn("Undefined SUV type {}. "
                        + "Returning original value.", suvType);
                // The fallback is the raw pixel value, not the rescaled one.
                return unscaledValue;
            }
        } catch (UnsupportedOperationException unscaledEx) {
            // Errors are logged only on the call that loaded the parameters, so invalid data is
            // reported once and not for every pixel.
            if (!parametersLoaded) {
                // SuvParameters were loaded by this call, log error.
                log.error("Cannot calculate SUV for SOP "
                        + state.getSeries().getSopInstanceUid());
                log.error("Values used to calculate SUV are"
                        + " incorrectly formatted or invalid.");
            }
            /*
             * Values were invalid, return original value.
             */
            return unscaledValue;
        } catch (Exception e) {
            // Parse failures, a null date and the series-after-acquisition check all end here and
            // return the raw pixel value.
            log.error("An error occurred while calculating SUV for SOP "
                    + state.getSeries().getSopInstanceUid(), e);
        }
        /*
         * Reached only when an unexpected exception was caught.
         */
        return unscaledValue;
    }

    /**
     * Combines the series date and series time to a new java.util.Date object.
     * @param params SUV parameters
     * @return series date and time
     */
    private static Date resolveSeriesDateTime(final SuvParameters params) {
        final Date seriesDate = params.getSeriesDate();
        final Date seriesTime = params.getSeriesTime();
        // Example: 2024-style date plus 10:30 gives that day at 10:30; which parts each argument
        // contributes is up to DateUtils.setTime.
        final Date seriesDateTime = DateUtils.setTime(seriesDate, seriesTime);

        log.debug("SeriesDate: {}, SeriesTime: {}, "
                + "constructed SeriesDateTime: {}", seriesDate,
                seriesTime, seriesDateTime);

        return seriesDateTime;
    }

    /**
     * Returns the acquisition date and time. If the acquisition date time is not
     * present in the SuvParameters, the acquisition date and the acquisition
     * time is used.
     * @param params SUV paramewters
     * @return acquisition date and time
     */
    private static Date resolveAcquisitionDateTime(final SuvParameters params) {
        Date acquisitionDateTime = params.getAcquisitionDateTime();
        // Only the null case falls back; a present date-time is used as is.
        if (acquisitionDateTime == null) {
            // AcquisitionDateTime is missing.
            log.debug("AcquisitionDateTime not present, "
                    + "fall-back to AcquisitionDate and AcquisitionTime!");

            final Date acquisitionDate = params.getAcquisitionDate();
            final Date acquisitionTime = params.getAcquisitionTime();

            acquisitionDateTime = DateUtils.setTime(acquisitionDate,
                    acquisitionTime);

            log.debug("AcquisitionDate: {}, AcquisitionTime: {}, "
                    + "constructed AcquisitionDateTime: {}", acquisitionDate,
                    acquisitionTime, acquisitionDateTime);
        } else {
            log.debug("direct AcquisitionDateTime: {}", acquisitionDateTime);
        }
        return acquisitionDateTime;
    }

    /**
     * Returns the decay time in milliseconds.
     *
     * <p>
     * If the radiopharmaceutical start date time is present, the decay time
     * is <i>series DateTime - start DateTime</i>. Otherwise it is
     * <i>series time - radiopharmaceutical start time</i>.
     * </p>
     * <p>
     * To handle the special case where the series time is for instance
     * 00:01 and the injection time was at 23:59, one day is added to the
     * series time when the start time is after the series time.
     * </p>
     *
     * @param params SUV parameters
     * @return decay time in milliseconds
     */
    private static double getDecayTime(final SuvParameters params) {
        final Date seriesDateTime = resolveSeriesDateTime(params);
        final Date acquisitionDateTime = resolveAcquisitionDateTime(params);

        /*
         * The series date time must not be after the acquisition date time.
         */
        if (seriesDateTime.after(acquisitionDateTime)) {
            // This only guards the order of the dates. The acquisition date-time is never used in
            // the decay time itself.
            throw new IllegalArgumentException(
                    "Cannot handle date where "
                            + "SeriesDateTime > AcquisitionDateTime");
        }

        final Date startDateTime = params.getRadiopharmaceuticalStartDateTime();
        // The full date-time spans days correctly, so no midnight correction is applied on this
        // path.
        if (startDateTime != null) {
            log.debug("RadiopharmaceuticalStartDateTime: {}", startDateTime);

            return (seriesDateTime.getTime() 
                    - startDateTime.getTime()); // in milliseconds
        }

        /*
         * If the RadiopharmaceuticalStartDateTime is not set, the
         * method uses the RadiopharmaceuticalStartTime and the
         * seriesTime to calculate the decay time.
         */
        log.debug("RadiopharmaceuticalStartDateTime not present, "
                + "fall-back to RadiopharmaceuticalStartTime!");
        final Date startTime = params.getRadiopharmaceuticalStartTime();
        final Date endTime = params.getSeriesTime();

        log.debug("RadiopharmaceuticalStartTime: {}, SeriesTime: {}", startTime,
                endTime);

        // A null start time throws NullPointerException here. calculateSuv catches it and returns
        // the raw pixel value.
        if (startTime.after(endTime)) {
            log.debug("RadiopharmaceuticalStartTime > SeriesTime, correcting "
                    + "for date change");

            /*
             * If startTime > endTime then we assume that the
             * injection was on the previous day and add one
             * day to the endTime.
             */
            final Date tomorrowsSeriesTime = DateUtils.addDays(endTime, 1);
            // Example: start 23:59 and series 00:01 give 00:01 next day minus 23:59, which is
            // 120000 ms.
            return (tomorrowsSeriesTime.getTime() - startTime.getTime());
        }
        return (endTime.getTime() - startTime.getTime());
    }

    /**
     * The decay correction formula is: 
     * <i>decayedDose = uptake0 * 2^(-decayTime/halfLife).</i>
     *
     * @param activity activity dose
     * @param decayTime decay time in seconds
     * @param halfLife half life (from DICOM header)
     * @return corrected activity
     */
    private static double decayCorrect(final double activity,
            final double decayTime, final double halfLife) {
        // decayTime and halfLife must share a unit. Example: activity 400e6, decayTime 1800,
        // halfLife 3600 gives 400e6 * 2^-0.5, about 282.8e6. A halfLife of 0 with positive decay
        // time gives 0.
        return activity * Math.pow(2, (-decayTime / halfLife));
    }

    // ////////////////////////////////////////////////////////////////////////
    // ///// Formulas
    // ////////////////////////////////////////////////////////////////////////

    /**
     * SUV formula (simplified) measures the relative Activity concentration on
     * the patient body weight:
     * <p>
     * <i>SUV_bw = { [Activity Concentration] * [Body Mass] }
     * / { [Decayed Dose] }</i>
     * </p>
     * <p>
     * If the body weight is not valid, an
     * <code>UnsupportedOperationException</code> is thrown.
     * The decayed dose is calculated with the decay time.
     * </p>
     *
     * @param rescaledValue Pixel value after rescaling.
     * @param params Container for SUV parameter
     * @return Calculated SUV based on body weight
     */
    private static double suvBodyWeight(final double rescaledValue,
            final SuvParameters params) {
        if (!params.isBodyWeightValid()) {
            // Caught by calculateSuv, which returns the raw pixel value.
            throw new UnsupportedOperationException("Not valid for SUV-BW");
        }

        // Required parameters for SUV calculation:
        final double weight = Double.parseDouble(params.getPatientWeight());
        final double halfLife = params.getHalfLife();
        final double injectedDose = params.getInjectedDose();

        // divide by 1000 to calculate time instead of milliseconds
        final double decayTime = getDecayTime(params) / 1000;
        // Example: 400e6 injected over half a half-life decays to about 282.8e6.
        final double decayedDose = decayCorrect(injectedDose,
                decayTime, halfLife);

        // multiply weight by 1000, so that the result is in grams (not kg)
        final double suv = (rescaledValue * weight * 1000) / decayedDose;

        // This guard saves the boxing of seven arguments when debug is off.
        if (log.debugIsEnabled()) {
            log.debug("Pixel Value: {}, Weight (kg): {}, InjectedDose (MBq): "
                    + "{}, DecayTime (s): {}, DecayedDose (MBq): {}, "
                    + "HalfLife (s): {}, Result: {}",
                    rescaledValue, weight, injectedDose / 1000000,
                    decayTime, decayedDose / 1000000, halfLife, suv);
        }

        return suv;
    }

    /**
     * SUV_BSA formula corrects the SUV calculation using the Body Surface Area
     * (BSA).
     * <p>
     * SUV_bsa = { [Activity Concentration] * [Body Surface Area] }
     * / { [Decayed Dose] }
     * </p>
     * <p>
     * Body Weight W and Patient Height H are used to calculate the Body Surface
     * Area:
     * </p>
     * <p>
     * BSA = W^0.425 * (H*10^2)^0.725 * 0.7184 * 10^-2
     * </p>
     * <p>
     * If the body weight or the height is not valid, an
     * <code>UnsupportedOperationException</code> is thrown.
     * </p>
     *
     * @param rescaledValue Pixel
     * @param params Container for SUV parameter
     * @return Calculated SUV based on body surface area
     */
    private static double suvBodySurfaceArea(final double rescaledValue,
            final SuvParameters params) {
        // Caught by calculateSuv, which returns the raw pixel value.
        if (!params.isBodySurfaceAreaValid()) {
            throw new UnsupportedOperationException("Not valid for SUV-BSA");
        }

        double bsa;

        // Required parameters for SUV calculation:
        final double weight = Double.parseDouble(params.getPatientWeight());
        // Size is read in metres and scaled to centimetres in the formula below.
        final double size = Double.parseDouble(params.getPatientSize());

        // Body surface area in square meter.
        bsa = Math.pow(weight, 0.425) * Math.pow(size * 100, 0.725) * 0.007184;

        final double halfLife = params.getHalfLife();
        final double injectedDose = params.getInjectedDose();

        // divide by 1000 to calculate time instead of milliseconds
        final double decayTime = getDecayTime(params) / 1000;
        // Example: 70 kg and 1.75 m give 6.084 * 42.29 * 0.007184, about 1.848 m2.
        final double decayedDose = decayCorrect(injectedDose, decayTime,
                halfLife);

        // multiply bsa by 10 thousand so that the result is in cm2
        final double suv = (rescaledValue * bsa * 10000) / decayedDose;

        if (log.debugIsEnabled()) {
            log.debug("Pixel Value: {}, Weight (kg): {}, Size (m): {}, "
                    + "Body Surface Area (m2): {}, InjectedDose (MBq): "
                    + "{}, DecayTime (s): {}, DecayedDose (MBq): {}, "
                    + "HalfLife (s): {}, Result: {}",
                    rescaledValue, weight, size, bsa, injectedDose / 1000000,
                    decayTime, decayedDose / 1000000, halfLife, suv);
        }

        return suv;
    }

    /**
     * SUV_LBM formula corrects the SUV calculation using Lean Body Mass (LBM),
     * which is defined as the remaining body mass after the total fat
     * mass is removed from the subject.
     * <p>
     * SUVlbm = { [Activity Concentration] * [Lean Body Mass] }
     * / { [Decayed Dose] }
     * </p>
     * <p>
     * The Lean Body Mass is calculated as <i>LBM = 1.10*W - 128*(W/H)^2
     * </i>
     * with <i>W</i> and <i>H</i> body weight and height for men, and <i>LBM =
     * 1.07*W - 148*(W/H)^2</i> for women. For any other gender the LBM is 0.<br>
     * If the body weight, the height or the gender is not valid, an
     * <code>UnsupportedOperationException</code> is thrown.
     * </p>
     *
     * @param rescaledValue Pixel value
     * @param params Container for SUV parameter
     * @return Calculated SUV
     */
    private static double suvLeanBodyMass(final double rescaledValue,
            final SuvParameters params) {
        // Caught by calculateSuv, which returns the raw pixel value.
        if (!params.isLeanBodyMassValid()) {
            throw new UnsupportedOperationException("Not valid for SUV-LBM");
        }

        double lbm = 0.0;

        // Required parameters for SUV calculation:
        final double weight = Double.parseDouble(params.getPatientWeight());
        final double size = Double.parseDouble(params.getPatientSize());
        final String gender = params.getPatientSex();

        // Exact, case-sensitive match. For any other value lbm stays 0, so the SUV comes out 0, or
        // NaN when the decayed dose is also 0.
        if ("M".equals(gender)) {
            // lbm = W * 1.1 - 128 * (W*W)/(H*H);
            lbm = weight * 1.10
                    - 128 * Math.pow(weight / (size * 100), 2);
        } else {
            // Example: 70 kg and 1.75 m give 74.9 - 148 * 0.16 = 51.22 kg, against 77 - 20.48 =
            // 56.52 kg for "M".
            if ("F".equals(gender)) {
                // LBM = W*1.07 - 148*(W*W)/(H*H);
                lbm = weight * 1.07
                        - 148 * Math.pow(weight / (size * 100), 2);
            }
        }

        final double halfLife = params.getHalfLife();
        final double injectedDose = params.getInjectedDose();

        final double decayTime = getDecayTime(params) / 1000; // in seconds
        final double decayedDose = decayCorrect(injectedDose,
                decayTime, halfLife);

        // LBM in kg times 1000 gives grams, as in the body-weight formula.
        final double suv = (rescaledValue * lbm * 1000) / decayedDose;

        if (log.debugIsEnabled()) {
            log.debug("Pixel Value: {}, Weight (kg): {}, Size (m): {}, "
                    + "Gender: {}, InjectedDose (MBq): {}, DecayTime (s): "
                    + "{}, DecayedDose (MBq): {}, HalfLife (s): {}, "
                    + "Result: {}", rescaledValue, weight, size, gender,
                    injectedDose / 1000000, decayTime, decayedDose / 1000000,
                    halfLife, suv);
        }

        return suv;
    }

    /**
     * SUVphilips.
     * <p>
     * The Philips SUV is not computed; this always returns 0.
     * </p>
     *
     * @return Calculated Philips SUV
     */
    private static double suvPhilips() {
        return 0;
    }

    /**
     * Modify the pixel value based on the rescale slope and intercept.
     *
     * @param params container for SUV parameters
     * @param pixelValue Value, which depends in GrayscalePipeline that is currently applied
     * @return rescaled pixel value.
     */
    private static double rescalePixelValue(final SuvParameters params,
            final double pixelValue) {

        final double intercept = params.getRescaleIntercept();
        final double slope = params.getRescaleSlope();
        // Example: pixel 100, slope 2.5 and intercept -10 give 240.
        final double pixelRescaleValue = (pixelValue * slope + 
                intercept);

        if (log.debugIsEnabled()) {
            log.debug("Modify pixel value {} with slope {} "
                    + "intercept {} resulting in {}",
                    pixelValue, slope, intercept, pixelRescaleValue);
        }

        return pixelRescaleValue;
    }

}
