// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorTransformOptimizer {

    private final Map<String, Object> values = new HashMap<>();

    public itkVersorTransformOptimizer() {
    }

    public static itkVersorTransformOptimizer_Pointer itkVersorTransformOptimizer_New() {
        return new itkVersorTransformOptimizer_Pointer();
    }

}
