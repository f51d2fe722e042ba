package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;

/**
 * A set of rotation parameters.
 *
 */

public class RotationSeriesParameters extends SeriesParameters
{
    /**
     * Overwritten in startRotationThread with the viewing section's rotation angle after the
     * dialog values are read.
     */
    private double totalAngle;
    /**
     * Kept as a double so totalAngle / imageCount is computed in floating point. For example, 180
     * / 7 gives about 25.7 degrees per step rather than 25.
     */
    private double imageCount;
    private double startAngle;
    /**
     * Used as the divisor in 1000 / framesPerSecond for the pause between frames, so it must be
     * positive.
     */
    private int framesPerSecond;
    /**
     * VtkRotationGenerator uses one axis id for 0 and the other for every other value.
     */
    private int rotationDirection;
    /**
     * Set from the record flag when the rotation thread starts.
     */
    private boolean recordSeries;

    /**
     * @return the arc angle over which the images will be taken
     */
    public double getTotalAngle()
    {
        return totalAngle;
    }

    /**
     * @param totalAngle
     *            The arc angle over which the images will be taken
     */
    public void setTotalAngle(double totalAngle)
    {
        this.totalAngle = totalAngle;
    }

    /**
     * @return the number of images to be taken
     */
    public double getImageCount()
    {
        return imageCount;
    }

    /**
     * @param imageCount
     *            the number of images to be taken
     */
    public void setImageCount(double imageCount)
    {
        this.imageCount = imageCount;
    }

    /**
     * @return the start angle from where the rotation starts
     */
    public double getStartAngle()
    {
        return startAngle;
    }

    /**
     * @param startAngle
     *            the start angle from where the rotation starts
     */
    public void setStartAngle(double startAngle)
    {
        this.startAngle = startAngle;
    }

    /**
     * @return the images-per-seconds playback speed
     */
    public int getFramesPerSecond()
    {
        return framesPerSecond;
    }

    /**
     * @param framesPerSecond
     *            the images-per-seconds playback speed
     */
    public void setFramesPerSecond(int framesPerSecond)
    {
        this.framesPerSecond = framesPerSecond;
    }

    /**
     * @return the direction of the recording
     */
    public int getRotationDirection()
    {
        return rotationDirection;
    }

    /**
     * @param rotationDirection
     *            the direction of the recording
     */
    public void setRotationDirection(int rotationDirection)
    {
        this.rotationDirection = rotationDirection;
    }

    /**
     * @param recordSeries
     *            the recordSeries to set
     */
    public void setRecordSeries(boolean recordSeries)
    {
        this.recordSeries = recordSeries;
    }

    /**
     * @return the recordSeries
     */
    public boolean isRecordSeries()
    {
        return recordSeries;
    }

}
