package com.fenvonor.tools.control.license.platform.windows;

import com.fenvonor.tools.control.license.platform.fingerprint.ByteShuffler;
import com.fenvonor.tools.control.license.platform.InvalidFingerprintException;
import com.fenvonor.tools.lang.StringTool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Checks and compares version 2 fingerprints. Each '-' separated group ends in a checksum
 * character. The remaining characters form base64 for 23 bytes: 20 hash bytes plus 3 key bytes at
 * positions 2, 12 and 17.
 */
public class FingerprintVerifier {

  /**
   * Position of last group in fingerprint, that defines the number of unique hashes 
   */
  private static final int LAST_INDEX_IN_NON_DOMAIN = 1;
  
  /**
   * Position of last group in fingerprint for windows domain environments, that defines the number of unique hashes 
   */
  private static final int LAST_INDEX_IN_DOMAIN = 2;
  
  private Base64.Decoder decoder;
  
  public FingerprintVerifier() {
    decoder = Base64.getDecoder();
  }

  /**
   * If the fingerprint has an invalid format, the result is the index of the group where the invalid
   * data is found (starting with 1).
   * 
   * @param fingerprint for which the validity is to be checked
   * @return -1 if fingerprint is valid otherwise 1, 2, ..., n indicating the first group of data that is
   *         invalid.
   * @throws InvalidFingerprintException
   */
  public int findFirstInvalidSegment(String fingerprint) throws InvalidFingerprintException {
    // Segments are counted from 1 here, unlike the zero-based indices of getDifferences.
    List<String> list = StringTool.split(fingerprint, '-', false, false);
    if (list.isEmpty())
      throwInvalidFingerprintException();
    
    for (int i = 0; i < list.size(); i++) {
      if (!isValidData(list.get(i)))
        return i+1;
    }
    
    return -1;
  }

  /**
   * Compares the license with the current system.
   * 
   * @param licenseFingerPrint
   * @return true if fingerprint of current host compares with the fingerprint in the license.
   * @throws InvalidFingerprintException
   */
  public boolean verify(String licenseFingerPrint, String actualFingerprint)
      throws InvalidFingerprintException {
    // Only the license string is checksum-checked; the system string is decoded without that
    // check.
    List<byte[]> licenseIdHashes = getIdHashes(licenseFingerPrint, true);
    List<byte[]> systemIdHashes = getIdHashes(actualFingerprint, false);

    // Inside a Windows domain the domain hash (index 2) must also match, in addition to the UUID
    // and MachineGuid hashes.
    int maxUniqueIndex = isInWindowsDomain() ? LAST_INDEX_IN_DOMAIN : LAST_INDEX_IN_NON_DOMAIN;

    for (int i = 0; i <= maxUniqueIndex; i++) {
      if (!Arrays.equals(licenseIdHashes.get(i), systemIdHashes.get(i))) {
        return false;
      }
    }

    // At least one of the host name hash (3) and the address hash (4) must match, so either one
    // may change.
    return Arrays.equals(licenseIdHashes.get(3), systemIdHashes.get(3))
        || Arrays.equals(licenseIdHashes.get(4), systemIdHashes.get(4));
  }

  /**
   * Compares the current system and a snapshot of the system captured at license creation time and
   * returns the value of whether any component has changed. This method does not check, whether the
   * license is valid wrt. to the current system, but only check if the current system is equal to
   * the license fingerprint that identifies the system used for license creation.
   * 
   * @param previousFingerPrint
   * @param currentFingerprint
   * @return true if any of the numbers in the fingerprint has changed or a fingerprint is invalid.
   *         If false is returned, the hardware fingerprint is identical between license creation
   *         and current host.
   */
  public boolean hasAnyDifferences(String previousFingerPrint, String currentFingerprint) {
    try {
      List<byte[]> licenseIdHashes = getIdHashes(previousFingerPrint, true);
      List<byte[]> systemIdHashes = getIdHashes(currentFingerprint, false);
      
      // All five hashes are compared, and an invalid format also counts as a difference.
      for (int i = 0; i < licenseIdHashes.size(); i++) {
        if (!Arrays.equals(licenseIdHashes.get(i), systemIdHashes.get(i)))
          return true;
      }
      
      return false;
    } catch (InvalidFingerprintException e) {
      return true;
    }
  }

