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
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void SetOpacityReference(double opacityReference) {
        values.put("OpacityReference", opacityReference);
    }

    /** Nothing is rendered by the stand-in, so no voxel is hit: the point id is -1. */
    public int Pick(double x, double y, double z, vtkRenderer renderer, double[] bounds, vtkImageData mask) {
        values.put("SelectionPoint", new double[] { x, y, z });
        values.put("PointId", -1);
        return 0;
    }

    public void SetTolerance(double tolerance) {
        values.put("Tolerance", tolerance);
    }

}
