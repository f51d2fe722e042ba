// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkCleanPolyData {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCleanPolyData() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkPolyData GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkPolyData) return (vtkPolyData) v;
        vtkPolyData r = new vtkPolyData();
        values.put("Output", r);
        return r;
    }

    public void SetInput(vtkPolyData input) {
        values.put("Input", input);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
