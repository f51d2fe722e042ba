// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorD {

    private final Map<String, Object> values = new HashMap<>();

    public itkVersorD() {
    }

    public void Set(itkVectorD3 a0, double a1) {
        values.put("Set", new Object[] {a0, a1});
    }

}
