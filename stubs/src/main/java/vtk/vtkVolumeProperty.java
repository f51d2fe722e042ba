// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkVolumeProperty {

    private final Map<String, Object> values = new HashMap<>();

    public vtkVolumeProperty() {
    }

    public void Delete() {
        values.clear();
    }

    public void SetAmbient(double a0) {
        values.put("Ambient", a0);
    }

    public void SetColor(vtkColorTransferFunction a0) {
        values.put("Color", a0);
    }

    public void SetDiffuse(double a0) {
        values.put("Diffuse", a0);
    }

    public void SetInterpolationTypeToLinear() {
        values.put("SetInterpolationTypeToLinear", Boolean.TRUE);
    }

    public void SetScalarOpacityUnitDistance(int a0) {
        values.put("ScalarOpacityUnitDistance", a0);
    }

    public void SetScalarOpacity(vtkPiecewiseFunction a0) {
        values.put("ScalarOpacity", a0);
    }

    public void SetSpecularPower(double a0) {
        values.put("SpecularPower", a0);
    }

    public void SetSpecular(double a0) {
        values.put("Specular", a0);
    }

    public void ShadeOff() {
        values.put("Shade", Boolean.FALSE);
    }

    public void ShadeOn() {
        values.put("Shade", Boolean.TRUE);
    }

}
