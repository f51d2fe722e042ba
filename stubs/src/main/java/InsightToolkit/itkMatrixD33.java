// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class itkMatrixD33 {

    private final double[] values = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

    public itkMatrixD33() {
    }

    /** A view on the same nine values, row by row. */
    public vnl_matrix_fixedD_3_3 GetVnlMatrix() {
        return new vnl_matrix_fixedD_3_3(values);
    }
}
