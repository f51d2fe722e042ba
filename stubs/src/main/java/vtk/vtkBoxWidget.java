// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkBoxWidget {

    private final Map<String, Object> values = new HashMap<>();

    public vtkBoxWidget() {
    }

    public void AddObserver(String a0, Object a1, String a2) {
        values.put("Observer", new Object[] {a0, a1, a2});
    }

    public void Delete() {
        values.clear();
    }

    /**
     * GetEnabled gives 0 in this stub even after On, since On and Off never set the Enabled value
     * it reads; VTK gives 1 while the widget is enabled.
     */
    public int GetEnabled() {
        Object v = values.get("Enabled");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /**
     * The given planes are only recorded and left as they were, unlike VTK, which fills them with
     * the planes of the box.
     */
    public void GetPlanes(vtkPlanes a0) {
        values.put("Planes", a0);
    }

    public void GetTransform(vtkTransform a0) {
        values.put("Transform", a0);
    }

    public void Off() {
        values.put("Off", Boolean.TRUE);
    }

    public void On() {
        values.put("On", Boolean.TRUE);
    }

    public void PlaceWidget() {
        values.put("PlaceWidget", Boolean.TRUE);
    }

    public void PlaceWidget(double[] a0) {
        values.put("PlaceWidget", a0);
    }

    public void RemoveAllObservers() {
        values.put("RemoveAllObservers", Boolean.TRUE);
    }

    public void SetCurrentRenderer(vtkRenderer currentRenderer) {
        values.put("CurrentRenderer", currentRenderer);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void SetInsideOut(int insideOut) {
        values.put("InsideOut", insideOut);
    }

    public void SetInteractor(vtkRenderWindowInteractor interactor) {
        values.put("Interactor", interactor);
    }

    public void SetOutlineCursorWires(int outlineCursorWires) {
        values.put("OutlineCursorWires", outlineCursorWires);
    }

    public void SetPlaceFactor(double placeFactor) {
        values.put("PlaceFactor", placeFactor);
    }

    public void SetRotationEnabled(int rotationEnabled) {
        values.put("RotationEnabled", rotationEnabled);
    }

    public void SetScalingEnabled(int scalingEnabled) {
        values.put("ScalingEnabled", scalingEnabled);
    }

    public void SetTransform(vtkTransform transform) {
        values.put("Transform", transform);
    }

    public boolean highlightHandleOnMouseOver(int a0, int a1) {
        Object v = values.get("highlightHandleOnMouseOver");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    public boolean isHandlePicked() {
        Object v = values.get("HandlePicked");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    public void setHandleResizeFactor(int a0) {
        values.put("HandleResizeFactor", a0);
    }

}
