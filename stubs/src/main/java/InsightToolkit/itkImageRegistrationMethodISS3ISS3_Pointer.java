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

    public void SetFixedImageRegion(itkImageRegion3 a0) {
        values.put("FixedImageRegion", a0);
    }

    public void SetFixedImage(itkImageSS3 a0) {
        values.put("FixedImage", a0);
    }

    public void SetInitialTransformParameters(itkArrayD a0) {
        values.put("InitialTransformParameters", a0);
    }

    public void SetInterpolator(itkLinearInterpolateImageFunctionISS3D a0) {
        values.put("Interpolator", a0);
    }

    public void SetMetric(itkMattesMutualInformationImageToImageMetricISS3ISS3 a0) {
        values.put("Metric", a0);
    }

    public void SetMovingImage(itkImageSS3 a0) {
        values.put("MovingImage", a0);
    }

    public void SetOptimizer(itkVersorTransformOptimizer a0) {
        values.put("Optimizer", a0);
    }

    public void SetTransform(itkVersorRigid3DTransformD a0) {
        values.put("Transform", a0);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
