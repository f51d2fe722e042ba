// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.ArrayList;
import java.util.List;

/**
 * The contour items of a mask filter with an undo position: Undo and Redo move the number of items in
 * use back and forth; adding an item drops the undone ones. GetNumberOfItems counts all items kept.
 */
public class vtkCollection {

    private final List<vtkContourItem> items = new ArrayList<>();
    private int inUse;

    public vtkCollection() {
    }

    public void AddItem(vtkContourItem item) {
        items.subList(inUse, items.size()).clear();
        items.add(item);
        inUse = items.size();
    }

    public int GetNumberOfItems() {
        return items.size();
    }

    public void Redo() {
        if (inUse < items.size()) {
            inUse++;
        }
    }

    public void Undo() {
        if (inUse > 0) {
            inUse--;
        }
    }

}
