// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

/**
 * A rigid 3-D transform: a rotation given by a versor about a center, then a translation. Its six parameters
 * are the versor's x, y, z and the translation; its fixed parameters are the center. The matrix is the
 * versor's rotation, the offset is center + translation - matrix * center.
 */
public class itkVersorRigid3DTransformD {

    static final int NUMBER_OF_PARAMETERS = 6;

    private final double[] versor = {0, 0, 0, 1};
    private final double[] translation = new double[3];
    private final double[] center = new double[3];

    public itkVersorRigid3DTransformD() {
    }

    public static itkVersorRigid3DTransformD_Pointer itkVersorRigid3DTransformD_New() {
        return new itkVersorRigid3DTransformD_Pointer();
    }

    void setRotation(double[] xyzw) {
        System.arraycopy(xyzw, 0, versor, 0, 4);
    }

    void setCenter(double[] c) {
        System.arraycopy(c, 0, center, 0, 3);
    }

    double[] getCenter() {
        return center.clone();
    }

    /**
     * Versor from its right part (x, y, z), w = sqrt(1 - x² - y² - z²); a right part of length 1 or more is
     * scaled to length 1 (w = 0).
     */
    void setParameters(double[] p) {
        double norm = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
        double f = norm >= 1.0 ? 1.0 / norm : 1.0;
        versor[0] = p[0] * f;
        versor[1] = p[1] * f;
        versor[2] = p[2] * f;
        versor[3] = norm >= 1.0 ? 0.0 : Math.sqrt(1.0 - norm * norm);
        System.arraycopy(p, 3, translation, 0, 3);
    }

    double[] getParameters() {
        return new double[] {versor[0], versor[1], versor[2], translation[0], translation[1], translation[2]};
    }

    /** The rotation matrix of the versor, row by row. */
    double[] getMatrix() {
        double x = versor[0];
        double y = versor[1];
        double z = versor[2];
        double w = versor[3];
        return new double[] {
            1.0 - 2.0 * (y * y + z * z), 2.0 * (x * y - z * w), 2.0 * (x * z + y * w),
            2.0 * (x * y + z * w), 1.0 - 2.0 * (x * x + z * z), 2.0 * (y * z - x * w),
            2.0 * (x * z - y * w), 2.0 * (y * z + x * w), 1.0 - 2.0 * (x * x + y * y)};
    }

    double[] getOffset() {
        double[] m = getMatrix();
        double[] offset = new double[3];
        for (int r = 0; r < 3; r++) {
            offset[r] = translation[r] + center[r]
                    - (m[3 * r] * center[0] + m[3 * r + 1] * center[1] + m[3 * r + 2] * center[2]);
        }
        return offset;
    }

}
