// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer() {
    }

    public itkMattesMutualInformationImageToImageMetricISS3ISS3 GetPointer() {
        Object v = values.get("Pointer");
        if (v instanceof itkMattesMutualInformationImageToImageMetricISS3ISS3) return (itkMattesMutualInformationImageToImageMetricISS3ISS3) v;
        itkMattesMutualInformationImageToImageMetricISS3ISS3 r = new itkMattesMutualInformationImageToImageMetricISS3ISS3();
        values.put("Pointer", r);
        return r;
    }

    public void ReinitializeSeed(int a0) {
        values.put("ReinitializeSeed", a0);
    }

    public void SetNumberOfHistogramBins(int numberOfHistogramBins) {
        values.put("NumberOfHistogramBins", numberOfHistogramBins);
    }

    public void SetNumberOfSpatialSamples(int numberOfSpatialSamples) {
        values.put("NumberOfSpatialSamples", numberOfSpatialSamples);
    }

}
