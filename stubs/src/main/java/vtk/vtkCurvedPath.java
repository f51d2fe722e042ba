// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkCurvedPath {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCurvedPath() {
    }

    public double GetAbsoluteRotationAngle() {
        Object v = values.get("AbsoluteRotationAngle");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public double GetArcLength() {
        Object v = values.get("ArcLength");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public double GetDistanceAlongCurve() {
        Object v = values.get("DistanceAlongCurve");
        if (v instanceof Boolean) return (double) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public double[] GetNormal() {
        return (double[]) values.get("Normal");
    }

    public double[] GetTangent() {
        return (double[]) values.get("Tangent");
    }

    public void Rotate(double a0) {
        values.put("Rotate", a0);
    }

    public void SetAbsoluteRotationAngle(double absoluteRotationAngle) {
        values.put("AbsoluteRotationAngle", absoluteRotationAngle);
    }

    public void SetDistanceAlongCurve(double distanceAlongCurve) {
        values.put("DistanceAlongCurve", distanceAlongCurve);
    }

    public void SetNormal(double[] normal) {
        values.put("Normal", normal);
    }

    public void SetTangent(double x, double y, double z) {
        values.put("Tangent", new double[] {x, y, z});
    }

    public void SetTangent(double[] tangent) {
        values.put("Tangent", tangent);
    }

}
