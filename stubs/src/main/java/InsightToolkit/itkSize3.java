// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class itkSize3 {

    private final long[] values = new long[3];

    public itkSize3() {
    }

    public void SetElement(int i, int value) {
        values[i] = value;
    }

    public long GetElement(int i) {
        return values[i];
    }
}
