// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkDirectXGPUInfoList {

    private final Map<String, Object> values = new HashMap<>();

    public vtkDirectXGPUInfoList() {
    }

    /**
     * Ignores the index and always returns one shared info object, whereas VTK returns the info
     * for the GPU at that index.
     */
    public vtkDirectXGPUInfo GetGPUInfo(int a0) {
        Object v = values.get("GPUInfo");
        if (v instanceof vtkDirectXGPUInfo) return (vtkDirectXGPUInfo) v;
        vtkDirectXGPUInfo r = new vtkDirectXGPUInfo();
        values.put("GPUInfo", r);
        return r;
    }

    public int GetNumberOfGPUs() {
        Object v = values.get("NumberOfGPUs");
        if (v instanceof Boolean) return (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean IsProbed() {
        Object v = values.get("Probed");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    /**
     * Records a flag only: IsProbed stays false and no GPUs are found, unlike VTK, which
     * enumerates the adapters.
     */
    public void Probe() {
        values.put("Probe", Boolean.TRUE);
    }

    public long getAMDAvailableVideoMemory() {
        Object v = values.get("AMDAvailableVideoMemory");
        if (v instanceof Boolean) return (long) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public String getAllDisplayDevices() {
        Object v = values.get("AllDisplayDevices");
        return v instanceof String ? (String) v : "";
    }

    public String getGlRenderer() {
        Object v = values.get("GlRenderer");
        return v instanceof String ? (String) v : "";
    }

    public long getNVIDIAAvailableVideoMemory() {
        Object v = values.get("NVIDIAAvailableVideoMemory");
        if (v instanceof Boolean) return (long) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public String getVendor() {
        Object v = values.get("Vendor");
        return v instanceof String ? (String) v : "";
    }

    public String showMemoryInfos() {
        Object v = values.get("showMemoryInfos");
        return v instanceof String ? (String) v : "";
    }

}
