package com.fenvonor.jiveX.viewer.features.perfusion;

import java.util.Optional;

/**
 * Analyzer for perfusion data.<br>
 * 
 * Can compute {@link PerfusionCharacteristics} out of a list of {@link TimeIntensity}.
 */
public class PerfusionAnalyzer {
    /**
     * Hidden constructor.
     */
    private PerfusionAnalyzer() {
    }

    /**
     * Compute the relevant characteristics of the {@link PerfusionData}.
     * 
     * @param curve The perfusion curve consisting of {@link TimeIntensity} for each point in time.
     * @return {@link PerfusionCharacteristics} for the given data.<br>
     *         All fields are either valid values or -1 if not computed.
     */
    public static PerfusionCharacteristics computeCharacteristics(PerfusionData curve) {
        // Every index from 0 to getTimePointCount()-1 must be mapped in the curve. A missing index
        // returns null here and the call fails.
        PerfusionCharacteristics result = new PerfusionCharacteristics();
        // Compute timeToPeak and intensity at TTP
        double max = Double.NEGATIVE_INFINITY;
        int maxIndex = -1;
        int numPoints = curve.getTimePointCount();
        for (int p = 0; p < numPoints; p++) {
            double intensity = curve.getCurveValue(p).getIntensity();
            // The strict comparison keeps the first of several equal maxima. NaN never wins, so
            // with zero points or only NaN intensities maxIndex stays -1.
            if (intensity > max) {
                max = intensity;
                maxIndex = p;
            }
        }
        if (PerfusionConstants.isTestMode()) {
            Optional<PerfusionCurveInfo> info = curve.getCurveInfo();
            log("Perfusion characteristics for curve " + (info.isPresent() ? info.get().toString() : "Unknown curve!"));
        }
        // The early return leaves every field at -1.
        if (maxIndex < 0) {
            log("Invalid maximum of " + numPoints + " points @" + maxIndex + " with value=" + max);
            return result;
        }
        long startTime = curve.getCurveValue(0).getTime();
        long maxTime = curve.getCurveValue(maxIndex).getTime();

        // Times are divided by 1000 to give seconds: a start at 2000 and a peak at 14000 give
        // 12.0.
        double ttp = (double) (maxTime - startTime) / 1000d; // TIME TO PEAK
        result.setTimeToPeak(ttp);
        result.setPeakEnhancement(max); // PEAK ENHANCEMENT

        double startIntensity = curve.getCurveValue(0).getIntensity();
        double maxIntensity = curve.getCurveValue(maxIndex).getIntensity();

        // A peak of 400 from a start of 100 over 12 s gives 25 per second. A peak at the first
        // point gives 0.
        double wi = (ttp > 0) ? (maxIntensity - startIntensity) / ttp : 0; // WASH IN
        result.setWashIn(wi);

        int endIndex = curve.getTimePointCount() - 1;
        TimeIntensity endCurveValue = curve.getCurveValue(endIndex);
        double endIntensity = endCurveValue.getIntensity();
        double timeAfterMax = (double) (endCurveValue.getTime() - maxTime) / 1000d;
        // A peak of 400 at 14000 and an end value of 250 at 44000 give -150 / 30 s = -5, which is
        // stored as 5. A peak at the last point gives 0.
        double wo = (timeAfterMax != 0) ? (endIntensity - max) / timeAfterMax : 0; // WASH OUT
        result.setWashOut(Math.abs(wo));

        // AREA UNDER CURVE computed via trapezium rule
        double auc = 0d;
        // Each neighbour pair counts as width 1 whatever the time gap between them: 100, 400, 250
        // gives 250 + 325 = 575.
        for (int p = 0; p < endIndex; p++) {
            auc += (curve.getCurveValue(p).getIntensity() + curve.getCurveValue(p + 1).getIntensity()) / 2d;
        }
        // NOTE: the area under curve is always stored as a positive value
        result.setAreaUnderCurve(Math.abs(auc));

        if (PerfusionConstants.isTestMode()) {
            log("Maximum of " + numPoints + " points @" + maxIndex + " with value=" + max);
            log("TTP=" + ttp + "s");
            log("PE=" + max);
            log("WI=" + wi + "/s");
            log("WO=" + wo + "/s");
            log("AUC (signed)=" + auc + "AU");
        }
        return result;
    }

    /**
     * Logging a text output.
     * 
     * @param text The text to print.
     */
    private static void log(String text) {
        System.out.println(text);
    }
}
