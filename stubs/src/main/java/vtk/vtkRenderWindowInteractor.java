// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkRenderWindowInteractor {

    private final Map<String, Object> values = new HashMap<>();

    public vtkRenderWindowInteractor() {
    }

    public void Delete() {
        values.clear();
    }

    public void LeftButtonPressEvent() {
        values.put("LeftButtonPressEvent", Boolean.TRUE);
    }

    public void LeftButtonReleaseEvent() {
        values.put("LeftButtonReleaseEvent", Boolean.TRUE);
    }

    public void MouseMoveEvent() {
        values.put("MouseMoveEvent", Boolean.TRUE);
    }

    public void SetDesiredUpdateRate(double desiredUpdateRate) {
        values.put("DesiredUpdateRate", desiredUpdateRate);
    }

    public void SetEventInformationFlipY(int a0, int a1, int a2, int a3, char a4, int a5, String a6) {
        values.put("EventInformationFlipY", new Object[] {a0, a1, a2, a3, a4, a5, a6});
    }

    public void SetPicker(vtkPointPicker picker) {
        values.put("Picker", picker);
    }

    public void SetRenderWindow(vtkRenderWindow renderWindow) {
        values.put("RenderWindow", renderWindow);
    }

}
