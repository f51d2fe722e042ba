// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkImageEllipsoidSource {

    private final Map<String, Object> values = new HashMap<>();

    public vtkImageEllipsoidSource() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkImageData GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Output", r);
        return r;
    }

    public void SetInValue(double inValue) {
        values.put("InValue", inValue);
    }

    public void SetOutValue(double outValue) {
        values.put("OutValue", outValue);
    }

    public void SetRadius(int a0, int a1, int a2) {
        values.put("Radius", new int[] {a0, a1, a2});
    }

    public void SetWholeExtent(int a0, int a1, int a2, int a3, int a4, int a5) {
        values.put("WholeExtent", new int[] {a0, a1, a2, a3, a4, a5});
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
