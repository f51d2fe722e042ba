// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.ArrayList;
import java.util.List;

public class vtkCellArray {

    private final List<int[]> cells = new ArrayList<>();

    public vtkCellArray() {
    }

    public void Delete() {
        cells.clear();
    }

    public void Reset() {
        cells.clear();
    }

    public void Modified() {
        // no pipeline to notify
    }

    public void InsertNextCell(vtkIdList ids) {
        cells.add(ids.getIds());
    }
}
