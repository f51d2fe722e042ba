package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.helper.LicenseHardwareCheckInterface;
import com.fenvonor.tools.control.license.platform.windows.FingerprintVerifier;
import com.fenvonor.tools.control.license.platform.windows.HWID;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

public class LicenseHardwareCheck implements LicenseHardwareCheckInterface {

  /**
   * This cache is shared by all instances. It is filled only by getHWID calls without a forced
   * host or address.
   */
  private static Fingerprint fingerprint = null;

  private static Logger      logger      = LoggerFactory.getInstance("jx.lic.fingerprint");
  
  /**
   * Checks whether the given fingerprint matches the fingerprint of this system.
   * 
   * @return true if the fingerprints match.
   */
  @Override
  public boolean matchesHWID(Fingerprint fingerprint){
    Fingerprint fp = LicenseHardwareCheck.fingerprint;
    if ( fp == null )
      fp = getHWID();

    // On Windows only version 2 license fingerprints are accepted and compared through
    // FingerprintVerifier. Elsewhere Fingerprint.equals decides.
    if (OSVersion.isWindows()) {
      if (fingerprint.getFingerprintVersion().before(new VisusVersionString(2, 0, 0))) {
        logger.error("License contains invalid fingerprint!");
        return false;
      } else
        try {
          // The license string goes first, since verify checks the checksum format only on its
          // first argument.
          return new FingerprintVerifier().verify(fingerprint.getScrambledHWID(), fp.getScrambledHWID());
        } catch (InvalidFingerprintException e) {
          return false;
        }
    } else
      return fp.equals(fingerprint);
  }

  /**
   * Create requested hardware ID on demand.
   * 
   * @return created hardware ID.
   */
  @Override
  public Fingerprint getHWID() {
    return getHWID(null, null);
  }

  /**
   * Create requested hardware ID on demand.
   * 
   * @param forceHost
   *          Forces using this hostname instead of the systems original one. null uses original
   *          hostname.
   * @param forceAddress
   *          Forces using this IP-Address instead of the systems original one. null uses original
   *          IP-Address.
   * @return created hardware ID.
   */
  @Override
  public synchronized Fingerprint getHWID(String forceHost, String forceAddress) {
    Fingerprint fp = fingerprint;

    // The fingerprint is rebuilt when nothing is cached, when the cached one is preliminary, or
    // when any override is given.
    if (fingerprint == null || fingerprint.isPrelimiray() || forceHost != null
        || forceAddress != null) {
      fp = newFP(forceHost, forceAddress);
      if (fp != null) {
        logger.info("Fingerprint is " + fp.getScrambledHWID());

        if (fp.isPrelimiray())
          logger.warn("Fingerprint has \"preliminary\" status!");
      }

      // Results built with forced values are not cached, so later plain calls still see the real
      // system. A null result is cached as null, so the next call reads again.
      if (forceHost == null && forceAddress == null)
        fingerprint = fp;
    }

    return fp;
  }

  protected Fingerprint newFP(String forceHost, String forceAddress) {
    Fingerprint fp = null;

    // Off Windows this always returns null. Read failures are logged and also give null.
    if (OSVersion.isWindows()) {
      try {
        fp = HWID.getFingerprint(forceHost, forceAddress);
      } catch (Throwable t) {
        logger.warn("Failed to read system's fingerprint.", t);
      }
    }

    return fp;
  }

  /**
   * Clears the cache so the next getHWID reads the system again.
   */
  protected static void reset() {
    fingerprint = null;
  }
}
