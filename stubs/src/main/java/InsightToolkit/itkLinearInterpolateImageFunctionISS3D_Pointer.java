// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkLinearInterpolateImageFunctionISS3D_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkLinearInterpolateImageFunctionISS3D_Pointer() {
    }

    public itkLinearInterpolateImageFunctionISS3D GetPointer() {
        Object v = values.get("Pointer");
        if (v instanceof itkLinearInterpolateImageFunctionISS3D) return (itkLinearInterpolateImageFunctionISS3D) v;
        itkLinearInterpolateImageFunctionISS3D r = new itkLinearInterpolateImageFunctionISS3D();
        values.put("Pointer", r);
        return r;
    }

}
