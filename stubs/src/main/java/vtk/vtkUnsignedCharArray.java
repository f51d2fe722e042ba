// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkUnsignedCharArray {

    private final Map<String, Object> values = new HashMap<>();

    public vtkUnsignedCharArray() {
    }

    public void Delete() {
        values.clear();
    }

    public int[] GetJavaArrayInt(int a0, int a1) {
        Object v = values.get("JavaArrayInt");
        if (v instanceof int[]) return (int[]) v;
        int[] r = new int[3];
        values.put("JavaArrayInt", r);
        return r;
    }

}
