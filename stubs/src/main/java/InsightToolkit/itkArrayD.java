// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class itkArrayD {

    private double[] values = new double[0];

    public itkArrayD() {
    }

    public void SetSize(long size) {
        values = java.util.Arrays.copyOf(values, (int) size);
    }

    public long GetNumberOfElements() {
        return values.length;
    }

    public void SetElement(int i, double value) {
        values[i] = value;
    }

    public double get(int i) {
        return values[i];
    }
}
