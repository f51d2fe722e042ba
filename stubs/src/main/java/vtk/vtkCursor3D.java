// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkCursor3D {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCursor3D() {
    }

    public void AllOff() {
        values.put("All", Boolean.FALSE);
    }

    public void AxesOn() {
        values.put("Axes", Boolean.TRUE);
    }

    public vtkAlgorithmOutput GetOutputPort() {
        Object v = values.get("OutputPort");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkAlgorithmOutput) return (vtkAlgorithmOutput) v;
        vtkAlgorithmOutput r = new vtkAlgorithmOutput();
        values.put("OutputPort", r);
        return r;
    }

    public void SetFocalPoint(double[] focalPoint) {
        values.put("FocalPoint", focalPoint);
    }

    public void SetGap(double gap) {
        values.put("Gap", gap);
    }

    public void SetModelBounds(double[] modelBounds) {
        values.put("ModelBounds", modelBounds);
    }

}
