package com.fenvonor.tools.util.jar;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.jar.ManifestCreator;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides a service to determine if a Manifest is released or not.
 * Has to be initialized with the Manifest at startup to read out all needed information.
 * {@link #init(Manifest)} has to be called once with the manifest first, otherwise a Warning is logged.
 */
public class ManifestAnalyzer
{
    /**
     * Matched with contains on the lowercased value, so "RC", "rc1" and "Rc" all count.
     */
    private final static String                           VALUE_RC                            = "rc";

    /**
     * Matched with contains on the lowercased value, so "TRUE" and "True" count as released.
     */
    private final static String                           VALUE_TRUE                          = "true";

    private final static Logger                           LOGGER                              = LoggerFactory.getInstance(
                                                                                                 "jx.manifest.init" );

    private static final String                           PROP_PRODUCT_VERSION                = "PROP_PRODUCT_VERSION";

    private static final String                           PROP_PRODUCT_RELEASED               = "PROP_PRODUCT_RELEASED";

    private static final String                           PROP_PRODUCT_RC                     = "PROP_PRODUCT_RC";

    private static final String                           PROP_BUILD_HOST                     = "PROP_BUILD_HOST";

    private static Manifest                               applicationManifest;

    /**
     * Holds the application manifest while checkIsManifestReleased temporarily analyzes another
     * one.
     */
    private static Manifest                               backupManifest;

    private static boolean                                isReleased                          = false;

    private static boolean                                alreadyInitialized                  = false;

    private static boolean                                loggingEnabled                      = true;

    private static String                                 JX_DEBUG_VALIDATE_RISK_MITIGATION_MEASURES = "jx.debug.validate_risk_mitigation_measures";

    private static Attributes                             mainAttributes;

    /**
     * Each find matches exactly one letter, so isValidAppVersion ends up counting the letters in
     * the version string.
     */
    private static final Pattern                          APP_VERSION_PATTERN                 = Pattern
                                                                                                 .compile( "[a-zA-Z]{1}+" );

    private ManifestAnalyzer()
    {

    }

    /**
     * Resets all state first, so a null manifest leaves alreadyInitialized and isReleased false.
     * The logging flag is stored after reset because reset forces it back to true.
     */
    private static synchronized void init(Manifest applicationManifest, boolean loggingEnabled)
    {
    	reset();

        ManifestAnalyzer.loggingEnabled = loggingEnabled;
        ManifestAnalyzer.applicationManifest = applicationManifest;

        if( applicationManifest == null )
        {
            if( loggingEnabled )
            {
                LOGGER.error( "Missing MANIFEST.MF for application - no released version." );
            }
            return;
        }

        // Must be set before setIsReleasedVersion, which reads it both directly and through
        // isPatch.
        mainAttributes = applicationManifest.getMainAttributes();
        setIsReleasedVersion();
        ManifestAnalyzer.alreadyInitialized = true;
    }

    /**
     * This method has to be called once if a Manifest is loaded as {@link Manifest} using standard java methods to analyze it.
     * @param applicationManifest the manifest to search for.
     */
    public static void init(Manifest applicationManifest)
    {
        ManifestAnalyzer.init( applicationManifest , true );
    }

    /**
     * This method can be called to check if a Manifest is released or not.
     * Afterwards the application manifest is analyzed again.
     * @param checkManifest the manifest to search for
     * @return true if found manifest is released, false otherwise
     */
    public static synchronized boolean checkIsManifestReleased(Manifest checkManifest)
    {
        // Swaps in the manifest to check, reads the result, then restores the application
        // manifest. Both runs have logging off, so the restore logs nothing. If debug mode is on,
        // the result is false for any manifest.
        ManifestAnalyzer.backupManifest = ManifestAnalyzer.applicationManifest;

        ManifestAnalyzer.init( checkManifest ,  false );
        boolean checkManifestReleased = ManifestAnalyzer.isReleasedVersion();

        ManifestAnalyzer.init( backupManifest , false );
        ManifestAnalyzer.loggingEnabled = true;

        return checkManifestReleased;
    }

    /**
     * Set the JX_DEBUG_VALIDATE_RISK_MITIGATION_MEASURES property to true/false
     *
     * @param  debug  if true, then the jx.debug.validate_risk_mitigation_measures property will be
     * set to "true", etc
     */
    public static void setJXDebugValidateRiskMitigationMeasures(boolean debug)
    {
        // This is a JVM-wide system property, and isDebugModeEnabled reads it again on every call.
        if(debug)
        {
            System.setProperty(
                JX_DEBUG_VALIDATE_RISK_MITIGATION_MEASURES , "true");
            return;
        }

        System.setProperty(JX_DEBUG_VALIDATE_RISK_MITIGATION_MEASURES ,
            "false");
    }

    public static boolean isAlreadyInitialized()
    {
        return ManifestAnalyzer.alreadyInitialized;
    }

    private static void setIsReleasedVersion() {
        if(mainAttributes != null)
        {
            // Any exception during the evaluation is logged and falls through, leaving the flag
            // false.
            try
            {
                String appBuildHost = mainAttributes.getValue( PROP_BUILD_HOST );
                String appRC = mainAttributes.getValue( PROP_PRODUCT_RC );
                String appReleased = mainAttributes.getValue( PROP_PRODUCT_RELEASED );

                boolean attributesNotNull = appRC != null && appReleased != null && appBuildHost != null;
                // Released requires all three attributes to be present, an RC and a released
                // value, and either a listed build host or a patch version.
                boolean isValidRelease = attributesNotNull && isRC( appRC ) && isReleased( appReleased );
                if( isValidRelease && ( validBuildsystem(appBuildHost) || isPatch() ) )
                {
                    isReleased = true;
                    return;
                }
            }
            catch( Exception e )
            {
                if(loggingEnabled)
                {
                    LOGGER.warn( "Invalid manifest" );
                }
            }
        }

        if(loggingEnabled)
        {
            LOGGER.warn( "Application is not a released version." );
        }

        isReleased = false;
    }

    private static boolean validBuildsystem( String appBuildHost )
    {
        // Lowercased so the host is compared case-insensitively against the lowercase enum values.
        return ValidBuildServerEnum.contains( appBuildHost.toLowerCase() );
    }

    private static boolean isReleased(String appReleased)
    {
        return appReleased.toLowerCase().contains( ManifestAnalyzer.VALUE_TRUE );
    }

    private static boolean isRC( String appRC )
    {
        return appRC.toLowerCase().contains( ManifestAnalyzer.VALUE_RC );
    }

    public static boolean isDebugModeEnabled() {
        // True only if the property equals "true", ignoring case.
        return Boolean.getBoolean(JX_DEBUG_VALIDATE_RISK_MITIGATION_MEASURES);
    }

    /**
     * Returns whether this product version is a released version.
     * This function can return false if debug mode is on!
     *
     * @return true if this product version is a released version.
     */
    public static synchronized boolean isReleasedVersion()
    {
        // Debug mode overrides everything, including a patch version.
        if(isDebugModeEnabled())
        {
            return false;
        }

        // A patch counts as released even without the RC value, the released flag or a listed
        // build host. isPatch is false before init, because mainAttributes is still null.
        if( isPatch() )
        {
            return true;
        }
        else if(!ManifestAnalyzer.alreadyInitialized && loggingEnabled)
        {
            LOGGER.warn("ManifestAnalyzer has not been initialized!");
        }

        return ManifestAnalyzer.isReleased;
    }

    /*
     * A patch is a valid version whose extra version is a positive number.
     */
    private static boolean isPatch()
    {
        // A missing, non-integer, zero or negative extra version means the version is not a patch.
        if(mainAttributes != null)
        {
            String appVersion = mainAttributes.getValue( PROP_PRODUCT_VERSION );

            if(appVersion == null)
            {
                if(loggingEnabled)
                {
                    LOGGER.warn( "Manifest incomplete. PROP_PRODUCT_VERSION is missing" );
                }
                return false;
            }

            if(!isValidAppVersion(appVersion))
                return false;

            String versionExtraString = new VisusVersionString(appVersion).getVersionExtra();

            int versionExtra = 0;

            if (isInteger(versionExtraString))
                versionExtra = Integer.parseInt(versionExtraString);

            return versionExtra > 0;
        }

        return false;
    }

    /**
     * Accepts no letters at all, or exactly one letter that is the last character. For example,
     * "1.2.3" and "1.2.3a" pass, while "1.2a.3" and "1.2.3ab" fail.
     */
    protected static boolean isValidAppVersion(String appVersion) {
        Matcher matcher = APP_VERSION_PATTERN.matcher(appVersion);
        int matchCount = 0;
        while (matcher.find())
            matchCount++;
        // matchCount must be 1 (extra version) or less than 1 (no extra version)
        if ((matchCount <= 1)
                && ((matchCount != 1) || (Character.isLetter(appVersion
                        .charAt(appVersion.length() - 1))))) {
            return true;
        }

        return false;
    }

    protected static boolean isInteger(String s) {
        return isInteger(s, 10);
    }

    /**
     * Accepts an optional leading minus followed by at least one digit of the radix. The strings
     * "", "-" and null give false.
     */
    private static boolean isInteger(String s, int radix) {
        if (s == null || s.isEmpty())
            return false;

        for (int i = 0; i < s.length(); i++) {
            if (i == 0 && s.charAt(i) == '-') {
                if (s.length() == 1)
                    return false;
                else
                    continue;
            }
            if (Character.digit(s.charAt(i), radix) < 0)
                return false;
        }

        return true;
    }

    /**
     * Checks, if server is released
     *
     * @param serverInfos map with server informations
     * @return true, if server is released
     */
    public static boolean isServerReleased(Map serverInfos) {
        // Missing keys become null attributes. Any exception, including a non-String value, yields
        // false. Goes through checkIsManifestReleased, so the application manifest is re-evaluated
        // afterwards.
        try {
            String released = (String) serverInfos.get(PROP_PRODUCT_RELEASED);
            String rc = (String) serverInfos.get(PROP_PRODUCT_RC);
            String buildhost = (String) serverInfos.get(PROP_BUILD_HOST);
            String productVersion = (String) serverInfos.get(PROP_PRODUCT_VERSION);

            Manifest manifest = ManifestCreator.getManifestForAttributes(rc, released, buildhost, productVersion);
            return checkIsManifestReleased(manifest);
        } catch (Exception e) {
            LOGGER.debug("Check, if server is released has failed");
            return false;
        }
    }

    /**
     * Turns logging back on, which init then overrides.
     */
    private static void reset()
    {
    	ManifestAnalyzer.alreadyInitialized = false;
    	ManifestAnalyzer.isReleased = false;
    	ManifestAnalyzer.mainAttributes = null;
    	ManifestAnalyzer.loggingEnabled = true;
    }

    /**
     * Also drops both manifests, so isReleasedVersion then returns false and warns that the
     * analyzer is not initialized.
     */
    public static void destroy()
    {
    	reset();
    	ManifestAnalyzer.backupManifest = null;
    	ManifestAnalyzer.applicationManifest = null;
    }
}
