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

    public void SetColor(double[] color) {
        values.put("Color", color);
    }

    public void SetLineStipplePattern(int lineStipplePattern) {
        values.put("LineStipplePattern", lineStipplePattern);
    }

    public void SetLineStippleRepeatFactor(int lineStippleRepeatFactor) {
        values.put("LineStippleRepeatFactor", lineStippleRepeatFactor);
    }

    public void SetLineWidth(double lineWidth) {
        values.put("LineWidth", lineWidth);
    }

}
