// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.HashMap;
import java.util.Map;

public class vtkVISUSNativeBufferContainer {

    private final Map<String, Object> values = new HashMap<>();

    public vtkVISUSNativeBufferContainer() {
    }

    public void Delete() {
        values.clear();
    }

    public boolean addNativeBuffer(int a0, int a1, boolean a2) {
        Object v = values.get("addNativeBuffer");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    public int decrementReferenceCounter(int a0) {
        Object v = values.get("decrementReferenceCounter");
        if (v instanceof Boolean) return (int) (((Boolean) v) ? 1 : 0);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public java.nio.ByteBuffer getPixelBuffer(int a0, int a1) {
        Object v = values.get("PixelBuffer");
        return v instanceof java.nio.ByteBuffer ? (java.nio.ByteBuffer) v : null;
    }

    public void incrementReferenceCounter(int a0) {
        values.put("incrementReferenceCounter", a0);
    }

    public boolean isBufferForSeriesAvailable(int a0) {
        Object v = values.get("BufferForSeriesAvailable");
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
    }

    public void setPrintDebug(boolean a0) {
        values.put("PrintDebug", a0);
    }

}
