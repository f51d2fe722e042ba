// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorRigid3DTransformD {

    private final Map<String, Object> values = new HashMap<>();

    public itkVersorRigid3DTransformD() {
    }

    public static itkVersorRigid3DTransformD_Pointer itkVersorRigid3DTransformD_New() {
        return new itkVersorRigid3DTransformD_Pointer();
    }

}
