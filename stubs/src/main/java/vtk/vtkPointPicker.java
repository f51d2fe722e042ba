// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkPointPicker {

    private final Map<String, Object> values = new HashMap<>();

    public vtkPointPicker() {
    }

    public void Delete() {
        values.clear();
    }

    public double[] GetPickPosition() {
        Object v = values.get("PickPosition");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("PickPosition", r);
        return r;
    }

    public int GetPointId() {
        Object v = values.get("PointId");
        if (v instanceof Boolean) return (int) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void SetTolerance(double a0) {
        values.put("Tolerance", a0);
    }

}
