// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkImageRegion3 {

    private final Map<String, Object> values = new HashMap<>();

    public itkImageRegion3() {
    }

    public itkSize3 GetSize() {
        Object v = values.get("Size");
        if (v instanceof itkSize3) return (itkSize3) v;
        itkSize3 r = new itkSize3();
        values.put("Size", r);
        return r;
    }

    public void SetIndex(itkIndex3 index) {
        values.put("Index", index);
    }

    public void SetSize(itkSize3 size) {
        values.put("Size", size);
    }

}
