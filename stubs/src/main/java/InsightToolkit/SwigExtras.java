// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

public class SwigExtras {

    public SwigExtras() {
    }

    public static SWIGTYPE_p_short new_SArray(int size) {
        return new SWIGTYPE_p_short(size);
    }

    public static void delete_SArray(SWIGTYPE_p_short array) {
        array.values = new short[0];
    }

    public static void SArray_setitem(SWIGTYPE_p_short array, int index, short value) {
        array.values[index] = value;
    }

    public static short SArray_getitem(SWIGTYPE_p_short array, int index) {
        return array.values[index];
    }
}
