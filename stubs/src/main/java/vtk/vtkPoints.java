// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.ArrayList;
import java.util.List;

public class vtkPoints {

    private final List<double[]> points = new ArrayList<>();

    public vtkPoints() {
    }

    public void Delete() {
        points.clear();
    }

    public void Reset() {
        points.clear();
    }

    public void Modified() {
        // no pipeline to notify
    }

    public int GetNumberOfPoints() {
        return points.size();
    }

    public void SetNumberOfPoints(int n) {
        while (points.size() > n) {
            points.remove(points.size() - 1);
        }
        while (points.size() < n) {
            points.add(new double[3]);
        }
    }

    public void SetPoint(int id, double[] p) {
        points.set(id, new double[] { p[0], p[1], p[2] });
    }

    double[] GetPoint(int id) {
        return points.get(id).clone();
    }

    /** xmin, xmax, ymin, ymax, zmin, zmax of the points. */
    public double[] GetBounds() {
        double[] b = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (double[] p : points) {
            for (int i = 0; i < 3; i++) {
                b[2 * i] = Math.min(b[2 * i], p[i]);
                b[2 * i + 1] = Math.max(b[2 * i + 1], p[i]);
            }
        }
        return b;
    }
}
