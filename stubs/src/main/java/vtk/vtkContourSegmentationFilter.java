// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkContourSegmentationFilter {

    private final Map<String, Object> values = new HashMap<>();

    public vtkContourSegmentationFilter() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkImageData GetImage() {
        Object v = values.get("Image");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Image", r);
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

    public void ObtainOrientationFromContourPolyDataOff() {
        values.put("ObtainOrientationFromContourPolyData", Boolean.FALSE);
    }

    public void SetContourPolyData(vtkPolyData contourPolyData) {
        values.put("ContourPolyData", contourPolyData);
    }

    public void SetImage(vtkImageData image) {
        values.put("Image", image);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void SetRenderer(vtkRenderer renderer) {
        values.put("Renderer", renderer);
    }

    public void SetReplaceValue(double replaceValue) {
        values.put("ReplaceValue", replaceValue);
    }

    public void SetSegmentInside(int segmentInside) {
        values.put("SegmentInside", segmentInside);
    }

    public void SetSegmentationExtentToImageExtent() {
        values.put("SetSegmentationExtentToImageExtent", Boolean.TRUE);
    }

    /**
     * Only records a flag, unlike a VTK filter's Update, which executes it; GetOutput keeps
     * returning the input image unsegmented.
     */
    public void Update() {
        values.put("Update", Boolean.TRUE);
    }

    public void VolumetricProjectionOn() {
        values.put("VolumetricProjection", Boolean.TRUE);
    }

}
