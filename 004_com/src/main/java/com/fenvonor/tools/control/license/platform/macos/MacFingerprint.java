/*
 * Builds the macOS hardware ID from three parts: the network block, a security block from the
 * platform serial number and an extension block from the CPU ID. The serial number and CPU ID both
 * come from the output of "ioreg -l". Each value is uppercased, digested and encoded with
 * CodeUtil, and a missing value becomes an encoded run of twelve zeros. getFingerprint parses the
 * joined string into a Fingerprint.
 */
package com.fenvonor.tools.control.license.platform.macos;

import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.NetworkFingerprint;
import com.fenvonor.tools.control.license.util.CodeUtil;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;

public class MacFingerprint extends NetworkFingerprint
{
  public static Fingerprint getFingerprint()
    throws LicenseException
  {
    Fingerprint systemFingerprint = null;
    try {
      systemFingerprint = new Fingerprint(buildFingerprint());
    }
    catch (Throwable anything) {
      // Any failure, including an InvalidFingerprintException when the joined string does not fit
      // xxxx-yyyy-zzzz, is rethrown as a LicenseException with the same message.
      throw new LicenseException(anything.getMessage(), anything);
    }
    return systemFingerprint;
  }

  private static String buildFingerprint()
  {
    String serialNumber = null;
    String cpuSerial = null;
    String networkFingerprint = getNetworkFingerprint();
    // Only the first line holding each key is used, taking the second part after splitting on '='.
    // Quotes are removed from the serial number but not from the CPU ID. Any error is swallowed
    // and leaves the values null.
    try {
      VisusProcess pRunner = new VisusProcess("ioreg", "-l");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null) {
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if (nextLine != null) {
            if (serialNumber == null) {
              if (nextLine.indexOf("IOPlatformSerialNumber") >= 0) {
                String[] lineParts = StringTool.createStringArray(nextLine, "=");
                serialNumber = lineParts[1].trim();
                serialNumber = StringTool.replaceString(serialNumber, "\"", "");
              }
            }
            if ((cpuSerial == null) && (nextLine.indexOf("IOCPUID") >= 0)) {
              String[] lineParts = StringTool.createStringArray(nextLine, "=");
              cpuSerial = lineParts[1].trim();
            }
          }
        }
      }
    } catch (Throwable t) {
    }
    String extensionCode;
    if (cpuSerial != null) {
      extensionCode = cpuSerial.toUpperCase();
      extensionCode = CodeUtil.digest(extensionCode);
      extensionCode = CodeUtil.encode(extensionCode);
    } else {
      extensionCode = CodeUtil.encode("000000000000");
    }
    String securityCode;
    if (serialNumber != null) {
      securityCode = serialNumber.toUpperCase();
      securityCode = CodeUtil.digest(securityCode);
      securityCode = CodeUtil.encode(securityCode);
    } else {
      securityCode = CodeUtil.encode("000000000000");
    }
    // Order is network, security, extension; the Solaris builder instead puts its flagged code in
    // the middle block.
    String hwID = networkFingerprint + "-" + securityCode + "-" + extensionCode;
    return hwID;
  }
}
