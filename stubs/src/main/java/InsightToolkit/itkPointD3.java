// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class itkPointD3 {

    private final double[] values = new double[3];

    public itkPointD3() {
    }

    public void SetElement(int i, double value) {
        values[i] = value;
    }

    /** A view on the same three values. */
    public vnl_vector_fixedD_3 GetVnlVector() {
        return new vnl_vector_fixedD_3(values);
    }
}
