// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkActor {

    private final Map<String, Object> values = new HashMap<>();

    public vtkActor() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkProperty GetProperty() {
        Object v = values.get("Property");
        if (v instanceof vtkProperty) return (vtkProperty) v;
        vtkProperty r = new vtkProperty();
        values.put("Property", r);
        return r;
    }

    public void PickableOff() {
        values.put("Pickable", Boolean.FALSE);
    }

    public void SetMapper(vtkPolyDataMapper mapper) {
        values.put("Mapper", mapper);
    }

    public void SetVisibility(int visibility) {
        values.put("Visibility", visibility);
    }

}
