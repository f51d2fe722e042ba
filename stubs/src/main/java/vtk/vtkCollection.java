// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkCollection {

    private final Map<String, Object> values = new HashMap<>();

    public vtkCollection() {
    }

    public void AddItem(vtkContourItem a0) {
        values.put("Item", a0);
    }

    public int GetNumberOfItems() {
        Object v = values.get("NumberOfItems");
        if (v instanceof Boolean) return (int) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void Redo() {
        values.put("Redo", Boolean.TRUE);
    }

    public void Undo() {
        values.put("Undo", Boolean.TRUE);
    }

}
