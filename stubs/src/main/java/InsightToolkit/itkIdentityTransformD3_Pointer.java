// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkIdentityTransformD3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkIdentityTransformD3_Pointer() {
    }

    public itkIdentityTransformD3 GetPointer() {
        Object v = values.get("Pointer");
        if (v instanceof itkIdentityTransformD3) return (itkIdentityTransformD3) v;
        itkIdentityTransformD3 r = new itkIdentityTransformD3();
        values.put("Pointer", r);
        return r;
    }

}
