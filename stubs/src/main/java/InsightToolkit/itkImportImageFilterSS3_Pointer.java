// Stand-in for the native ITK Java wrapping (package InsightToolkit), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back, filters pass data
// along; no registration or resampling is computed.

package InsightToolkit;

/** Imports a short buffer as an image: the output holds the imported buffer and region. */
public class itkImportImageFilterSS3_Pointer {

    private SWIGTYPE_p_short buffer = new SWIGTYPE_p_short();

    private itkImageRegion3 region = new itkImageRegion3();

    private itkPointD3 origin = new itkPointD3();

    private itkVectorD3 spacing = new itkVectorD3();

    private itkMatrixD33 direction = new itkMatrixD33();

    private itkImageSS3 output = new itkImageSS3();

    public itkImportImageFilterSS3_Pointer() {
    }

    public void SetImportPointer(SWIGTYPE_p_short buffer, int size, boolean letFilterManageMemory) {
        this.buffer = buffer;
    }

    public void SetRegion(itkImageRegion3 region) {
        this.region = region;
    }

    public void SetOrigin(itkPointD3 origin) {
        this.origin = origin;
    }

    public void SetSpacing(itkVectorD3 spacing) {
        this.spacing = spacing;
    }

    public void SetDirection(itkMatrixD33 direction) {
        this.direction = direction;
    }

    public void Update() {
        output = new itkImageSS3(buffer, region);
    }

    public itkImageSS3 GetOutput() {
        return output;
    }

    public void delete() {
        buffer = new SWIGTYPE_p_short();
        output = new itkImageSS3();
    }
}
