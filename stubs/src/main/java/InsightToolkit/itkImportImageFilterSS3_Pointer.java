// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkImportImageFilterSS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkImportImageFilterSS3_Pointer() {
    }

    public itkImageSS3 GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof itkImageSS3) return (itkImageSS3) v;
        itkImageSS3 r = new itkImageSS3();
        values.put("Output", r);
        return r;
    }

    public void SetDirection(itkMatrixD33 a0) {
        values.put("Direction", a0);
    }

    public void SetImportPointer(SWIGTYPE_p_short a0, int a1, boolean a2) {
        values.put("ImportPointer", new Object[] {a0, a1, a2});
    }

    public void SetOrigin(itkPointD3 a0) {
        values.put("Origin", a0);
    }

    public void SetRegion(itkImageRegion3 a0) {
        values.put("Region", a0);
    }

    public void SetSpacing(itkVectorD3 a0) {
        values.put("Spacing", a0);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

    public void delete() {
        values.clear();
    }

}
