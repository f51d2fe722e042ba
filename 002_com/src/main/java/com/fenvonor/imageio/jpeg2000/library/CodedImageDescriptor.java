/*
 * Value holder for the image size and sample layout that JPEG2000 encoders take as input and
 * decoders return. Fields are set once in the constructor and only read through getters, since
 * there are no setters.
 */
package com.fenvonor.imageio.jpeg2000.library;

/**
 * Descriptor class holding (independent) image properties required for JPEG2000 (de)coding.
 */
public class CodedImageDescriptor
{
    private int imageWidth;
    private int imageHeight;
    private int numberOfComponents;
    /**
     * Storage width per sample; the builders in this package set 8 or 16.
     */
    private int allocatedBitsPerComponent;
    /**
     * Significant bits within the allocated width, e.g. 12 used bits stored in 16 allocated.
     */
    private int usedBitsPerComponent;
    private boolean dataSigned;

    /**
     * Stores the arguments unchecked, so callers must pass consistent values.
     */
    public CodedImageDescriptor(
        int imageWidth, int imageHeight,
        int numberOfComponents,
        int allocatedBitsPerComponent, int usedBitsPerComponent,
        boolean dataSigned)
    {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.numberOfComponents = numberOfComponents;
        this.allocatedBitsPerComponent = allocatedBitsPerComponent;
        this.usedBitsPerComponent = usedBitsPerComponent;
        this.dataSigned = dataSigned;
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

    public int getNumberOfComponents()
    {
        return numberOfComponents;
    }

    public int getUsedBitsPerComponent()
    {
        return usedBitsPerComponent;
    }

    public int getAllocatedBitsPerComponent()
    {
        return allocatedBitsPerComponent;
    }

    public boolean isDataSigned()
    {
        return dataSigned;
    }
}
