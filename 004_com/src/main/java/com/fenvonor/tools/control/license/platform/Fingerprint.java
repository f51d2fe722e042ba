package com.fenvonor.tools.control.license.platform;

public class Fingerprint
{
  /**
   * Blocks hold input positions 0-3, 5-8 and 10-13 after normalize, so they contain no uppercase
   * G-Z.
   */
  private String firstBlock = null;
  private String lastBlock = null;
  private String middleBlock = null;
  private String normalized = null;
  /**
   * True when the first 'G' at or after index 4 lies in the middle block, index 5 to 8.
   */
  private boolean extended = false;
  private boolean legacy = false;
  private boolean preliminary = false;

  /**
   * Only length, the optional '*' and the dashes at index 4 and 9 are checked; other characters
   * are accepted as they are.
   */
  public Fingerprint(String HardwareID)
    throws InvalidFingerprintException
  {
    validate(HardwareID);
  }

  private void validate(String HardwareID)
    throws InvalidFingerprintException
  {
    if (HardwareID == null) {
      throw new InvalidFingerprintException(
              "Constructor argument HWID can not be null.");
    }
    // Valid lengths are 14, or 15 when the last character is '*'.
    if (HardwareID.length() < 14) {
      throw new InvalidFingerprintException("Constructor argument " + HardwareID +
              " has wrong number of characters.\nHWID must be of type \"xxxx-yyyy-zzzz\"");
    }
    if (HardwareID.length() > 15) {
      throw new InvalidFingerprintException("Constructor argument " + HardwareID +
              " has wrong number of characters.\nHWID must be of type \"xxxx-yyyy-zzzz\"");
    }
    // a trailing '*' marks a preliminary fingerprint
    if (HardwareID.length() == 15) {
      if (HardwareID.charAt(14) == '*') {
        this.preliminary = true;
        // Dropping the '*' leaves exactly 14 characters, so the dash and block positions below are
        // the same for both forms.
        HardwareID = HardwareID.substring(0, HardwareID.length() - 1);
      } else {
        throw new InvalidFingerprintException("Last character of constructor argument " +
                HardwareID + " is invalid.\nHWID must be of type \"xxxx-yyyy-zzzz\"");
      }
    }
    if ((HardwareID.charAt(4) == '-') && (HardwareID.charAt(9) == '-')) {
      // Example: "A1B2-C3G4-5678" gives GPos 6, so extended is true; a 'G' only in the last block
      // gives 10 or more, so it stays false.
      int GPos = HardwareID.indexOf('G', 4);
      if ((GPos >= 5) && (GPos <= 8)) {
        this.extended = true;
      }
      // Example: "ABCG-1234-5678" has 'G' at index 3, so it is legacy.
      this.legacy = (HardwareID.charAt(3) == 'G');
      this.normalized = HardwareID;
      this.normalized = this.normalized.replace('I', 'J');
      this.normalized = this.normalized.replace('O', 'P');
      // Example: "A1BG-C3G4-5678" normalizes to "A1B0-C304-5678", giving the blocks "A1B0", "C304"
      // and "5678".
      String nHardwareID = normalize(HardwareID);
      this.firstBlock = nHardwareID.substring(0, 4);
      this.middleBlock = nHardwareID.substring(5, 9);
      this.lastBlock = nHardwareID.substring(10, 14);
    } else {
      throw new InvalidFingerprintException("Syntax error in constructor argument " +
              HardwareID + ".\nHWID must be of type \"xxxx-yyyy-zzzz\"");
    }
  }

  public String getFingerprint()
  {
    // Rebuilt from the normalized blocks, so it never carries the '*' and holds '0' where the
    // input had G-Z.
    return this.firstBlock + "-" + this.middleBlock + "-" + this.lastBlock;
  }

  public String getNormalized()
  {
    return this.normalized;
  }

  public String getFirstBlock()
  {
    return this.firstBlock;
  }

  public String getMiddleBlock()
  {
    return this.middleBlock;
  }

  public String getLastBlock()
  {
    return this.lastBlock;
  }

  public boolean isPreliminary()
  {
    return this.preliminary;
  }

  public boolean isExtended()
  {
    return this.extended;
  }

  public boolean isLegacy()
  {
    return this.legacy;
  }

  public static String normalize(String fingerprint)
    throws InvalidFingerprintException
  {
    if (fingerprint == null) {
      throw new InvalidFingerprintException("Argument fingerprint can not be null");
    }
    // Only uppercase G to Z match, so "ABGZ" becomes "AB00", while lowercase letters and A-F stay
    // unchanged.
    return fingerprint.replaceAll("[G-Z]", "0");
  }

  /**
   * Returns false for null or for any non-Fingerprint. Preliminary status is ignored. When either
   * side is legacy, substring(5) drops the first block and its dash, so "A1B0-C304-5678" equals
   * "FFFF-C304-5678" if the extended flags also agree.
   */
  @Override
  public boolean equals(Object HardwareID)
  {
    boolean equal = false;
    if ((HardwareID instanceof Fingerprint)) {
      Fingerprint nExpectedHardwareID = (Fingerprint) HardwareID;
      String nActualHardwareIDStr = getFingerprint().toUpperCase();
      String nExpectedHardwareIDStr = nExpectedHardwareID.getFingerprint().toUpperCase();
      if ((isLegacy()) || (nExpectedHardwareID.isLegacy())) {
        nActualHardwareIDStr = nActualHardwareIDStr.substring(5);
        nExpectedHardwareIDStr = nExpectedHardwareIDStr.substring(5);
      }
      boolean IDEqual = nActualHardwareIDStr.equalsIgnoreCase(nExpectedHardwareIDStr);
      boolean extendedEqual = isExtended() == nExpectedHardwareID.isExtended();

      equal = (IDEqual) && (extendedEqual);
    }
    return equal;
  }
}
