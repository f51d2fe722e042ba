// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

public class vtkMatrix4x4 {

    /** Row by row, as the native matrix; starts as the identity. */
    private final double[] elements = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

    public vtkMatrix4x4() {
    }

    public void DeepCopy(double[] a) {
        System.arraycopy(a, 0, elements, 0, 16);
    }

    public void Delete() {
        // nothing native to release
    }

    public double GetElement(int row, int column) {
        return elements[row * 4 + column];
    }

    public void SetElement(int row, int column, double value) {
        elements[row * 4 + column] = value;
    }

    public void Zero() {
        java.util.Arrays.fill(elements, 0.0);
    }

    /** c = a * b (c may be a or b). */
    public void Multiply4x4(vtkMatrix4x4 a, vtkMatrix4x4 b, vtkMatrix4x4 c) {
        double[] r = new double[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a.elements[i * 4 + k] * b.elements[k * 4 + j];
                }
                r[i * 4 + j] = sum;
            }
        }
        System.arraycopy(r, 0, c.elements, 0, 16);
    }
}
