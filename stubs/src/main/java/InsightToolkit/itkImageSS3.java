// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkImageSS3 {

    private final Map<String, Object> values = new HashMap<>();

    public itkImageSS3() {
    }

    public SWIGTYPE_p_short GetBufferPointer() {
        Object v = values.get("BufferPointer");
        if (v instanceof SWIGTYPE_p_short) return (SWIGTYPE_p_short) v;
        SWIGTYPE_p_short r = new SWIGTYPE_p_short();
        values.put("BufferPointer", r);
        return r;
    }

    public itkImageRegion3 GetLargestPossibleRegion() {
        Object v = values.get("LargestPossibleRegion");
        if (v instanceof itkImageRegion3) return (itkImageRegion3) v;
        itkImageRegion3 r = new itkImageRegion3();
        values.put("LargestPossibleRegion", r);
        return r;
    }

}
