package com.fenvonor.dicomTk.util;

/**
 * A Interface for a Windowsetting, consisting of a value pair of windowCenter and windowWidth
 *
 */
public interface WindowSettings {

    /**
     * Set the windows center
     *
     * @param iWC windowCenter to set
     */
    public void setWindowCenter(double iWC);

    /**
     * Get the set windowsCenter value
     *
     * @return Value of Window Center
     */
    public double getWindowCenter();

    /**
     * Set the windowWidth value
     *
     * @param iWW windowWidth to set
     */
    public void setWindowWidth(double iWW);

    /**
     * Get the set window width value
     *
     * @return the set window width value
     */
    public double getWindowWidth();

    /**
     * Set the preset name for this setting (optional)
     *
     * @param iName the name for this preset
     */
    public void setPresetName(String iName);

    /**
     * Get the preset name for this setting (optional)
     *
     * @return the name for this preset
     */
    public String getPresetName();
}
