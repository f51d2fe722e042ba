// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkPointData {

    private final Map<String, Object> values = new HashMap<>();

    public vtkPointData() {
    }

    public void SetScalars(vtkShortArray scalars) {
        values.put("Scalars", scalars);
    }

    public vtkShortArray GetScalars() {
        return (vtkShortArray) values.get("Scalars");
    }

}
