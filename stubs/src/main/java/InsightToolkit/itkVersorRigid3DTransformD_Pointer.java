// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorRigid3DTransformD_Pointer {

    private final Map<String, Object> values = new HashMap<>();
    private final itkVersorRigid3DTransformD transform = new itkVersorRigid3DTransformD();

    public itkVersorRigid3DTransformD_Pointer() {
    }

    public void DebugOn() {
        values.put("Debug", Boolean.TRUE);
    }

    public itkPointD3 GetCenter() {
        double[] c = transform.getCenter();
        itkPointD3 r = new itkPointD3();
        for (int i = 0; i < 3; i++) {
            r.SetElement(i, c[i]);
        }
        return r;
    }

    /** The center. */
    public itkArrayD GetFixedParameters() {
        return array(transform.getCenter());
    }

    public itkMatrixD33 GetMatrix() {
        double[] m = transform.getMatrix();
        itkMatrixD33 r = new itkMatrixD33();
        vnl_matrix_fixedD_3_3 vnl = r.GetVnlMatrix();
        for (int i = 0; i < 9; i++) {
            vnl.put(i / 3, i % 3, m[i]);
        }
        return r;
    }

    public long GetNumberOfParameters() {
        return itkVersorRigid3DTransformD.NUMBER_OF_PARAMETERS;
    }

    public itkVectorD3 GetOffset() {
        double[] o = transform.getOffset();
        itkVectorD3 r = new itkVectorD3();
        for (int i = 0; i < 3; i++) {
            r.SetElement(i, o[i]);
        }
        return r;
    }

    /** The versor's x, y, z, then the translation. */
    public itkArrayD GetParameters() {
        return array(transform.getParameters());
    }

    /** The transform this pointer holds. */
    public itkVersorRigid3DTransformD GetPointer() {
        return transform;
    }

    public void SetCenter(itkPointD3 center) {
        vnl_vector_fixedD_3 c = center.GetVnlVector();
        transform.setCenter(new double[] {c.get(0), c.get(1), c.get(2)});
    }

    /** The center. */
    public void SetFixedParameters(itkArrayD parameters) {
        transform.setCenter(new double[] {parameters.get(0), parameters.get(1), parameters.get(2)});
    }

    /** The versor's x, y, z, then the translation. */
    public void SetParameters(itkArrayD parameters) {
        double[] p = new double[itkVersorRigid3DTransformD.NUMBER_OF_PARAMETERS];
        for (int i = 0; i < p.length; i++) {
            p[i] = parameters.get(i);
        }
        transform.setParameters(p);
    }

    public void SetRotation(itkVersorD versor) {
        transform.setRotation(versor.get());
    }

    private static itkArrayD array(double[] values) {
        itkArrayD r = new itkArrayD();
        r.SetSize(values.length);
        for (int i = 0; i < values.length; i++) {
            r.SetElement(i, values[i]);
        }
        return r;
    }

}
