// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkRenderer {

    private final Map<String, Object> values = new HashMap<>();

    public vtkRenderer() {
    }

    public void AddActor(vtkActor a0) {
        values.put("Actor", a0);
    }

    public void AddLight(vtkLight a0) {
        values.put("Light", a0);
    }

    public void AddViewProp(vtkVolume a0) {
        values.put("ViewProp", a0);
    }

    public void Delete() {
        values.clear();
    }

    /**
     * Only sets a flag and leaves the world point untouched, unlike VTK, which converts the stored
     * display point into world coordinates.
     */
    public void DisplayToWorld() {
        values.put("DisplayToWorld", Boolean.TRUE);
    }

    public vtkCamera GetActiveCamera() {
        Object v = values.get("ActiveCamera");
        if (v instanceof vtkCamera) return (vtkCamera) v;
        vtkCamera r = new vtkCamera();
        values.put("ActiveCamera", r);
        return r;
    }

    public double[] GetCenter() {
        Object v = values.get("Center");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("Center", r);
        return r;
    }

    public double[] GetDisplayPoint() {
        Object v = values.get("DisplayPoint");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("DisplayPoint", r);
        return r;
    }

    public int[] GetSize() {
        Object v = values.get("Size");
        if (v instanceof int[]) return (int[]) v;
        int[] r = new int[2];
        values.put("Size", r);
        return r;
    }

    /**
     * SetWorldPoint stores its values as an array of objects, so this gives a fresh three-element
     * zero array instead, unlike VTK, which returns the four homogeneous coordinates that were
     * set.
     */
    public double[] GetWorldPoint() {
        Object v = values.get("WorldPoint");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("WorldPoint", r);
        return r;
    }

    public void RemoveActor(vtkActor a0) {
        values.put("RemoveActor", a0);
    }

    public void ResetCameraClippingRange() {
        values.put("ResetCameraClippingRange", Boolean.TRUE);
    }

    public void ResetCamera() {
        values.put("ResetCamera", Boolean.TRUE);
    }

    public void SetBackground(int a0, int a1, int a2) {
        values.put("Background", new int[] {a0, a1, a2});
    }

    public void SetDisplayPoint(double[] displayPoint) {
        values.put("DisplayPoint", displayPoint);
    }

    public void SetWorldPoint(double a0, double a1, double a2, int a3) {
        values.put("WorldPoint", new Object[] {a0, a1, a2, a3});
    }

    public void WorldToDisplay() {
        values.put("WorldToDisplay", Boolean.TRUE);
    }

    public boolean isClickPointActionActive() {
        Object v = values.get("ClickPointActionActive");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    public void setClickPointActionActive(boolean a0) {
        values.put("ClickPointActionActive", a0);
    }

    public void setGPUDownsamplingFactor(double a0) {
        values.put("GPUDownsamplingFactor", a0);
    }

    public void setMouseButtonDown(boolean a0) {
        values.put("MouseButtonDown", a0);
    }

}
