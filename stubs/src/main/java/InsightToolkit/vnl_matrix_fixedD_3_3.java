// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class vnl_matrix_fixedD_3_3 {

    private final double[] values;

    public vnl_matrix_fixedD_3_3() {
        this(new double[9]);
    }

    vnl_matrix_fixedD_3_3(double[] values) {
        this.values = values;
    }

    public double get(int row, int column) {
        return values[row * 3 + column];
    }

    public void put(int row, int column, double value) {
        values[row * 3 + column] = value;
    }
}
