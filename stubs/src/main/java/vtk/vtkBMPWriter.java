// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkBMPWriter {

    private final Map<String, Object> values = new HashMap<>();

    public vtkBMPWriter() {
    }

    public void SetFileName(String a0) {
        values.put("FileName", a0);
    }

    public void SetInput(vtkImageData a0) {
        values.put("Input", a0);
    }

    public void Write() {
        values.put("Write", Boolean.TRUE);
    }

}
