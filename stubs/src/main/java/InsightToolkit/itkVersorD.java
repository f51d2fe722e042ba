// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

/**
 * A unit quaternion (x, y, z, w) for a rotation; the identity until set.
 */
public class itkVersorD {

    private final double[] xyzw = {0, 0, 0, 1};

    public itkVersorD() {
    }

    /**
     * The rotation by the angle (radians) around the axis.
     */
    public void Set(itkVectorD3 axisVector, double angle) {
        vnl_vector_fixedD_3 axis = axisVector.GetVnlVector();
        double norm = Math.sqrt(axis.get(0) * axis.get(0) + axis.get(1) * axis.get(1) + axis.get(2) * axis.get(2));
        double factor = Math.sin(angle / 2.0) / norm;
        xyzw[0] = axis.get(0) * factor;
        xyzw[1] = axis.get(1) * factor;
        xyzw[2] = axis.get(2) * factor;
        xyzw[3] = Math.cos(angle / 2.0);
    }

    double[] get() {
        return xyzw.clone();
    }

}
