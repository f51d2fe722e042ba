package com.fenvonor.dicomTk.imaging.clahe;

/**
 * Represents transform applied to Image to scale it.
 */
public class ScaleTransform extends  Transform {
    /**
     * Sigma parameter of the transformation. 2 by default.
     */
    private float sigma;
    /**
     * Image width after Resampling. By default 128.
     */
    private int width;
    /**
     * Image height after Resampling. By default 128.
     */
    private int height;

    /**
     * Constructor to set the default parameters for image resampling transformation
     * -sigma = 2
     * -width = 128
     * -height = 128.
     */
    public ScaleTransform(){
        // Defaults give a 128 by 128 result with sigma 2. The other constructors keep these for
        // every value not passed.
        this.sigma=2;
        this.width=128;
        this.height=128;

    }

    /**
     * Constructor to set a custom value for the sigma parameter in image resampling transformation.
     *
     * @param sigma sigma parameter of the image resampling transformation.
     */
    public ScaleTransform(float sigma){
        this.sigma=sigma;
        this.width=128;
        this.height=128;

    }

    /**
     * Constructor to set a custom width parameter in image resampling transformation.
     *
     * @param sigma sigma parameter of the image resampling transformation.
     * @param width Image width after resampling.
     */
    public ScaleTransform(float sigma, int width){
            // Height is not a parameter here, so it stays at the 128 default.
            this.sigma=sigma;
            this.width=width;
            this.height=128;
    }

    /**
     * Constructor to set custom width and height parameters in image resampling transformation.
     *
     * @param sigma sigma parameter of the image resampling transformation.
     * @param width Image width after resampling.
     * @param height Image height after resampling.
     */
    public ScaleTransform(float sigma, int width,int height){
        this.sigma=sigma;
        this.width=width;
        this.height=height;
    }

    /**
     * Returns sigma parameter of the result image.
     * @return float value
     */
    public float getSigma() {
        return sigma;
    }

    /**
     * Sets sigma parameter of the image resampling transformation.
     * @param sigma float value
     */
    public void setSigma(float sigma) {
        this.sigma = sigma;
    }

    /**
     * Returns width of the result image.
     * @return int value
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets image width to use after Resampling.
     * @param width int value
     */
    public void setWidth(int width) {
        // No range check is made, so any int is stored, including zero or negative. setHeight
        // behaves the same way.
        this.width = width;
    }

    /**
     *  Returns the height of the result image.
     * @return int value
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets image height to use after Resampling.
     * @param height int value
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * This function defines equality between scale transforms.
     */
    @Override
    public boolean equals(Object obj) {

        // A null or non-ScaleTransform argument is never equal, so comparing with a Translation
        // gives false. Subclass instances pass this test.
        if (obj ==null || !(obj instanceof ScaleTransform)){
            return false;
        }

        ScaleTransform other =(ScaleTransform)obj;
        // Equal only when sigma, width and height all match exactly. There is no tolerance on
        // sigma.
        if (this.sigma != other.sigma ||
                this.width !=other.width ||
                this.height !=other.height){
            return false;
        }

        return true;
    }
}
