// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

import java.util.Arrays;
import java.util.List;

/**
 * Records each optimizer and metric as a name plus its argument list and keeps every other setting
 * in a field, but runs nothing: execute copies the initial transform and the convergence value is
 * always 0, whereas SimpleITK optimizes the transform against the two images.
 */
public class ImageRegistrationMethod extends ProcessObject {

    public enum MetricSamplingStrategyType {
        NONE, REGULAR
    }

    private String optimizer = "";
    private List<Object> optimizerParameters = List.of();
    private String metric = "";
    private List<Object> metricParameters = List.of();
    private MetricSamplingStrategyType metricSamplingStrategy = MetricSamplingStrategyType.NONE;
    private double metricSamplingPercentage = 1.0;
    private boolean optimizerScalesFromPhysicalShift;
    private VectorUInt32 shrinkFactorsPerLevel;
    private VectorDouble smoothingSigmasPerLevel;
    private boolean smoothingSigmasInPhysicalUnits;
    private InterpolatorEnum interpolator = InterpolatorEnum.sitkLinear;
    private Transform initialTransform = new Transform();

    private void optimizer(String name, Object... parameters) {
        optimizer = name;
        optimizerParameters = Arrays.asList(parameters);
    }

    private void metric(String name, Object... parameters) {
        metric = name;
        metricParameters = Arrays.asList(parameters);
    }

    public void setOptimizerAsOnePlusOneEvolutionary(long iterations, double epsilon, double initialRadius, double growthFactor, double shrinkFactor) {
        optimizer("OnePlusOneEvolutionary", iterations, epsilon, initialRadius, growthFactor, shrinkFactor);
    }

    public void setOptimizerAsPowell(long iterations, long maximumLineIterations, double stepLength, double stepTolerance, double valueTolerance) {
        optimizer("Powell", iterations, maximumLineIterations, stepLength, stepTolerance, valueTolerance);
    }

    public void setOptimizerAsLBFGSB(double gradientConvergenceTolerance, long iterations, long maximumCorrections, long maximumFunctionEvaluations) {
        optimizer("LBFGSB", gradientConvergenceTolerance, iterations, maximumCorrections, maximumFunctionEvaluations);
    }

    public void setOptimizerAsLBFGS2(double solutionAccuracy, long iterations, long hessianApproximateAccuracy, long deltaConvergenceDistance,
            double deltaConvergenceTolerance, long lineSearchMaximumEvaluations, double lineSearchMinimumStep, double lineSearchMaximumStep,
            double lineSearchAccuracy) {
        optimizer("LBFGS2", solutionAccuracy, iterations, hessianApproximateAccuracy, deltaConvergenceDistance, deltaConvergenceTolerance,
            lineSearchMaximumEvaluations, lineSearchMinimumStep, lineSearchMaximumStep, lineSearchAccuracy);
    }

    public void setOptimizerAsConjugateGradientLineSearch(double learningRate, long iterations, double convergenceMinimumValue,
            long convergenceWindowSize, double lineSearchLowerLimit, double lineSearchUpperLimit, double lineSearchEpsilon,
            long lineSearchMaximumIterations) {
        optimizer("ConjugateGradientLineSearch", learningRate, iterations, convergenceMinimumValue, convergenceWindowSize,
            lineSearchLowerLimit, lineSearchUpperLimit, lineSearchEpsilon, lineSearchMaximumIterations);
    }

    public void setOptimizerAsRegularStepGradientDescent(double learningRate, double minStep, long iterations, double relaxationFactor,
            double gradientMagnitudeTolerance) {
        optimizer("RegularStepGradientDescent", learningRate, minStep, iterations, relaxationFactor, gradientMagnitudeTolerance);
    }

    public void setOptimizerAsGradientDescentLineSearch(double learningRate, long iterations, double convergenceMinimumValue,
            long convergenceWindowSize, double lineSearchLowerLimit, double lineSearchUpperLimit, double lineSearchEpsilon,
            long lineSearchMaximumIterations) {
        optimizer("GradientDescentLineSearch", learningRate, iterations, convergenceMinimumValue, convergenceWindowSize,
            lineSearchLowerLimit, lineSearchUpperLimit, lineSearchEpsilon, lineSearchMaximumIterations);
    }

    public void setOptimizerAsGradientDescent(double learningRate, long iterations, double convergenceMinimumValue) {
        optimizer("GradientDescent", learningRate, iterations, convergenceMinimumValue);
    }

    public void setOptimizerAsAmoeba(double simplexDelta, long iterations, double parametersConvergenceTolerance,
            double functionConvergenceTolerance, boolean withRestarts) {
        optimizer("Amoeba", simplexDelta, iterations, parametersConvergenceTolerance, functionConvergenceTolerance, withRestarts);
    }

    public void setMetricAsCorrelation() {
        metric("Correlation");
    }

    public void setMetricAsANTSNeighborhoodCorrelation(long radius) {
        metric("ANTSNeighborhoodCorrelation", radius);
    }

    public void setMetricAsJointHistogramMutualInformation(long numberOfHistogramBins, double varianceForJointPDFSmoothing) {
        metric("JointHistogramMutualInformation", numberOfHistogramBins, varianceForJointPDFSmoothing);
    }

    public void setMetricAsMattesMutualInformation(long numberOfHistogramBins) {
        metric("MattesMutualInformation", numberOfHistogramBins);
    }

    public void setMetricAsDemons(double intensityDifferenceThreshold) {
        metric("Demons", intensityDifferenceThreshold);
    }

    public void setMetricAsMeanSquares() {
        metric("MeanSquares");
    }

    public void setMetricSamplingStrategy(MetricSamplingStrategyType strategy) {
        metricSamplingStrategy = strategy;
    }

    public void setMetricSamplingPercentage(double percentage) {
        metricSamplingPercentage = percentage;
    }

    /**
     * This and the later pyramid, interpolator and physical-shift settings are stored but never
     * read in this stub, whereas SimpleITK applies them during registration.
     */
    public void setOptimizerScalesFromPhysicalShift() {
        optimizerScalesFromPhysicalShift = true;
    }

    public void setShrinkFactorsPerLevel(VectorUInt32 factors) {
        shrinkFactorsPerLevel = factors;
    }

    public void setSmoothingSigmasPerLevel(VectorDouble sigmas) {
        smoothingSigmasPerLevel = sigmas;
    }

    public void smoothingSigmasAreSpecifiedInPhysicalUnitsOn() {
        smoothingSigmasInPhysicalUnits = true;
    }

    public void setInterpolator(InterpolatorEnum interpolator) {
        this.interpolator = interpolator;
    }

    public void setInitialTransform(Transform transform) {
        initialTransform = transform;
    }

    /** No optimiser runs in the stand-in: the result is the initial transform. */
    public Transform execute(Image fixedImage, Image movingImage) {
        return new Transform(initialTransform);
    }

    /** No optimiser runs in the stand-in, so nothing has converged: 0. */
    public double getOptimizerConvergenceValue() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only optimizer, metric and sampling settings, each argument list printed by
        // Arrays.asList in call order, e.g. "optimizer GradientDescent[1.0, 100, 1.0E-6]"; the
        // other fields never appear.
        return "ImageRegistrationMethod optimizer " + optimizer + optimizerParameters + " metric " + metric + metricParameters
            + " sampling " + metricSamplingStrategy + " " + metricSamplingPercentage;
    }
}
