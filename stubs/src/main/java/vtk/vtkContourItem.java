// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each setting in a map under its property name; the getters hand back what was stored, or
 * on first read store and return a new identity matrix or a zero-filled three-element array, while
 * the int getters turn a stored Boolean into 1 or 0 and a missing or non-numeric value into 0.
 */
public class vtkContourItem {

    private final Map<String, Object> values = new HashMap<>();

    public vtkContourItem() {
    }

    public vtkMatrix4x4 GetDirectionCosineMatrix() {
        Object v = values.get("DirectionCosineMatrix");
        if (v instanceof vtkMatrix4x4) return (vtkMatrix4x4) v;
        vtkMatrix4x4 r = new vtkMatrix4x4();
        values.put("DirectionCosineMatrix", r);
        return r;
    }

    public double[] GetFocalPoint() {
        Object v = values.get("FocalPoint");
        if (v instanceof double[]) return (double[]) v;
        double[] r = new double[3];
        values.put("FocalPoint", r);
        return r;
    }

    public int GetParallelProjection() {
        Object v = values.get("ParallelProjection");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public vtkMatrix4x4 GetProjectionMatrix() {
        Object v = values.get("ProjectionMatrix");
        if (v instanceof vtkMatrix4x4) return (vtkMatrix4x4) v;
        vtkMatrix4x4 r = new vtkMatrix4x4();
        values.put("ProjectionMatrix", r);
        return r;
    }

    public int GetSegmentInside() {
        Object v = values.get("SegmentInside");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void InitializeCameraParametersFromRenderer(vtkRenderer a0) {
        values.put("InitializeCameraParametersFromRenderer", a0);
    }

    public void SetContourPolyData(vtkPolyData contourPolyData) {
        values.put("ContourPolyData", contourPolyData);
    }

    public void SetDirectionCosineMatrix(vtkMatrix4x4 directionCosineMatrix) {
        values.put("DirectionCosineMatrix", directionCosineMatrix);
    }

    public void SetFocalPoint(double[] focalPoint) {
        values.put("FocalPoint", focalPoint);
    }

    public void SetImage(vtkImageData image) {
        values.put("Image", image);
    }

    public void SetParallelProjection(Object parallelProjection) {
        values.put("ParallelProjection", parallelProjection);
    }

    public void SetProjectionMatrix(vtkMatrix4x4 projectionMatrix) {
        values.put("ProjectionMatrix", projectionMatrix);
    }

    public void SetSegmentInside(Object segmentInside) {
        values.put("SegmentInside", segmentInside);
    }

    public void SetSegmentInside(int segmentInside) {
        values.put("SegmentInside", segmentInside);
    }

    public void VolumetricProjectionOn() {
        values.put("VolumetricProjection", Boolean.TRUE);
    }

}
