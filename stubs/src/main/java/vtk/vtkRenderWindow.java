// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkRenderWindow {

    private final Map<String, Object> values = new HashMap<>();

    public vtkRenderWindow() {
    }

    public void AddRenderer(vtkRenderer a0) {
        values.put("Renderer", a0);
    }

    public void Delete() {
        values.clear();
    }

    public void Finalize() {
        values.put("Finalize", Boolean.TRUE);
    }

    public int GetPixelData(int a0, int a1, int a2, int a3, int a4, vtkUnsignedCharArray a5) {
        Object v = values.get("PixelData");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public int[] GetSize() {
        Object v = values.get("Size");
        if (v instanceof int[]) return (int[]) v;
        int[] r = new int[2];
        values.put("Size", r);
        return r;
    }

    public void Render() {
        values.put("Render", Boolean.TRUE);
    }

    public String ReportCapabilities() {
        Object v = values.get("ReportCapabilities");
        return v instanceof String ? (String) v : "";
    }

    public void SetDesiredUpdateRate(double desiredUpdateRate) {
        values.put("DesiredUpdateRate", desiredUpdateRate);
    }

    public void SetOffScreenRendering(int offScreenRendering) {
        values.put("OffScreenRendering", offScreenRendering);
    }

    public void SetSize(int a0, int a1) {
        values.put("Size", new int[] {a0, a1});
    }

    public void setJustResize(int a0) {
        values.put("JustResize", a0);
    }

}
