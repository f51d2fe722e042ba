// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class vnl_vector_fixedD_3 {

    private final double[] values;

    public vnl_vector_fixedD_3() {
        this(new double[3]);
    }

    vnl_vector_fixedD_3(double[] values) {
        this.values = values;
    }

    public double get(int i) {
        return values[i];
    }

    public double get(long i) {
        return values[(int) i];
    }
}
