// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

public class vtkMath {

    public vtkMath() {
    }

    public void Cross(double[] a, double[] b, double[] c) {
        double x = a[1] * b[2] - a[2] * b[1];
        double y = a[2] * b[0] - a[0] * b[2];
        double z = a[0] * b[1] - a[1] * b[0];
        c[0] = x;
        c[1] = y;
        c[2] = z;
    }

    public double Dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public double Norm(double[] a) {
        return Math.sqrt(Dot(a, a));
    }

    public void Normalize(double[] a) {
        double n = Norm(a);
        if (n != 0.0) {
            a[0] /= n;
            a[1] /= n;
            a[2] /= n;
        }
    }
}
