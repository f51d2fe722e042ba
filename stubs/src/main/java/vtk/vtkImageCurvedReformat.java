// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkImageCurvedReformat {

    private final Map<String, Object> values = new HashMap<>();

    public vtkImageCurvedReformat() {
    }

    public void AutoComputeNormalOff() {
        values.put("AutoComputeNormal", Boolean.FALSE);
    }

    public vtkCurvedPath GetCurvedPath() {
        Object v = values.get("CurvedPath");
        if (v instanceof vtkCurvedPath) return (vtkCurvedPath) v;
        vtkCurvedPath r = new vtkCurvedPath();
        values.put("CurvedPath", r);
        return r;
    }

    public vtkImageData GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Output", r);
        return r;
    }

    public void SetBackgroundLevel(int backgroundLevel) {
        values.put("BackgroundLevel", backgroundLevel);
    }

    public void SetOutputWidth(int outputWidth) {
        values.put("OutputWidth", outputWidth);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
