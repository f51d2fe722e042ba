// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkVersorRigid3DTransformD_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkVersorRigid3DTransformD_Pointer() {
    }

    public void DebugOn() {
        values.put("Debug", Boolean.TRUE);
    }

    public itkPointD3 GetCenter() {
        Object v = values.get("Center");
        if (v instanceof itkPointD3) return (itkPointD3) v;
        itkPointD3 r = new itkPointD3();
        values.put("Center", r);
        return r;
    }

    public itkArrayD GetFixedParameters() {
        Object v = values.get("FixedParameters");
        if (v instanceof itkArrayD) return (itkArrayD) v;
        itkArrayD r = new itkArrayD();
        values.put("FixedParameters", r);
        return r;
    }

    public itkMatrixD33 GetMatrix() {
        Object v = values.get("Matrix");
        if (v instanceof itkMatrixD33) return (itkMatrixD33) v;
        itkMatrixD33 r = new itkMatrixD33();
        values.put("Matrix", r);
        return r;
    }

    public long GetNumberOfParameters() {
        Object v = values.get("NumberOfParameters");
        if (v instanceof Boolean) return (long) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public itkVectorD3 GetOffset() {
        Object v = values.get("Offset");
        if (v instanceof itkVectorD3) return (itkVectorD3) v;
        itkVectorD3 r = new itkVectorD3();
        values.put("Offset", r);
        return r;
    }

    public itkArrayD GetParameters() {
        Object v = values.get("Parameters");
        if (v instanceof itkArrayD) return (itkArrayD) v;
        itkArrayD r = new itkArrayD();
        values.put("Parameters", r);
        return r;
    }

    public itkVersorRigid3DTransformD GetPointer() {
        Object v = values.get("Pointer");
        if (v instanceof itkVersorRigid3DTransformD) return (itkVersorRigid3DTransformD) v;
        itkVersorRigid3DTransformD r = new itkVersorRigid3DTransformD();
        values.put("Pointer", r);
        return r;
    }

    public void SetCenter(itkPointD3 a0) {
        values.put("Center", a0);
    }

    public void SetFixedParameters(itkArrayD a0) {
        values.put("FixedParameters", a0);
    }

    public void SetParameters(itkArrayD a0) {
        values.put("Parameters", a0);
    }

    public void SetRotation(itkVersorD a0) {
        values.put("Rotation", a0);
    }

}
