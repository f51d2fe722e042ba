// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkPolyDataMapper {

    private final Map<String, Object> values = new HashMap<>();

    public vtkPolyDataMapper() {
    }

    public void SetInputConnection(vtkAlgorithmOutput inputConnection) {
        values.put("InputConnection", inputConnection);
    }

}
