// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkMattesMutualInformationImageToImageMetricISS3ISS3 {

    private final Map<String, Object> values = new HashMap<>();

    public itkMattesMutualInformationImageToImageMetricISS3ISS3() {
    }

    public double GetValue(itkArrayD a0) {
        Object v = values.get("Value");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public static itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer itkMattesMutualInformationImageToImageMetricISS3ISS3_New() {
        return new itkMattesMutualInformationImageToImageMetricISS3ISS3_Pointer();
    }

}
