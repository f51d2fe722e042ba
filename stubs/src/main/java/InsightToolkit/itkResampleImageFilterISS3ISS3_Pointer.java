// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkResampleImageFilterISS3ISS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkResampleImageFilterISS3ISS3_Pointer() {
    }

    public itkImageSS3 GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof itkImageSS3) return (itkImageSS3) v;
        itkImageSS3 r = new itkImageSS3();
        values.put("Output", r);
        return r;
    }

    public void SetInput(itkImageSS3 a0) {
        values.put("Input", a0);
    }

    public void SetInterpolator(itkLinearInterpolateImageFunctionISS3D a0) {
        values.put("Interpolator", a0);
    }

    public void SetNumberOfThreads(int a0) {
        values.put("NumberOfThreads", a0);
    }

    public void SetOutputSpacing(itkVectorD3 a0) {
        values.put("OutputSpacing", a0);
    }

    public void SetReleaseDataFlag(boolean a0) {
        values.put("ReleaseDataFlag", a0);
    }

    public void SetSize(itkSize3 a0) {
        values.put("Size", a0);
    }

    public void SetTransform(itkIdentityTransformD3 a0) {
        values.put("Transform", a0);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

    public void delete() {
        values.clear();
    }

}
