/*
 * Builds the Solaris hardware ID from the output of system commands. The middle block comes from
 * showrev, or from uname -X plus sysdef when showrev is absent. The last block comes from the
 * digits on psrinfo's first line that mentions MHz. Each tool is looked up at fixed paths first
 * and then through whereis. When dmesg mentions VMware, that flag is carried in the middle block
 * by CodeUtil.encodeFlagged. A command that fails counts as a missing value, which becomes an
 * encoded zero placeholder.
 */
package com.fenvonor.tools.control.license.platform.solaris;

import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.NetworkFingerprint;
import com.fenvonor.tools.control.license.util.CodeUtil;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;

import java.io.File;

public class SolarisFingerprint extends NetworkFingerprint
{
  /**
   * Candidate paths, tried in array order by findFirstExisting; the first one that exists is used.
   */
  private static final String[] PSRINFO_PATHS = {
    "/usr/sbin/psrinfo"
  };
  private static final String[] SHOWREV_PATHS = {
    "/usr/bin/showrev"
  };
  private static final String[] UNAME_PATHS = {
    "/usr/bin/uname", "/sbin/uname"
  };
  private static final String[] DMESG_PATHS = {
    "/usr/sbin/dmesg", "/usr/bin/dmesg"
  };
  private static final String[] SYSDEF_PATHS = {
    "/etc/sysdef", "/usr/sbin/sysdef"
  };

  public static Fingerprint getFingerprint()
    throws LicenseException
  {
    Fingerprint systemFingerprint = null;
    try {
      systemFingerprint = buildFingerprint();
    }
    catch (Throwable anything) {
      throw new LicenseException(anything.getMessage(), anything);
    }
    return systemFingerprint;
  }

  private static Fingerprint buildFingerprint()
    throws Exception
  {
    // Despite its name, hostId ends up holding the psrinfo digits; showrev's hostid goes into
    // extensionCode.
    String hostId = null;
    String extensionCode = "";
    boolean vmWareHost = false;
    String networkFingerprint = getNetworkFingerprint();

    // whereis is consulted only when no fixed path exists, and a tool that neither finds stays
    // null.
    File unameCommand = findFirstExisting(UNAME_PATHS);
    if (unameCommand == null) {
      unameCommand = findExecutable("uname");
    }
    File dmesgCommand = findFirstExisting(DMESG_PATHS);
    if (dmesgCommand == null) {
      dmesgCommand = findExecutable("dmesg");
    }
    File psrinfoCommand = findFirstExisting(PSRINFO_PATHS);
    if (psrinfoCommand == null) {
      psrinfoCommand = findExecutable("psrinfo");
    }
    File sysdefFile = findFirstExisting(SYSDEF_PATHS);
    if (sysdefFile == null) {
      sysdefFile = findExecutable("sysdef");
    }
    File showrevCommand = findFirstExisting(SHOWREV_PATHS);
    if (showrevCommand == null) {
      showrevCommand = findExecutable("showrev");
    }

    readHostId(showrevCommand);
    readSystemInfo(unameCommand);
    readFirstLine(sysdefFile);
    readCpuSpeed(psrinfoCommand);
    isVirtualized(dmesgCommand);

    // Source priority: showrev's hostid and kernel version when showrev exists, otherwise the
    // uname -X fields plus sysdef's first line, otherwise sysdef's line alone.
    if (showrevCommand != null)
      extensionCode = extensionCode + readHostId(showrevCommand);
    else if (unameCommand != null) {
      extensionCode = extensionCode + readSystemInfo(unameCommand);
      if (sysdefFile != null)
        extensionCode = extensionCode + readFirstLine(sysdefFile);
    }
    else if (sysdefFile != null) {
      extensionCode = extensionCode + readFirstLine(sysdefFile);
    }
    // An empty string means no source was used; turning it into null selects the zero placeholder
    // below.
    if (extensionCode.length() == 0) {
      extensionCode = null;
    }

    if (psrinfoCommand != null)
      hostId = readCpuSpeed(psrinfoCommand);
    // Without dmesg the VMware flag stays false.
    if (dmesgCommand != null) {
      vmWareHost = isVirtualized(dmesgCommand);
    }
    if (hostId != null) {
      hostId = hostId.toUpperCase();
      hostId = CodeUtil.digest(hostId);
      hostId = CodeUtil.encode(hostId);
    } else {
      hostId = CodeUtil.encode("000000000000");
    }
    if (extensionCode != null) {
      extensionCode = extensionCode.toUpperCase();
      extensionCode = CodeUtil.digest(extensionCode);
      // Only this block is built with encodeFlagged; the other two use plain encode.
      extensionCode = CodeUtil.encodeFlagged(extensionCode, vmWareHost);
    } else {
      extensionCode = CodeUtil.encodeFlagged("000000000000", vmWareHost);
    }

    // The Fingerprint constructor checks this string, and a mismatch reaches callers as a
    // LicenseException through getFingerprint.
    String hwID = networkFingerprint + "-" + extensionCode + "-" + hostId;
    return new Fingerprint(hwID);
  }

