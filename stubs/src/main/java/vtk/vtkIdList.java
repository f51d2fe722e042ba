// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

public class vtkIdList {

    private int[] ids = new int[0];

    public vtkIdList() {
    }

    public void Delete() {
        ids = new int[0];
    }

    public void Modified() {
        // no pipeline to notify
    }

    public void SetNumberOfIds(int n) {
        ids = java.util.Arrays.copyOf(ids, n);
    }

    public void SetId(int i, int id) {
        ids[i] = id;
    }

    int[] getIds() {
        return ids.clone();
    }
}
