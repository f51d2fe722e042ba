// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorTransformOptimizer_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkVersorTransformOptimizer_Pointer() {
    }

    public long GetCurrentIteration() {
        Object v = values.get("CurrentIteration");
        if (v instanceof Boolean) return (long) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public itkVersorTransformOptimizer GetPointer() {
        Object v = values.get("Pointer");
        if (v instanceof itkVersorTransformOptimizer) return (itkVersorTransformOptimizer) v;
        itkVersorTransformOptimizer r = new itkVersorTransformOptimizer();
        values.put("Pointer", r);
        return r;
    }

    public void MinimizeOn() {
        values.put("Minimize", Boolean.TRUE);
    }

    public void SetMaximumStepLength(double maximumStepLength) {
        values.put("MaximumStepLength", maximumStepLength);
    }

    public void SetMinimumStepLength(double minimumStepLength) {
        values.put("MinimumStepLength", minimumStepLength);
    }

    public void SetNumberOfIterations(int numberOfIterations) {
        values.put("NumberOfIterations", numberOfIterations);
    }

    public void SetRelaxationFactor(double relaxationFactor) {
        values.put("RelaxationFactor", relaxationFactor);
    }

    public void SetScales(itkArrayD scales) {
        values.put("Scales", scales);
    }

}
