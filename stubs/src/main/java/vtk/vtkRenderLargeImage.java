// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkRenderLargeImage {

    private final Map<String, Object> values = new HashMap<>();

    public vtkRenderLargeImage() {
    }

    public vtkImageData GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Output", r);
        return r;
    }

    public void SetInput(vtkRenderer input) {
        values.put("Input", input);
    }

    public void SetMagnification(int magnification) {
        values.put("Magnification", magnification);
    }

}
