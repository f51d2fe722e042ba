package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Models an AMD graphics card with all its properties.
 * 
 */
public class AMDCardProperties extends GraphicCardProperties
{

    /**
     * the one and only instance
     */
    private static AMDCardProperties INSTANCE;

    /**
     * @return the one and only instance
     */
    public static AMDCardProperties getInstance()
    {
        // Created on first call; setInstance can replace or clear it.
        if (INSTANCE == null)
        {
            INSTANCE = new AMDCardProperties();
        }
        return INSTANCE;
    }

    /**
     * Constructor
     */
    protected AMDCardProperties()
    {
        super();
    }

    /**
     * Check if the driver version is supported. If the driver version is not supported
     * software rendering is enabled.
     * 
     * @return for every driver a {@link DriverVersionCheckResults} which contains result and message
     */
    public DriverVersionCheckResults checkDriver()
    {
        // prevent test if used graphic card is not AMD card (ATI is also AMD card)
        if ((!isLibraryLoaded()) || (!isAMDCardUsed()))
        {
            // Returns OK when nothing can be checked or the card is not AMD, so this check never
            // flags other vendors.
            return DriverVersionCheckResults.OK;
        }
        // get here if AMD card is used

        // check if driver version is correct
        String detectedVersion = getUsedGraphicCardDriverVersion();
        // Without a detected version the result is NOT_DETECTED and rendering settings stay
        // untouched.
        if (StringTool.isDefined(detectedVersion))
        {
            boolean recommendedVersionOk = doesVersionStringMeetRequirements(detectedVersion,
                    getRecommendedDriverVersion());
            boolean minimumVersionOk = doesVersionStringMeetRequirements(detectedVersion,
                    getMinimumDriverVersion());

            // Three outcomes. Recommended met gives OK, only minimum met gives DEPRECATED, and
            // neither met forces software rendering and gives NOT_SUPPORTED. Only the last changes
            // rendering.
            if (!recommendedVersionOk)
            {
                if (!minimumVersionOk)
                {
                    setVRTSoftwareRenderingForcedByDriverVersion(true);
                    return DriverVersionCheckResults.NOT_SUPPORTED;
                }
                else
                {
                    return DriverVersionCheckResults.DEPRECATED;
                }
            }
            else
            {
                // success if driver is the recommended one
                return DriverVersionCheckResults.OK;
            }
        }
        else
        {
            return DriverVersionCheckResults.NOT_DETECTED;
        }
    }

    /**
     * Get the recommended graphic driver version for the available variation of AMD card
     * 
     * @return the recommended driver version as string
     */
    public String getRecommendedDriverVersion()
    {
        String recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_AMD_WORKSTATION_DRIVER_VERSION;

        // Radeon is tested before FirePro, so a description containing both gets the consumer
        // version. FirePro off XP and any other card keep the workstation default.
        if (isRadeonCard(getUsedGraphicCardDescription()))
        {
            if (isWindowsXP())
            {
                recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_AMD_CONSUMER_DRIVER_VERSION_XP;
            }
            else
            {
                recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_AMD_CONSUMER_DRIVER_VERSION;
            }
        }
        else if (isFireProCard(getUsedGraphicCardDescription()) && isWindowsXP())
        {
            recommendedVersionAsString = GraphicCardConstants.RECOMMENDED_AMD_WORKSTATION_DRIVER_VERSION_XP;
        }
        return recommendedVersionAsString;
    }

    /**
     * Get the tolerated minimum graphic driver version for the available variation of AMD card
     * 
     * @return the tolerated minimum driver version as string
     */
    public String getMinimumDriverVersion()
    {
        String minimumVersionAsString = GraphicCardConstants.MINIMUM_AMD_WORKSTATION_DRIVER_VERSION;

        // There is no consumer minimum, so Radeon cards are held to the workstation minimum, or
        // the XP workstation minimum only for FirePro on XP.
        if (isFireProCard(getUsedGraphicCardDescription()) && isWindowsXP())
        {
            minimumVersionAsString = GraphicCardConstants.MINIMUM_AMD_WORKSTATION_DRIVER_VERSION_XP;
        }
        return minimumVersionAsString;
    }

    /**
     * Check if AMD graphic card description belongs to Radeon series
     * 
     * @param cardDescription description of AMD card
     * @return true if description belongs to Radeon series
     */
    private boolean isRadeonCard(String cardDescription)
    {
        // Upper-casing makes the match case-insensitive against the upper-case constants.
        return cardDescription.toUpperCase().contains(GraphicCardConstants.RADEON);
    }

    /**
     * Check if AMD graphic card description belongs to FirePro series
     * 
     * @param cardDescription description of AMD card
     * @return true if description belongs to FirePro series
     */
    private boolean isFireProCard(String cardDescription)
    {
        return cardDescription.toUpperCase().contains(GraphicCardConstants.FIRE_PRO);
    }

    /**
     * Sets the instance
     * 
     * @param instance an instance of AMD card properties object
     */
    protected static void setInstance(AMDCardProperties instance)
    {
        // Replaces the shared instance; passing null makes the next getInstance build a new one.
        INSTANCE = instance;
    }

}
