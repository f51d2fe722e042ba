// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkProperty {

    private final Map<String, Object> values = new HashMap<>();

    public vtkProperty() {
    }

    public void SetColor(double[] a0) {
        values.put("Color", a0);
    }

    public void SetLineStipplePattern(int a0) {
        values.put("LineStipplePattern", a0);
    }

    public void SetLineStippleRepeatFactor(int a0) {
        values.put("LineStippleRepeatFactor", a0);
    }

    public void SetLineWidth(double a0) {
        values.put("LineWidth", a0);
    }

}
