// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

public class vtkTransform {

    private final vtkMatrix4x4 matrix = new vtkMatrix4x4();

    public vtkTransform() {
    }

    public void Delete() {
        // nothing native to release
    }

    public vtkMatrix4x4 GetMatrix() {
        return matrix;
    }

    public void Identity() {
        matrix.DeepCopy(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
    }

    public void SetMatrix(double[] elements) {
        matrix.DeepCopy(elements);
    }

    public void SetMatrix(vtkMatrix4x4 m) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                matrix.SetElement(i, j, m.GetElement(i, j));
            }
        }
    }

    /** Concatenated after the current transform (pre-multiply, the native default). */
    public void Translate(double x, double y, double z) {
        concatenate(new double[] { 1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1 });
    }

    /** Rotation by angle degrees about the axis (x, y, z), concatenated like Translate. */
    public void RotateWXYZ(double angle, double x, double y, double z) {
        double n = Math.sqrt(x * x + y * y + z * z);
        if (n == 0.0) {
            return;
        }
        x /= n;
        y /= n;
        z /= n;
        double c = Math.cos(Math.toRadians(angle));
        double s = Math.sin(Math.toRadians(angle));
        double t = 1 - c;
        concatenate(new double[] { t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0, t * x * y + s * z, t * y * y + c,
                t * y * z - s * x, 0, t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0, 0, 0, 0, 1 });
    }

    public void TransformPoint(double[] in, double[] out) {
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            r[i] = matrix.GetElement(i, 0) * in[0] + matrix.GetElement(i, 1) * in[1] + matrix.GetElement(i, 2) * in[2]
                    + matrix.GetElement(i, 3);
        }
        System.arraycopy(r, 0, out, 0, 3);
    }

    private void concatenate(double[] elements) {
        vtkMatrix4x4 m = new vtkMatrix4x4();
        m.DeepCopy(elements);
        matrix.Multiply4x4(matrix, m, matrix);
    }
}
