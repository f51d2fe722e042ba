// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

public class vtkPolyData {

    private vtkPoints points = new vtkPoints();

    private vtkCellArray lines = new vtkCellArray();

    public vtkPolyData() {
    }

    public void Delete() {
        points = new vtkPoints();
        lines = new vtkCellArray();
    }

    public void Modified() {
        // no pipeline to notify
    }

    public void Update() {
        // the data is complete as set
    }

    public void SetPoints(vtkPoints points) {
        this.points = points;
    }

    public void SetLines(vtkCellArray lines) {
        this.lines = lines;
    }

    public int GetNumberOfPoints() {
        return points.GetNumberOfPoints();
    }

    public double[] GetPoint(int id) {
        return points.GetPoint(id);
    }
}
