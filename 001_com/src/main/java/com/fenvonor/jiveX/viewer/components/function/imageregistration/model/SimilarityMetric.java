/*
 * Selects the similarity metric a SimpleITK registration optimizes and configures it on an
 * ImageRegistrationMethod through applyTo. Each MetricType carries a display label and a list of
 * default parameters, which the constructor passes to the inherited setParameters. applyTo later
 * reads those parameters back by position and calls the matching setMetricAs method. The default
 * metric is joint histogram mutual information.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import java.util.ArrayList;
import java.util.List;

import org.itk.simple.ImageRegistrationMethod;

public class SimilarityMetric extends ParameterSet {
   
    private MetricType metricType;

    public static class MetricParameter extends MutableParameter {

        public MetricParameter(Object value, String name, String description) {
            super(value, name, description);
        }
    }

    /**
     * Parameter order matters: applyTo reads index 0 and, for MUTUAL_INFORMATION, index 1, so
     * reordering the arguments here would swap bins and smoothing.
     */
    public enum MetricType {
        /**
         * The parameter objects are created once per constant, and getParameters returns the same
         * array for every SimilarityMetric of this type.
         */
        MATTES_INFORMATION("Mattes mut. inf.", new MetricParameter((long)20, "Hist. bins", "Number of histogram bins")),
        MUTUAL_INFORMATION("Mutual information", new MetricParameter((long)20, "Hist. bins", "Number of histogram bins"), new MetricParameter(0D, "Smoothing", "Variance for smoothing the density function")),
        MEAN_SQUARE("Mean Square"),
        CORRELATION("Cross correlation"),
        LOCAL_CORRELATION("Local correlation", new MetricParameter(1L, "Radius", "Radius of the local correlation windows")),
        DEMONS("Demons", new MetricParameter(1e-3, "Threshold", "Threshold of the similarity measure"));

        private String label;
        private Parameter[] parameters;

        MetricType(String label, Parameter... parameter) {
            this.label = label;
            this.parameters = parameter;
        }

        public Parameter[] getParameters() {
            return parameters;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label + "(" + super.toString() + ")";
        }

        public static List<String> labels() {
            ArrayList result = new ArrayList();
            for (MetricType value : values()) {
                result.add(value.getLabel());
            }
            return result;
        }

        /**
         * Unlike RegistrationTransform.fromLabel, this comparison is case-sensitive, so only the
         * exact label, such as "Mean Square", matches; anything else returns null.
         */
        public static MetricType fromLabel(String label) {
            for (MetricType value : values()) {
                if (value.getLabel().equals(label)) {
                    return value;
                }
            }
            return null;
        }
    }

    public SimilarityMetric(MetricType type) {
        setParameters(type.getParameters());
        metricType = type;
    }

    public SimilarityMetric() {
        setParameters(MetricType.MUTUAL_INFORMATION.getParameters());
        metricType = MetricType.MUTUAL_INFORMATION;
    }

    public MetricType getMetricType() {
        return metricType;
    }

    @Override
    public String toString() {
        return "[Similarity]: " + getMetricType() + super.toString();
    }

    @Override
    public void applyTo(ImageRegistrationMethod method) {
        // The casts below unbox the stored values, so each value must keep the boxed type declared
        // above: Long for bins and radius, Double for smoothing and threshold. An Integer or Float
        // stored there would throw ClassCastException.
        MutableParameter[] parameters = getParameters();
        switch (getMetricType()) {
            case CORRELATION:
                method.setMetricAsCorrelation();
                break;
            case LOCAL_CORRELATION:
                method.setMetricAsANTSNeighborhoodCorrelation((long) parameters[0].getValue());
                break;
            case MUTUAL_INFORMATION:
                // With the defaults this sets 20 histogram bins and a smoothing variance of 0.
                method.setMetricAsJointHistogramMutualInformation((long) parameters[0].getValue(), (double) parameters[1].getValue());
                break;
            case MATTES_INFORMATION:
                method.setMetricAsMattesMutualInformation((long) parameters[0].getValue());
                break;
            case DEMONS:
                method.setMetricAsDemons((double) parameters[0].getValue());
                break;
            // MEAN_SQUARE and CORRELATION take no parameters, so their arrays are empty and no
            // index is read.
            case MEAN_SQUARE:
            default:
                method.setMetricAsMeanSquares();
                break;
        }
    }

}
