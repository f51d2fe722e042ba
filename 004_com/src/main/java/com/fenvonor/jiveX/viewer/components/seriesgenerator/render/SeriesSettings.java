package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * Settings of a series related action.
 * 
 */
public interface SeriesSettings
{
    /**
     * Check parameters for this series settings.
     * @throws InvalidDataException if parameters are not right.
     */
    void prepare() throws InvalidDataException;

    /**
     * Get series settings for this series generator.
     * @return the settings.
     */
    ImageCollection getSettings();

    /**
     * Set series settings for this series generator.
     * @param settings settings
     */
    void setSettings(ImageCollection settings);
}