  /**
   * Compares the current system and a snapshot of the system captured at previous verification run.
   * This method does not check, whether the license is valid wrt. to the current system, but only
   * check if the current system is equal to the system fingerprint captured previously.
   * 
   * @param previousFingerPrint
   * @param currentFingerprint
   * @return An empty list if there are no differences between both fingerprints, otherwise a list,
   *         containing zero-based indices of those fingerprint parts, that do not contain identical
   *         data.
   * @throws InvalidFingerprintException
   */
  public List<Integer> getDifferences(String previousFingerPrint, String currentFingerprint)
      throws InvalidFingerprintException {
    List<Integer> differences = new ArrayList<>();
    
    List<byte[]> licenseIdHashes = getIdHashes(previousFingerPrint, true);
    // Both sides are format-checked here, so a corrupt current fingerprint throws instead of being
    // reported as a difference.
    List<byte[]> systemIdHashes = getIdHashes(currentFingerprint, true);
    for (int i = 0; i < licenseIdHashes.size(); i++) {
      if (!Arrays.equals(licenseIdHashes.get(i), systemIdHashes.get(i)))
        differences.add(i);
    }
    
    return differences;
  }

  protected List<byte[]> getIdHashes(String licenseFingerPrint, boolean checkFormat)
      throws InvalidFingerprintException {
    List<String> list = StringTool.split(licenseFingerPrint, '-', false, false);
    if (list.isEmpty())
      throwInvalidFingerprintException();
    
    if (checkFormat) {
      for (String stringToTest : list) {
        if (!isValidData(stringToTest))
          throwInvalidFingerprintException();
      }
    }

    StringBuilder sb = new StringBuilder("");
    // Drops each group's last character (its checksum) before joining. For example, "aaaaaaX-bY"
    // becomes "aaaaaab".
    list.forEach((string -> sb.append(string.substring(0, string.length() - 1))));
    // Characters outside the base64 alphabet make the decoder throw IllegalArgumentException, not
    // InvalidFingerprintException.
    byte[] decoded = decoder.decode(sb.toString());
    byte[] secret = extractSecret(decoded);
    decoded = removeSecret(decoded);
    byte[] deXored = ByteShuffler.shuffle(decoded, secret);

    // The 20 remaining bytes become five 4-byte hashes, ordered UUID, MachineGuid, Domain, host
    // name, IP, as written by SysInfoConverter.
    return splitByteArrayAfter(deXored, 4, 5);
  }

  private void throwInvalidFingerprintException() throws InvalidFingerprintException {
    throw new InvalidFingerprintException("License fingerprint has invalid format.");
  }

  private List<byte[]> splitByteArrayAfter(byte[] data, int charCount,
      int splitCount) {
    List<byte[]> splittedByteArrayList = new ArrayList<>();

    for (int i = 0; i < splitCount; i++) {
      int offset = i * charCount;
      byte[] splittedByteArray = Arrays.copyOfRange(data, offset, offset + charCount);
      splittedByteArrayList.add(splittedByteArray);
    }
    
    return splittedByteArrayList;
  }

  private byte[] extractSecret(byte[] data) {
    // These positions must match where SysInfoConverter.intermix inserts the key bytes.
    byte[] secret = new byte[] { data[2], data[12], data[17] };
    return secret;
  }

  private byte[] removeSecret(byte[] decoded) {
    byte[] data = new byte[decoded.length - 3];
    // The loop skips the three key positions, so for 23 input bytes it returns the 20 data bytes
    // in order.
    for (int dataIndex = 0, decodedIndex = 0; dataIndex < data.length; decodedIndex++) {
      if (decodedIndex == 2 || decodedIndex == 12 || decodedIndex == 17)
        continue;

      data[dataIndex++] = decoded[decodedIndex];
    }
    return data;
  }

  private boolean isValidData(String stringToTest) {
    byte[] originalStringBytes = stringToTest.substring(0, stringToTest.length() - 1)
        .getBytes(StandardCharsets.UTF_8);
    int checksum = SimpleChecksum.getSimpleChecksum(originalStringBytes);
    int checksumIndex = stringToTest.length() - 1;
    // The int code of the expected character is compared with the stored character.
    return checksum == stringToTest.charAt(checksumIndex);
  }
  
  protected boolean isInWindowsDomain() {
    return WindowsInformation.isInWindowsDomain();
  }
}
