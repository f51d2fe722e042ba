// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkCamera {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCamera() {
    }

    /**
     * ApplyTransform, Azimuth, Elevation and Roll only record their argument here and leave
     * position, focal point and view up unchanged, while VTK moves or turns the camera by it.
     */
    public void ApplyTransform(vtkTransform a0) {
        values.put("ApplyTransform", a0);
    }

    public void Azimuth(double a0) {
        values.put("Azimuth", a0);
    }

    public void Elevation(double a0) {
        values.put("Elevation", a0);
    }

    /**
     * The unit vector from the position to the focal point.
     */
    public double[] GetDirectionOfProjection() {
        double[] p = GetPosition();
        double[] f = GetFocalPoint();
        double[] r = {f[0] - p[0], f[1] - p[1], f[2] - p[2]};
        new vtkMath().Normalize(r);
        return r;
    }

    public double[] GetFocalPoint() {
        Object v = values.get("FocalPoint");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("FocalPoint", r);
        return r;
    }

    public double GetParallelScale() {
        Object v = values.get("ParallelScale");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public double[] GetPosition() {
        Object v = values.get("Position");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("Position", r);
        return r;
    }

    public double GetRoll() {
        Object v = values.get("Roll");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    /**
     * The matrix here does not follow the position, focal point or view up, unlike VTK, which
     * builds it from them.
     */
    public vtkMatrix4x4 GetViewTransformMatrix() {
        Object v = values.get("ViewTransformMatrix");
        if (v instanceof vtkMatrix4x4) return (vtkMatrix4x4) v;
        vtkMatrix4x4 r = new vtkMatrix4x4();
        values.put("ViewTransformMatrix", r);
        return r;
    }

    public double[] GetViewUp() {
        Object v = values.get("ViewUp");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("ViewUp", r);
        return r;
    }

    public void OrthogonalizeViewUp() {
        values.put("OrthogonalizeViewUp", Boolean.TRUE);
    }

    public void ParallelProjectionOn() {
        values.put("ParallelProjection", Boolean.TRUE);
    }

    public void Roll(double a0) {
        values.put("Roll", a0);
    }

    public void SetFocalPoint(double x, double y, double z) {
        values.put("FocalPoint", new double[] {x, y, z});
    }

    public void SetFocalPoint(double[] focalPoint) {
        values.put("FocalPoint", focalPoint);
    }

    public void SetParallelScale(double parallelScale) {
        values.put("ParallelScale", parallelScale);
    }

    public void SetPosition(double x, double y, double z) {
        values.put("Position", new double[] {x, y, z});
    }

    public void SetPosition(double[] position) {
        values.put("Position", position);
    }

    public void SetRoll(double roll) {
        values.put("Roll", roll);
    }

    public void SetViewUp(double x, double y, double z) {
        values.put("ViewUp", new double[] {x, y, z});
    }

    public void SetViewUp(double[] viewUp) {
        values.put("ViewUp", viewUp);
    }

}
