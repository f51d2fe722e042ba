// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkSmartVolumeMapper extends vtkVolumeMapper {

    private final Map<String, Object> values = new HashMap<>();

    public vtkSmartVolumeMapper() {
    }

    public void Delete() {
        values.clear();
    }

    public vtkVolumeMapper GetGPULowResMapper() {
        Object v = values.get("GPULowResMapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("GPULowResMapper", r);
        return r;
    }

    public vtkVolumeMapper GetGPUMapper() {
        Object v = values.get("GPUMapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("GPUMapper", r);
        return r;
    }

    public vtkImageResample GetGPUResampleFilter() {
        Object v = values.get("GPUResampleFilter");
        if (v instanceof vtkImageResample) return (vtkImageResample) v;
        vtkImageResample r = new vtkImageResample();
        values.put("GPUResampleFilter", r);
        return r;
    }

    /**
     * With no input set, this creates and keeps an empty vtkImageData, unlike VTK, which gives
     * null when the mapper has no input.
     */
    public vtkImageData GetInput() {
        Object v = values.get("Input");
        if (v instanceof vtkImageData) return (vtkImageData) v;
        vtkImageData r = new vtkImageData();
        values.put("Input", r);
        return r;
    }

    public vtkVolumeMapper GetLastUsedMapper() {
        Object v = values.get("LastUsedMapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("LastUsedMapper", r);
        return r;
    }

    public vtkVolumeMapper GetRayCastMapper() {
        Object v = values.get("RayCastMapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("RayCastMapper", r);
        return r;
    }

    public vtkVolumeMapper GetTextureMapper() {
        Object v = values.get("TextureMapper");
        if (v instanceof vtkVolumeMapper) return (vtkVolumeMapper) v;
        vtkVolumeMapper r = new vtkVolumeMapper();
        values.put("TextureMapper", r);
        return r;
    }

    /**
     * The blend-mode setters only record which one was called, each under its own key, so a later
     * call does not undo an earlier one as it does in VTK, where the blend mode is a single
     * setting.
     */
    public void SetBlendModeToComposite() {
        values.put("SetBlendModeToComposite", Boolean.TRUE);
    }

    public void SetBlendModeToMaximumIntensity() {
        values.put("SetBlendModeToMaximumIntensity", Boolean.TRUE);
    }

    public void SetInput(vtkImageData input) {
        values.put("Input", input);
    }

    public void SetInterpolationModeToLinear() {
        values.put("SetInterpolationModeToLinear", Boolean.TRUE);
    }

    public void SetMaxMemoryInBytes(long maxMemoryInBytes) {
        values.put("MaxMemoryInBytes", maxMemoryInBytes);
    }

    public void SetRequestedRenderModeToRayCast() {
        values.put("SetRequestedRenderModeToRayCast", Boolean.TRUE);
    }

    public void deleteAll() {
        values.put("deleteAll", Boolean.TRUE);
    }

    public vtkImageData getMaskInput() {
        return (vtkImageData) values.get("MaskInput");
    }

    public void SetMaxMemoryFraction(double maxMemoryFraction) {
        values.put("MaxMemoryFraction", maxMemoryFraction);
    }

    public void setForbidDownsampling(boolean a0) {
        values.put("ForbidDownsampling", a0);
    }

    public void setLockSampleDistanceToInputSpacing(int a0) {
        values.put("LockSampleDistanceToInputSpacing", a0);
    }

    public void setMaskInput(vtkImageData a0) {
        values.put("MaskInput", a0);
    }

    public void setMaskTypeToBinary() {
        values.put("setMaskTypeToBinary", Boolean.TRUE);
    }

    public void setRayCastMapperAutoAdjustSampleDistance(int a0) {
        values.put("RayCastMapperAutoAdjustSampleDistance", a0);
    }

}
