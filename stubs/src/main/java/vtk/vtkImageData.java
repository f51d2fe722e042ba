// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkImageData {

    private final Map<String, Object> values = new HashMap<>();

    public vtkImageData() {
    }

    public void Delete() {
        values.clear();
    }

    /**
     * From the dimensions: 0 to dimension - 1 on each axis (0 to -1, empty, before any are set).
     */
    public int[] GetExtent() {
        Object v = values.get("Dimensions");
        int[] d = v instanceof int[] ? (int[]) v : new int[3];
        return new int[] {0, d[0] - 1, 0, d[1] - 1, 0, d[2] - 1};
    }

    public vtkPointData GetPointData() {
        Object v = values.get("PointData");
        if (v instanceof vtkPointData) return (vtkPointData) v;
        vtkPointData r = new vtkPointData();
        values.put("PointData", r);
        return r;
    }

    public int GetReleaseDataFlag() {
        Object v = values.get("ReleaseDataFlag");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double[] GetSpacing() {
        Object v = values.get("Spacing");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("Spacing", r);
        return r;
    }

    public void Register(Object a0) {
        values.put("Register", a0);
    }

    public void ReleaseDataFlagOn() {
        values.put("ReleaseDataFlag", Boolean.TRUE);
    }

    public void ReleaseData() {
        values.put("ReleaseData", Boolean.TRUE);
    }

    public void RemoveAllObservers() {
        values.put("RemoveAllObservers", Boolean.TRUE);
    }

    public void SetDimensions(int[] dimensions) {
        values.put("Dimensions", dimensions);
    }

    public void SetOrigin(double[] origin) {
        values.put("Origin", origin);
    }

    public void SetReleaseDataFlag(int releaseDataFlag) {
        values.put("ReleaseDataFlag", releaseDataFlag);
    }

    public void SetSpacing(double[] spacing) {
        values.put("Spacing", spacing);
    }

    public void ShallowCopy(vtkImageData a0) {
        values.put("ShallowCopy", a0);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
