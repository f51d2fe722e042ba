// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each setting in a map keyed by property name and gives, from each getter, the same child
 * object on every call, made new on first request, with Delete emptying the map so later getters
 * build fresh children, and Render and the reformat-mode setters just store a true flag.
 */
public class vtkCurvedReformatViewer {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCurvedReformatViewer() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkActor GetCenterlineActor() {
        Object v = values.get("CenterlineActor");
        if (v instanceof vtkActor) return (vtkActor) v;
        vtkActor r = new vtkActor();
        values.put("CenterlineActor", r);
        return r;
    }

    public vtkImageCurvedReformat GetImageCurvedReformat() {
        Object v = values.get("ImageCurvedReformat");
        if (v instanceof vtkImageCurvedReformat) return (vtkImageCurvedReformat) v;
        vtkImageCurvedReformat r = new vtkImageCurvedReformat();
        values.put("ImageCurvedReformat", r);
        return r;
    }

    public vtkActor GetLocationMarkerActor() {
        Object v = values.get("LocationMarkerActor");
        if (v instanceof vtkActor) return (vtkActor) v;
        vtkActor r = new vtkActor();
        values.put("LocationMarkerActor", r);
        return r;
    }

    public vtkRenderWindow GetRenderWindow() {
        Object v = values.get("RenderWindow");
        if (v instanceof vtkRenderWindow) return (vtkRenderWindow) v;
        vtkRenderWindow r = new vtkRenderWindow();
        values.put("RenderWindow", r);
        return r;
    }

    public vtkRenderer GetRenderer() {
        Object v = values.get("Renderer");
        if (v instanceof vtkRenderer) return (vtkRenderer) v;
        vtkRenderer r = new vtkRenderer();
        values.put("Renderer", r);
        return r;
    }

    public vtkImageMapToWindowLevelColors GetWindowLevel() {
        Object v = values.get("WindowLevel");
        if (v instanceof vtkImageMapToWindowLevelColors) return (vtkImageMapToWindowLevelColors) v;
        vtkImageMapToWindowLevelColors r = new vtkImageMapToWindowLevelColors();
        values.put("WindowLevel", r);
        return r;
    }

    public void Render() {
        values.put("Render", Boolean.TRUE);
    }

    public void SetColorLevel(double colorLevel) {
        values.put("ColorLevel", colorLevel);
    }

    public void SetColorWindow(double colorWindow) {
        values.put("ColorWindow", colorWindow);
    }

    public void SetCurve(vtkPolyData curve) {
        values.put("Curve", curve);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void SetReformatModeToObliqueStretched() {
        values.put("SetReformatModeToObliqueStretched", Boolean.TRUE);
    }

    public void SetReformatModeToStraightened() {
        values.put("SetReformatModeToStraightened", Boolean.TRUE);
    }

}
