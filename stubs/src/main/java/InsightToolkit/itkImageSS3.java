// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

/** A 3D short image: the imported buffer and its region. */
public class itkImageSS3 {

    private SWIGTYPE_p_short buffer = new SWIGTYPE_p_short();

    private itkImageRegion3 region = new itkImageRegion3();

    public itkImageSS3() {
    }

    itkImageSS3(SWIGTYPE_p_short buffer, itkImageRegion3 region) {
        this.buffer = buffer;
        this.region = region;
    }

    public SWIGTYPE_p_short GetBufferPointer() {
        return buffer;
    }

    public itkImageRegion3 GetLargestPossibleRegion() {
        return region;
    }
}
