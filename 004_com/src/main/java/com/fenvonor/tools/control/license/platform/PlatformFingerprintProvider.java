/*
 * Finds this machine's fingerprint by operating system and keeps it in a static field shared by
 * all instances; matches compares a given fingerprint with that cached value. detect runs again
 * only while the cache is null or preliminary, so a preliminary result is retried on each call.
 * Windows, Apple, Linux and Solaris are checked in that order. An unlisted system, or a throwable
 * from a platform reader, leaves the result null after a warning is logged.
 */
package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.platform.windows.HWID;
import com.fenvonor.tools.control.license.platform.linux.LinuxFingerprint;
import com.fenvonor.tools.control.license.platform.macos.MacFingerprint;
import com.fenvonor.tools.control.license.platform.solaris.SolarisFingerprint;
import com.fenvonor.tools.control.license.util.FingerprintProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

public class PlatformFingerprintProvider implements FingerprintProvider
{
  private static Fingerprint cachedFingerprint = null;

  private static Logger logger = LoggerFactory.getInstance("jx.lic.fingerprint");

  @Override
  public boolean matches(Fingerprint fingerprint)
  {
    // Detection runs lazily on first use; Fingerprint.equals applies its legacy and extended rules
    // to the comparison.
    if (cachedFingerprint == null) {
      detect();
    }
    return cachedFingerprint.equals(fingerprint);
  }

  @Override
  public synchronized Fingerprint detect()
  {
    if ((cachedFingerprint == null) || (cachedFingerprint.isPreliminary())) {
      Fingerprint systemFingerprint = null;
      if (OSVersion.isWindows()) {
        try {
          systemFingerprint = HWID.getFingerprint();
        }
        catch (Throwable t) {
          logger.warn("Failed to read system's fingerprint.", t);
        }
      } else if (OSVersion.isApple()) {
        try {
          systemFingerprint = MacFingerprint.getFingerprint();
        }
        catch (Throwable t) {
          logger.warn("Failed to read system's fingerprint.", t);
        }
      } else if (OSVersion.isLinux()) {
        try {
          systemFingerprint = LinuxFingerprint.getFingerprint();
        }
        catch (Throwable t) {
          logger.warn("Failed to read system's fingerprint.", t);
        }
      } else if (OSVersion.isSolaris()) {
        try {
          systemFingerprint = SolarisFingerprint.getFingerprint();
        }
        catch (Throwable t) {
          logger.warn("Failed to read system's fingerprint.", t);
        }
      }
      if (systemFingerprint != null) {
        // getNormalized is logged rather than getFingerprint, so the letters G-Z still show here.
        logger.info("Fingerprint is " + systemFingerprint.getNormalized());
        if (systemFingerprint.isPreliminary()) {
          logger.warn("Fingerprint has \"preliminary\" status!");
        }
      }
      // A null or preliminary result is stored too, which makes the next detect call read the
      // system again.
      cachedFingerprint = systemFingerprint;
    }
    return cachedFingerprint;
  }
}
