package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Models an EIZO graphics card with all its properties.
 * 
 */
public class EIZOCardProperties extends GraphicCardProperties
{
    /**
     * the one and only instance
     */
    private static EIZOCardProperties INSTANCE;

    /**
     * @return the one and only instance
     */
    public static EIZOCardProperties getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new EIZOCardProperties();
        }
        return INSTANCE;
    }

    /**
     * Constructor
     * 
     */
    protected EIZOCardProperties()
    {
        super();
    }

    /**
     * Check if the driver version is supported.
     * 
     * @return for every driver a {@link DriverVersionCheckResults} which contains result and message
     */
    public DriverVersionCheckResults checkDriver()
    {
        // prevent test if used graphic card is not EIZO card
        if ((!isLibraryLoaded()) || (!isEIZOCardUsed()))
        {
            // OK for any other card or without the library, so only EIZO cards are ever flagged.
            return DriverVersionCheckResults.OK;
        }
        // get here if EIZO card is used

        // check if driver version is correct
        String detectedVersion = getUsedGraphicCardDriverVersion();
        if (StringTool.isDefined(detectedVersion))
        {
            // Single threshold. An older driver gives DEPRECATED only, and this check never forces
            // software rendering.
            return (doesVersionStringMeetRequirements(detectedVersion, getRecommendedDriverVersion()) ? DriverVersionCheckResults.OK
                    : DriverVersionCheckResults.DEPRECATED);
        }
        else
        {
            // Without a detected version the result is NOT_DETECTED and rendering settings stay
            // untouched.
            return DriverVersionCheckResults.NOT_DETECTED;
        }
    }

    /**
     * Get the recommended graphic driver version for the available variation of EIZO card
     * 
     * @return the recommended driver version as string
     */
    public String getRecommendedDriverVersion()
    {
        String recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_EIZO_DRIVER_VERSION;

        // On XP an EIZO card is compared against the AMD workstation XP version. Because the card
        // is tested again here, callers without an EIZO card always get the EIZO default.
        if (isEIZOCardUsed() && isWindowsXP())
        {
            recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_AMD_WORKSTATION_DRIVER_VERSION_XP;
        }
        return recommendedVersionAsString;
    }

    /**
     * Sets the instance
     * 
     * @param instance an instance of EIZO card properties object
     */
    protected static void setInstance(EIZOCardProperties instance)
    {
        INSTANCE = instance;
    }

}
