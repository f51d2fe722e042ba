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

    public void SetInput(itkImageSS3 input) {
        values.put("Input", input);
    }

    public void SetInterpolator(itkLinearInterpolateImageFunctionISS3D interpolator) {
        values.put("Interpolator", interpolator);
    }

    public void SetNumberOfThreads(int numberOfThreads) {
        values.put("NumberOfThreads", numberOfThreads);
    }

    public void SetOutputSpacing(itkVectorD3 outputSpacing) {
        values.put("OutputSpacing", outputSpacing);
    }

    public void SetReleaseDataFlag(boolean releaseDataFlag) {
        values.put("ReleaseDataFlag", releaseDataFlag);
    }

    public void SetSize(itkSize3 size) {
        values.put("Size", size);
    }

    public void SetTransform(itkIdentityTransformD3 transform) {
        values.put("Transform", transform);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

    public void delete() {
        values.clear();
    }

}
