// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkDirectXGPUInfo {

    private final Map<String, Object> values = new HashMap<>();

    public vtkDirectXGPUInfo() {
    }

    public String Print() {
        Object v = values.get("Print");
        return v instanceof String ? (String) v : "";
    }

}
