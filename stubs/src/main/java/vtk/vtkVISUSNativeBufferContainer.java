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
    public boolean addNativeBuffer(int key, int length, boolean a2) {
        try {
            buffers.put(key, ByteBuffer.allocateDirect(length));
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    /** One user less; the buffer goes when none is left. Gives the users left. */
    public int decrementReferenceCounter(int key) {
        int left = Math.max(0, references.getOrDefault(key, 0) - 1);
        references.put(key, left);
        if (left == 0) {
            buffers.remove(key);
            references.remove(key);
        }
        return left;
    }

    public java.nio.ByteBuffer getPixelBuffer(int key, int a1) {
        ByteBuffer buffer = buffers.get(key);
        return buffer == null ? null : buffer.duplicate().clear();
    }

    public void incrementReferenceCounter(int key) {
        references.merge(key, 1, Integer::sum);
    }

    public boolean isBufferForSeriesAvailable(int key) {
        return buffers.containsKey(key);
    }

    public void setPrintDebug(boolean a0) {
    }
}
