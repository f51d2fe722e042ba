// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

/** A native short array; here a Java one. */
public class SWIGTYPE_p_short {

    short[] values;

    public SWIGTYPE_p_short() {
        this(0);
    }

    SWIGTYPE_p_short(int size) {
        values = new short[size];
    }
}
