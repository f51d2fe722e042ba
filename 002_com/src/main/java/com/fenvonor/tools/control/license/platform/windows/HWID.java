/*
 * Builds the hardware fingerprint string of a Windows host and wraps it in a Fingerprint. Class
 * initialization tries once to load native libraries; if they load, getFingerprint hashes system
 * information through WindowsInformation and SysInfoConverter. Otherwise it joins the MAC address
 * with the BIOS serial and processor id read by running smbios2.exe. Failures on either path
 * surface as LicenseException.
 */
package com.fenvonor.tools.control.license.platform.windows;

import com.fenvonor.tools.control.license.helper.StringMagic;
import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.MACAddress;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.LibLoader;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

/**
 * Hardware id of a Windows system.
 * 
 * With the native libraries loaded, it is based on the system UUID (or the Hyper-V VirtualMachineId),
 * the MachineGuid, the Domain, the local host name and the first non-loopback IPv4 address.
 * Otherwise it is built from the MAC address and the BIOS serial number and processor id read with
 * smbios2.exe.
 */
public class HWID extends MACAddress {

  /**
   * True only when VisusClient or VisusServer loaded and jacob loaded after it; the short-circuit
   * below skips jacob otherwise, and this flag picks the native path in getFingerprint.
   */
  private static boolean libraryLoaded = false;
  
  static {
    libraryLoaded = LibLoader.loadLibrary("VisusClient");
    if (!libraryLoaded)
      libraryLoaded = LibLoader.loadLibrary("VisusServer");
    
    libraryLoaded = libraryLoaded && LibLoader.loadLibrary("jacob");
    if (libraryLoaded) {
      Iterator<String> loadedLibraries = LibLoader.getLoadedLibraries();
      while (loadedLibraries.hasNext()) {
        String libFileName = loadedLibraries.next();

        // Publishes the path of the loaded jacob library as a system property; only the first
        // matching entry is used.
        if (libFileName.endsWith("jacob.dll")) {
          System.setProperty("jacob.dll.path",libFileName);
          break;
        }
      }
    }
    
    // Java allows this assignment before the declaration below, and that declaration has no
    // initializer, so this value stays; the path is relative and resolves against the working
    // directory.
    smbios2Path = "bin" + File.separator + "tools" + File.separator + "Fingerprint" + File.separator + "windows";
  }

  public static String smbios2Path;

  public static Fingerprint getFingerprint(String forceHost, String forceAddress) throws LicenseException {
    Fingerprint fingerprint = null;
    try {
      // forceHost and forceAddress only reach the native path; the smbios2 fallback ignores them.
      if (libraryLoaded)
        fingerprint = new Fingerprint(getWindowsFingerprint(forceHost, forceAddress));
      else
        fingerprint = new Fingerprint(getWindowsFingerprintEx());

      return fingerprint;
    } catch (Throwable t) {
      // Every failure, including an InvalidFingerprintException from parsing, is rethrown as
      // LicenseException with the same message.
      throw new LicenseException(t.getMessage(), t);
    }
  }

  private static String getWindowsFingerprintEx() {
    String MAC = getMACAddressHWID();
    String BIOS = null;
    String CPU = null;

    File smbios2File = new File(smbios2Path, "smbios2.exe");
    // If the tool is missing or a later step throws, any part not yet read stays null and becomes
    // a block of zeros.
    if (smbios2File.exists()) {
      try {
        VisusProcess proc = new VisusProcess(smbios2File.getAbsolutePath(), "/g 2", null, true);
        proc.start();
        proc.joinProcess();
        proc.getExitCode();
        String[] biosInfo = proc.getProcessOutput(0);

        if (biosInfo != null) {
          // Starts at 1, skipping the first output line; if several lines match, the last one
          // wins.
          for (int i = 1; i < biosInfo.length; i++) {
            String line = biosInfo[i].trim();
            if (line.startsWith("Serial Number:")) {
              String[] sa = StringTool.createStringArray(line, "'");
              BIOS = sa[1];
            }
          }
        }

        proc = new VisusProcess(smbios2File.getAbsolutePath(), "/g 4", null, true);
        proc.start();
        proc.joinProcess();
        proc.getExitCode();
        String[] cpuInfo = proc.getProcessOutput(0);

        if (cpuInfo != null) {
          for (int i = 1; i < cpuInfo.length; i++) {
            String line = cpuInfo[i].trim();
            if (line.startsWith("Processor ID:")) {
              String[] sa = StringTool.createStringArray(line, " ");
              // First 8 characters of token 3, then of token 2, giving 16; too few or too short
              // tokens throw and are swallowed below.
              CPU = sa[3].substring(0, 8) + sa[2].substring(0, 8);
            }
          }
        }

      } catch (Throwable e) {
        // ignore exceptions
      }
    }

    if (BIOS != null) {
      BIOS = StringMagic.toHexValues(BIOS.toUpperCase());
      BIOS = StringMagic.doMagic(BIOS);
    } else
      BIOS = StringMagic.doMagic("000000000000");

    if (CPU != null) {
      CPU = StringMagic.toHexValues(CPU.toUpperCase());
      CPU = StringMagic.doMagic(CPU);
    } else
      CPU = StringMagic.doMagic("000000000000");

    return MAC + '-' + BIOS + '-' + CPU;
  }
  
  private static String getWindowsFingerprint(String forceHost, String forceAddress) throws NoSuchAlgorithmException {
    Map<String, Map<String, String>> systemInfo = WindowsInformation.getSystemInfo();
    systemInfo = SysInfoConverter.forceNetworkSettings(forceHost, forceAddress, systemInfo);
    SysInfoConverter sysInfoConverter = new SysInfoConverter();
    return sysInfoConverter.getSysInfoString(systemInfo);
  }

  /**
   * Empty body; calling it forces class initialization, which runs the library loading above.
   */
  public static void assertInitialized() {
  }
}
