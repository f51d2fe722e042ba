// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkVolumeMapper {

    private final Map<String, Object> values = new HashMap<>();

    public vtkVolumeMapper() {
    }

    public void RemoveAllClippingPlanes() {
        values.put("RemoveAllClippingPlanes", Boolean.TRUE);
    }

    public void SetClippingPlanes(vtkPlanes clippingPlanes) {
        values.put("ClippingPlanes", clippingPlanes);
    }

}
