// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkLight {

    private final Map<String, Object> values = new HashMap<>();

    public vtkLight() {
    }

    public void Delete() {
        values.clear();
    }

    public void SetFocalPoint(double[] focalPoint) {
        values.put("FocalPoint", focalPoint);
    }

    public void SetPosition(double[] position) {
        values.put("Position", position);
    }

}
