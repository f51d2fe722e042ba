// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkContourListMaskGenerationFilter {

    private final Map<String, Object> values = new HashMap<>();

    public vtkContourListMaskGenerationFilter() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkCollection GetContourItems() {
        Object v = values.get("ContourItems");
        if (v instanceof vtkCollection) return (vtkCollection) v;
        vtkCollection r = new vtkCollection();
        values.put("ContourItems", r);
        return r;
    }

    public vtkImageData GetOutput() {
        Object v = values.get("Output");
        if (v == null) v = values.get("Input");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Output", r);
        return r;
    }

    public void Modified() {
        values.put("Modified", Boolean.TRUE);
    }

    public void ObtainOrientationFromContourPolyDataOff() {
        values.put("ObtainOrientationFromContourPolyData", Boolean.FALSE);
    }

    public void SetImage(vtkImageData image) {
        values.put("Image", image);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void SetReplaceValue(int replaceValue) {
        values.put("ReplaceValue", replaceValue);
    }

    public void SetSegmentationExtentToImageExtent() {
        values.put("SetSegmentationExtentToImageExtent", Boolean.TRUE);
    }

    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

}
