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

    public void SetFileName(String fileName) {
        values.put("FileName", fileName);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void Write() {
        values.put("Write", Boolean.TRUE);
    }

}
