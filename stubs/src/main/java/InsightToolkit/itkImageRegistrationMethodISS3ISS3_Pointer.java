// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkImageRegistrationMethodISS3ISS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkImageRegistrationMethodISS3ISS3_Pointer() {
    }

    public itkArrayD GetLastTransformParameters() {
        Object v = values.get("LastTransformParameters");
        if (v instanceof itkArrayD) return (itkArrayD) v;
        // no optimiser runs, so the start parameters stay the last ones
        v = values.get("InitialTransformParameters");
        if (v instanceof itkArrayD) return (itkArrayD) v;
        itkArrayD r = new itkArrayD();
        values.put("LastTransformParameters", r);
        return r;
    }

    public itkMattesMutualInformationImageToImageMetricISS3ISS3 GetMetric() {
        Object v = values.get("Metric");
        if (v instanceof itkMattesMutualInformationImageToImageMetricISS3ISS3) return (itkMattesMutualInformationImageToImageMetricISS3ISS3) v;
        itkMattesMutualInformationImageToImageMetricISS3ISS3 r = new itkMattesMutualInformationImageToImageMetricISS3ISS3();
        values.put("Metric", r);
        return r;
    }

    public void SetFixedImageRegion(itkImageRegion3 fixedImageRegion) {
        values.put("FixedImageRegion", fixedImageRegion);
    }

    public void SetFixedImage(itkImageSS3 fixedImage) {
        values.put("FixedImage", fixedImage);
    }

    public void SetInitialTransformParameters(itkArrayD initialTransformParameters) {
        values.put("InitialTransformParameters", initialTransformParameters);
    }

    public void SetInterpolator(itkLinearInterpolateImageFunctionISS3D interpolator) {
        values.put("Interpolator", interpolator);
    }

    public void SetMetric(itkMattesMutualInformationImageToImageMetricISS3ISS3 metric) {
        values.put("Metric", metric);
    }

    public void SetMovingImage(itkImageSS3 movingImage) {
        values.put("MovingImage", movingImage);
    }

    public void SetOptimizer(itkVersorTransformOptimizer optimizer) {
        values.put("Optimizer", optimizer);
    }

    public void SetTransform(itkVersorRigid3DTransformD transform) {
        values.put("Transform", transform);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
