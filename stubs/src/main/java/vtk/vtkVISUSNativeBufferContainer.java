// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** The native pixel buffers of the volumes, by key, each with its count of users (direct buffers here). */
public class vtkVISUSNativeBufferContainer {

    private final Map<Integer, ByteBuffer> buffers = new HashMap<>();
    private final Map<Integer, Integer> references = new HashMap<>();

    public vtkVISUSNativeBufferContainer() {
    }

    public void Delete() {
        buffers.clear();
        references.clear();
    }

    /** Allocates a buffer of the length (bytes) under the key; false when it cannot be had. */
    public boolean addNativeBuffer(int a0, int a1, boolean a2) {
        try {
            buffers.put(a0, ByteBuffer.allocateDirect(a1));
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    /** One user less; the buffer goes when none is left. Gives the users left. */
    public int decrementReferenceCounter(int a0) {
        int left = Math.max(0, references.getOrDefault(a0, 0) - 1);
        references.put(a0, left);
        if (left == 0) {
            buffers.remove(a0);
            references.remove(a0);
        }
        return left;
    }

    public java.nio.ByteBuffer getPixelBuffer(int a0, int a1) {
        ByteBuffer buffer = buffers.get(a0);
        return buffer == null ? null : buffer.duplicate().clear();
    }

    public void incrementReferenceCounter(int a0) {
        references.merge(a0, 1, Integer::sum);
    }

    public boolean isBufferForSeriesAvailable(int a0) {
        return buffers.containsKey(a0);
    }

    public void setPrintDebug(boolean a0) {
    }
}
