package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.platform.fingerprint.FingerprintVerifier;
import com.fenvonor.tools.control.license.platform.fingerprint.WindowsFingerprint;
import com.fenvonor.tools.control.license.util.LicensePlatformResolver;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

/**
 * Returns the fingerprint of the running system.
 * <br/>
 * Provides the following methods:
 * <ul>
 * <li>{@link #getPlatform()}, The current implementation caches
 *   the taken fingerprint unless it has preliminary status.
 * <li>{@link #isCompatible(HardwareFingerprint)} Checks two
 *   fingerprints for compatibility.
 * </ul>
 *
 **/

public class SystemFingerprintProvider implements LicensePlatformResolver {

    /**
     * Static, so it is shared by all provider instances; it is written only by resolvePlatform and
     * cleared by resetCache.
     */
    private static HardwareFingerprint cachedFingerprint = null;

    private static Logger logger = LoggerFactory.getInstance("jx.lic.fingerprint");

    // ----------------------------------------------------------------------
    // Functional code
    // ----------------------------------------------------------------------

    /**
     * Check if the specified fingerprint is compatible with the fingerprint of
     * the running computer.
     * <br/>
     * On windows platforms, only version 2 fingerprints are accepted.
     *
     * @param hwid the fingerprint to compare with
     * @return true if the fingerprint is compatible
     */
    @Override
    public boolean isCompatible(final HardwareFingerprint hwid) {
        // get a current fingerprint
        HardwareFingerprint current = cachedFingerprint;
        // With nothing cached yet, a fresh read is taken through getPlatform, which also fills the
        // cache.
        if (current == null)
            current = getPlatform();
        if (OSVersion.isWindows()) {
            // legacy fingerprints are rejected on windows
            try {
                // On Windows a legacy (version 1) license fingerprint is never compatible,
                // whatever its segments.
                if (hwid.getVersion().before(new VisusVersionString(2, 0, 0))) {
                    logger.error("License contains invalid fingerprint!");
                    return false;
                }
                return new FingerprintVerifier().matches(hwid.getFingerprint(), current.getFingerprint());
            } catch (InvalidFingerprintException e) {
                // An InvalidFingerprintException during the check counts as not compatible instead
                // of being passed up.
                return false;
            }
        } else {
            // On other platforms the legacy comparison rules in HardwareFingerprint.equals apply.
            return current.equals(hwid);
        }
    }

    /**
     * Return the fingerprint of the running system's license platform.
     *
     * @return the license platform
     */
    @Override
    public HardwareFingerprint getPlatform() {
        return resolvePlatform(null, null);
    }

    /**
     * Return the fingerprint of the running system's license platform
     * for the given override parameters.
     *
     * @param fixedCpuString fixed cpu string for fingerprinting. Set this to null, to use the detected value.
     * @param fixedMacString fixed mac adress string for fingerprinting. Set this to null, to use the detected value.
     * @return the license platform
     **/
    @Override
    public synchronized HardwareFingerprint resolvePlatform(String fixedCpuString, String fixedMacString) {
        HardwareFingerprint result = cachedFingerprint;
        // Re-read when nothing is cached, when the cached value is preliminary, or when any
        // override is given.
        if (cachedFingerprint == null || cachedFingerprint.isPreliminary() || fixedCpuString != null || fixedMacString != null) {
            result = readSystemFingerprint(fixedCpuString, fixedMacString);
            if (result != null) {
                logger.info("Fingerprint is " + result.getFingerprint());
                if (result.isPreliminary()) {
                    logger.warn("Fingerprint has \"preliminary\" status!");
                }
            }
            // Results built from fixed values are never cached, so later getPlatform calls keep
            // using the detected hardware.
            if (fixedCpuString == null && fixedMacString == null) {
                cachedFingerprint = result;
            }
        }
        return result;
    }

    // ----------------------------------------------------------------------
    // Helper methods
    // ----------------------------------------------------------------------

    /**
     * Create the fingerprint of the running system.
     *
     * @return the current system's fingerprint, or null if none could be read
     **/
    protected HardwareFingerprint readSystemFingerprint(final String fixedCpu, final String fixedMac) {
        HardwareFingerprint result = null;
        // Only Windows yields a fingerprint; on other systems this returns null.
        if (OSVersion.isWindows()) {
            try {
                result = WindowsFingerprint.createFingerprint(fixedCpu, fixedMac);
            } catch (Throwable t) {
                logger.warn("Failed to read system's fingerprint.", t);
            }
        }
        return result;
    }

    /** reset the cached fingerprint */
    protected static void resetCache() {
        cachedFingerprint = null;
    }

}
