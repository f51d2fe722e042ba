package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Models Barco card with all its properties.
 * 
 */
public class BarcoCardProperties extends GraphicCardProperties
{
    /**
     * the one and only instance
     */
    private static BarcoCardProperties INSTANCE;

    /**
     * @return the one and only instance
     */
    public static BarcoCardProperties getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new BarcoCardProperties();
        }
        return INSTANCE;
    }

    /**
     * Constructor
     * 
     */
    protected BarcoCardProperties()
    {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvonor.tools.awt.screen.GraphicCardProperties#checkDriver()
     */
    public DriverVersionCheckResults checkDriver()
    {
        // OK for any other card or without the library, so this check only ever flags Barco cards.
        if ((!isLibraryLoaded()) || (!isBarcoCardUsed()))
        {
            // prevent test if used graphic card is not Barco card
            return DriverVersionCheckResults.OK;
        }
        // get here if Barco card is used

        // Windows XP blacklisted
        if (isWindowsXP())
        {
            // On XP a Barco card is rejected whatever its driver version, and software rendering
            // is forced.
            setVRTSoftwareRenderingForcedByDriverVersion(true);
            return DriverVersionCheckResults.NOT_SUPPORTED;
        }
        // now check if driver version is correct
        String detectedVersion = getUsedGraphicCardDriverVersion();
        if (StringTool.isDefined(detectedVersion))
        {
            // Only one threshold exists. An older driver gives DEPRECATED, never NOT_SUPPORTED, so
            // software rendering is not forced here.
            return (doesVersionStringMeetRequirements(detectedVersion,
                    GraphicCardConstants.RECOMMENDED_BARCO_DRIVER_VERSION) ? DriverVersionCheckResults.OK
                    : DriverVersionCheckResults.DEPRECATED);
        }
        else
        {
            return DriverVersionCheckResults.NOT_DETECTED;
        }
    }

    /**
     * Sets the instance
     * 
     * @param instance an instance of Barco card properties object
     */
    protected static void setInstance(BarcoCardProperties instance)
    {
        INSTANCE = instance;
    }
}
