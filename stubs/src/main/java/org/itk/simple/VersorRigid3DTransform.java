// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

public class VersorRigid3DTransform extends Transform {

    public VersorRigid3DTransform() {
    }

    public VersorRigid3DTransform(Transform other) {
        super(other);
    }

    /** Rotation by angle (radians) about the given axis (Rodrigues' formula). */
    public VersorRigid3DTransform setRotation(VectorDouble axis, double angle) {
        double x = axis.get(0), y = axis.get(1), z = axis.get(2);
        double n = Math.sqrt(x * x + y * y + z * z);
        x /= n; y /= n; z /= n;
        double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
        matrix = new double[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c};
        return this;
    }
}
