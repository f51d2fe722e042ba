// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkShortArray {

    private final Map<String, Object> values = new HashMap<>();

    public vtkShortArray() {
    }

    public void SetJavaArray(java.nio.ShortBuffer javaArray) {
        values.put("JavaArray", javaArray);
    }

    /** The value at the index of the array set. */
    public short GetValue(long a0) {
        return ((java.nio.ShortBuffer) values.get("JavaArray")).get((int) a0);
    }

}
