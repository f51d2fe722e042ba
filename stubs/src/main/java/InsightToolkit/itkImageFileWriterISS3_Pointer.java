// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

import java.util.HashMap;
import java.util.Map;

public class itkImageFileWriterISS3_Pointer {

    private final Map<String, Object> values = new HashMap<>();

    public itkImageFileWriterISS3_Pointer() {
    }

    public void SetFileName(String fileName) {
        values.put("FileName", fileName);
    }

    public void SetInput(itkImageSS3 input) {
        values.put("Input", input);
    }

    public void Write() {
        values.put("Write", Boolean.TRUE);
    }

}
