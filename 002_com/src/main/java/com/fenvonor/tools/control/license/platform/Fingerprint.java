package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.util.VisusVersionString;

/**
 * A parsed hardware ID in one of two formats. Version 1 keeps separate NIC, BIOS and CPU parts,
 * while version 2 keeps only the raw string and its version.
 */
public class Fingerprint {

  private String networkAdapterID = null;
  private String cpuID            = null;
  private String biosID           = null;

  private String  scrambledHWID    = null;
  private boolean isVirtualMachine = false;
  private boolean isIgnoreNICCompare = false;
  private boolean isPreliminary = false;
  private VisusVersionString fingerprintVersion;

  /**
   * Create a Fingerprint object with the given hwid.
   * 
   * @param HWID
   *            A hardware ID that corresponds to a computer fingerprint.
   * @throws InvalidFingerprintException
   *             If the passed HWID is invalid.
   */
  public Fingerprint(String HWID) throws InvalidFingerprintException {
    parseHWID(HWID);
  }

  /**
   * Read and parse the value of HWID.
   * 
   * @param HWID
   *            A hardware id of 42 characters (version 2) or with syntax xxxx-yyyy-zzzz[*]
   *            (version 1), where the optional [*] marks the HWID as preliminary.
   * @throws InvalidFingerprintException
   */
  private void parseHWID(String HWID) throws InvalidFingerprintException {
    if (HWID == null)
      throw new InvalidFingerprintException("Constructor argument HWID can not be null.");

    // Exactly 42 characters selects version 2. Any other length is treated as version 1 and is
    // rejected unless it is 14 or 15 characters long.
    if (HWID.length() == 42)
      parseVersion2(HWID);
    else
      parseVersion1(HWID);
  }

  private void parseVersion1(String hwid) throws InvalidFingerprintException {
    if (hwid.length() < 14 || hwid.length() > 15)
      throw new InvalidFingerprintException("Constructor argument " + hwid
          + " has wrong number of characters." + "\n"
          + "HWID must be of type \"xxxx-yyyy-zzzz\"");

    if (hwid.length() == 15)
      if (hwid.charAt(14) != '*')
        throw new InvalidFingerprintException("Last character of constructor argument " + hwid
            + " is invalid." + "\n" + "HWID must be of type \"xxxx-yyyy-zzzz\"");
      else {
        isPreliminary = true;
        hwid = hwid.substring(0, 14);
      }

    if (hwid.charAt(4) != '-' || hwid.charAt(9) != '-')
      throw new InvalidFingerprintException("Syntax error in constructor argument " + hwid + "."
          + "\n" + "HWID must be of type \"xxxx-yyyy-zzzz\"");

    // Only the first 'G' from index 4 onward counts, and it marks a virtual machine only when it
    // falls in the BIOS group (index 5 to 8). A first 'G' in the CPU group leaves the flag false.
    int ix = hwid.indexOf('G', 4);
    if ((ix >= 5 && ix <= 8))
      isVirtualMachine = true;

    // A 'G' as the last NIC character makes equals skip the NIC group on both sides.
    isIgnoreNICCompare = hwid.charAt(3) == 'G';

    scrambledHWID = hwid; // save a copy of the original value
    fingerprintVersion = new VisusVersionString(1, 0, 0);
    scrambledHWID = scrambledHWID.replace('I', 'J');
    scrambledHWID = scrambledHWID.replace('O', 'P');

    // Correction must come after the VM and NIC flags are read, because it erases the 'G' markers.
    // For example, "12AG-..." gives the NIC part "12A0".
    hwid = autoCorrectFingerprint(hwid);
    networkAdapterID = hwid.substring(0, 4);
    biosID = hwid.substring(5, 9);
    cpuID = hwid.substring(10, 14);
  }

  private void parseVersion2(String hwid) throws InvalidFingerprintException {
    scrambledHWID = hwid; // save a copy of the original value
    fingerprintVersion = new VisusVersionString(2, 0, 0);

    // check delimiters
    if (hwid.charAt(7) != '-' || hwid.charAt(15) != '-' || hwid.charAt(23) != '-'
        || hwid.charAt(31) != '-' || hwid.charAt(39) != '-')
      throw new InvalidFingerprintException("Syntax error in constructor argument " + hwid + "."
          + "\n" + "HWID must be of type \"aaaaaaa-bbbbbbb-ccccccc-ddddddd-eeeeeee-ff\"");

    // networkAdapterID, cpuID and biosID are not set for version 2
  }

  /**
   * @return the corrected version 1 hardware id built from its NIC, BIOS and CPU parts.
   */
  private String getHWID() {
    // For version 2 objects all three parts are null, so this yields "null-null-null".
    return networkAdapterID + '-' + biosID + '-' + cpuID;
  }

  public String getScrambledHWID() {
    return scrambledHWID;
  }

  /**
   * @return return whether HWID is flagged as 'preliminary'.
   */
  public boolean isPrelimiray() {
    return isPreliminary;
  }

  public boolean isVirtualMachine() {
    return isVirtualMachine;
  }

  public boolean isIgnoreNICCompare() {
    return isIgnoreNICCompare;
  }

  /**
   * Replaces each letter in the range G-Z with the digit zero.
   * 
   * @param fingerprint
   * @return the corrected fingerprint.
   * @throws InvalidFingerprintException
   *             If fingerprint is null.
   */
  public static String autoCorrectFingerprint(String fingerprint)
      throws InvalidFingerprintException {
    if (fingerprint == null)
      throw new InvalidFingerprintException("Argument fingerprint can not be null");

    // Only upper-case G-Z is replaced, so lower-case letters stay. For example, "A1GZ" becomes
    // "A100".
    return fingerprint.replaceAll("[G-Z]", "0");
  }

  public VisusVersionString getFingerprintVersion() {
    return fingerprintVersion;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Fingerprint))
      return false;

    Fingerprint fp = (Fingerprint) o;

    String myHWID    = getHWID().toUpperCase();
    String otherHWID = fp.getHWID().toUpperCase();
    // If either side ignores the NIC, both drop their first five characters (the NIC group and its
    // dash).
    if (isIgnoreNICCompare() || fp.isIgnoreNICCompare()) {
      // ignore NIC id
      myHWID    = myHWID.substring(5);
      otherHWID = otherHWID.substring(5);
    }

    boolean idEq = myHWID.equalsIgnoreCase(otherHWID); 
    // The VM flag must match too, so equal IDs from a virtual and a physical machine are not
    // equal.
    boolean vmEq = isVirtualMachine() == fp.isVirtualMachine();
    
    return idEq && vmEq;
  }
}