  /**
   * Trims each entry and returns the first one that exists, which may also be a directory; returns
   * null for a null or empty array or when nothing exists.
   */
  public static File findFirstExisting(String[] files)
  {
    File existingFile = null;
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        File probe = new File(files[i].trim());
        if (probe.exists()) {
          existingFile = probe;
          break;
        }
      }
    }
    return existingFile;
  }

  /**
   * Runs "whereis -b -f" and uses only the first output line containing '/'. It splits that line
   * on spaces and returns the first part that exists, where a label such as "uname:" is tried as a
   * path relative to the working directory. Returns null on any error.
   */
  public static File findExecutable(String filename)
  {
    File executable = null;
    try {
      VisusProcess pRunner = new VisusProcess("whereis", "-b -f " + filename);
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null) {
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if ((nextLine != null) && (nextLine.indexOf('/') >= 0)) {
            String[] lineParts = StringTool.createStringArray(nextLine, " ");
            executable = findFirstExisting(lineParts);
            break;
          }
        }
      }
    }
    catch (Throwable anything) {
    }
    return executable;
  }

  /**
   * Runs the command with no arguments and appends, in output order, the second ':'-separated part
   * of each "hostid:" line and, with spaces removed, of each "kernel version:" line. Example:
   * "Kernel version: SunOS 5.10" adds "SunOS5.10". An empty result becomes null.
   */
  private static String readHostId(File command)
  {
    String hwIdString = "";
    try {
      VisusProcess pRunner = new VisusProcess(command.getAbsolutePath(), "");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null)
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if (nextLine != null)
          {
            if (nextLine.toLowerCase().indexOf("hostid:") >= 0) {
              String[] lineParts = StringTool.createStringArray(nextLine, ":");
              hwIdString = hwIdString + lineParts[1].trim();
            }
            if (nextLine.toLowerCase().indexOf("kernel version:") >= 0) {
              String[] lineParts = StringTool.createStringArray(nextLine, ":");
              hwIdString = hwIdString + StringTool.replaceString(lineParts[1].trim(), " ", "");
            }
          }
        }
    }
    catch (Throwable anything) {
    }
    if (hwIdString.length() == 0) {
      hwIdString = null;
    }
    return hwIdString;
  }

  /**
   * Runs with "-h" and returns the first line not starting with '*', trimmed; a blank line counts
   * and yields an empty string. Returns null when no such line exists or on error.
   */
  private static String readFirstLine(File command)
  {
    String firstLine = null;
    try {
      VisusProcess pRunner = new VisusProcess(command.getAbsolutePath(), "-h");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null)
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if ((nextLine != null) && (!nextLine.startsWith("*"))) {
            firstLine = nextLine.trim();
            break;
          }
        }
    }
    catch (Throwable anything)
    {
    }
    return firstLine;
  }

  /**
   * True once any line contains "vmware" in any case; false on error or when no line matches.
   */
  private static boolean isVirtualized(File command)
  {
    boolean vmWarePresent = false;
    try {
      VisusProcess pRunner = new VisusProcess(command.getAbsolutePath(), "");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null) {
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if ((nextLine != null) && (nextLine.toLowerCase().indexOf("vmware") >= 0)) {
            vmWarePresent = true;
            break;
          }
        }
      }
    } catch (Throwable anything) {
    }
    return vmWarePresent;
  }

  /**
   * Runs with "-X" and appends the trimmed value after '=' from lines whose lowercase text
   * contains "system", "release" or "kernelid". A line matching several keys adds its value once
   * per match. An empty result becomes null.
   */
  private static String readSystemInfo(File command)
  {
    StringBuffer sysInfoBuffer = new StringBuffer();
    try {
      VisusProcess pRunner = new VisusProcess(command.getAbsolutePath(), "-X");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null)
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if (nextLine != null)
          {
            if (nextLine.toLowerCase().indexOf("system") >= 0) {
              String[] lineParts = StringTool.createStringArray(nextLine, "=");
              sysInfoBuffer.append(lineParts[1].trim());
            }
            if (nextLine.toLowerCase().indexOf("release") >= 0) {
              String[] lineParts = StringTool.createStringArray(nextLine, "=");
              sysInfoBuffer.append(lineParts[1].trim());
            }
            if (nextLine.toLowerCase().indexOf("kernelid") >= 0) {
              String[] lineParts = StringTool.createStringArray(nextLine, "=");
              sysInfoBuffer.append(lineParts[1].trim());
            }
          }
        }
    }
    catch (Throwable anything) {
    }
    String sysinfoString = sysInfoBuffer.toString();
    if (sysinfoString.length() == 0) {
      sysinfoString = null;
    }
    return sysinfoString;
  }

  /**
   * Uses only the first line containing "mhz" in any case and joins every space-separated part
   * that holds a digit. Example: "The sparcv9 processor operates at 1200 MHz," gives
   * "sparcv91200".
   */
  private static String readCpuSpeed(File command)
  {
    String cpuSpeed = null;
    try {
      VisusProcess pRunner = new VisusProcess(command.getAbsolutePath(), "-v");
      pRunner.start();
      pRunner.joinProcess();
      String[] pLines = pRunner.getProcessOutput(0);
      if (pLines != null)
        for (int i = 0; i < pLines.length; i++) {
          String nextLine = pLines[i];
          if ((nextLine != null) && (nextLine.toLowerCase().indexOf("mhz") >= 0)) {
            String[] lineParts = StringTool.createStringArray(nextLine, " ");
            for (int j = 0; j < lineParts.length; j++) {
              String thisPart = lineParts[j].trim();
              if (thisPart.matches(".*[0-9].*")) {
                // cpuSpeed starts as null, so a matching line with no digits still returns null
                // rather than an empty string.
                if (cpuSpeed == null) {
                  cpuSpeed = "";
                }
                cpuSpeed = cpuSpeed + thisPart;
              }
            }
            break;
          }
        }
    }
    catch (Throwable anything)
    {
    }
    return cpuSpeed;
  }
}
