// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkVolume {

    private final Map<String, Object> values = new HashMap<>();

    public vtkVolume() {
    }

    public void Delete() {
        values.clear();
    }

    public double[] GetBounds() {
        Object v = values.get("Bounds");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[6];
        values.put("Bounds", r);
        return r;
    }

    public double[] GetCenter() {
        Object v = values.get("Center");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("Center", r);
        return r;
    }

    public int GetLength() {
        Object v = values.get("Length");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public vtkVolumeMapper GetMapper() {
        Object v = values.get("Mapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("Mapper", r);
        return r;
    }

    public void PickableOn() {
        values.put("Pickable", Boolean.TRUE);
    }

    public void SetMapper(vtkSmartVolumeMapper mapper) {
        values.put("Mapper", mapper);
    }

    public void SetProperty(vtkVolumeProperty property) {
        values.put("Property", property);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
