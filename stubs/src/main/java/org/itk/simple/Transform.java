// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

/** An affine map p -> M (p - c) + c + t (row-major 3x3 M, centre c, translation t). */
public class Transform {

    protected double[] matrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    protected double[] center = new double[3];
    protected double[] translation = new double[3];

    public Transform() {
    }

    public Transform(Transform other) {
        matrix = other.matrix.clone();
        center = other.center.clone();
        translation = other.translation.clone();
    }

    public VectorDouble transformPoint(VectorDouble p) {
        double[] q = new double[3];
        for (int r = 0; r < 3; r++) {
            q[r] = center[r] + translation[r];
            for (int k = 0; k < 3; k++) {
                q[r] += matrix[r * 3 + k] * (p.get(k) - center[k]);
            }
        }
        return new VectorDouble(q);
    }

    public VectorDouble getMatrix() {
        return new VectorDouble(matrix);
    }

    public Transform getInverse() {
        double[] m = matrix;
        double det = m[0] * (m[4] * m[8] - m[5] * m[7]) - m[1] * (m[3] * m[8] - m[5] * m[6]) + m[2] * (m[3] * m[7] - m[4] * m[6]);
        double[] inv = {
            (m[4] * m[8] - m[5] * m[7]) / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
            (m[5] * m[6] - m[3] * m[8]) / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
            (m[3] * m[7] - m[4] * m[6]) / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det};
        Transform result = new Transform();
        result.matrix = inv;
        // The inverse keeps the centre c' = c + t: p = M^-1 (q - c') + c.
        for (int r = 0; r < 3; r++) {
            result.center[r] = center[r] + translation[r];
            result.translation[r] = -translation[r];
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " matrix " + java.util.Arrays.toString(matrix) + " center "
            + java.util.Arrays.toString(center) + " translation " + java.util.Arrays.toString(translation);
    }
}
