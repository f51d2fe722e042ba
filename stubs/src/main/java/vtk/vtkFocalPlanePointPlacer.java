// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkFocalPlanePointPlacer {

    private final Map<String, Object> values = new HashMap<>();

    public vtkFocalPlanePointPlacer() {
    }

    public void ComputeWorldPosition(vtkRenderer a0, double[] a1, double[] a2, double[] a3) {
        values.put("ComputeWorldPosition", new Object[] {a0, a1, a2, a3});
    }

}
