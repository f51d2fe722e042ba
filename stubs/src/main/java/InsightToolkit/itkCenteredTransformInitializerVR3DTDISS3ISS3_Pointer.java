// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkCenteredTransformInitializerVR3DTDISS3ISS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkCenteredTransformInitializerVR3DTDISS3ISS3_Pointer() {
    }

    public void DebugOn() {
        values.put("Debug", Boolean.TRUE);
    }

    public void GeometryOn() {
        values.put("Geometry", Boolean.TRUE);
    }

    public void InitializeTransform() {
        values.put("InitializeTransform", Boolean.TRUE);
    }

    public void SetFixedImage(itkImageSS3 fixedImage) {
        values.put("FixedImage", fixedImage);
    }

    public void SetMovingImage(itkImageSS3 movingImage) {
        values.put("MovingImage", movingImage);
    }

    public void SetTransform(itkVersorRigid3DTransformD transform) {
        values.put("Transform", transform);
    }

}
