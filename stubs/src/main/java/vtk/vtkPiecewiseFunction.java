// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkPiecewiseFunction {

    private final Map<String, Object> values = new HashMap<>();

    public vtkPiecewiseFunction() {
    }

    public void AddPoint(double a0, double a1, long a2, double a3) {
        values.put("Point", new Object[] {a0, a1, a2, a3});
    }

    public void AllowDuplicateScalarsOn() {
        values.put("AllowDuplicateScalars", Boolean.TRUE);
    }

    public void ClampingOff() {
        values.put("Clamping", Boolean.FALSE);
    }

    public void ClampingOn() {
        values.put("Clamping", Boolean.TRUE);
    }

    public void Delete() {
        values.clear();
    }

    public int GetNodeValue(int a0, double[] a1) {
        Object v = values.get("NodeValue");
        if (v instanceof Boolean) return (int) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void RemoveAllPoints() {
        values.put("RemoveAllPoints", Boolean.TRUE);
    }

    public void SetNodeValue(int a0, double[] a1) {
        values.put("NodeValue", new Object[] {a0, a1});
    }

}
