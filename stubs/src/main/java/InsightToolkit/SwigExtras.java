// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class SwigExtras {

    private final Map<String, Object> values = new HashMap<>();

    public SwigExtras() {
    }

    public static void SArray_getitem(SWIGTYPE_p_short a0, int a1) {
        // static factory
    }

    public static void SArray_setitem(SWIGTYPE_p_short a0, int a1, short a2) {
        // static factory
    }

    public static void delete_SArray(SWIGTYPE_p_short a0) {
        // static factory
    }

    public static SWIGTYPE_p_short new_SArray(int a0) {
        return new SWIGTYPE_p_short();
    }

}
