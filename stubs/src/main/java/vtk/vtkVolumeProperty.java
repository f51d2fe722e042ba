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

    public void SetAmbient(double ambient) {
        values.put("Ambient", ambient);
    }

    public void SetColor(vtkColorTransferFunction color) {
        values.put("Color", color);
    }

    public void SetDiffuse(double diffuse) {
        values.put("Diffuse", diffuse);
    }

    public void SetInterpolationTypeToLinear() {
        values.put("SetInterpolationTypeToLinear", Boolean.TRUE);
    }

    public void SetScalarOpacityUnitDistance(int scalarOpacityUnitDistance) {
        values.put("ScalarOpacityUnitDistance", scalarOpacityUnitDistance);
    }

    public void SetScalarOpacity(vtkPiecewiseFunction scalarOpacity) {
        values.put("ScalarOpacity", scalarOpacity);
    }

    public void SetSpecularPower(double specularPower) {
        values.put("SpecularPower", specularPower);
    }

    public void SetSpecular(double specular) {
        values.put("Specular", specular);
    }

    public void ShadeOff() {
        values.put("Shade", Boolean.FALSE);
    }

    public void ShadeOn() {
        values.put("Shade", Boolean.TRUE);
    }

}
