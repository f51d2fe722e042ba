/*
 * Checks and compares fingerprint strings in the format FingerprintBuilder writes. A string is
 * split at dashes, and each group's last character must equal the ChecksumChars value of the
 * characters before it. decodeGroups drops those check characters and Base64-decodes the joined
 * text. It then pulls out the key bytes at 2, 12 and 17, runs ByteShuffler.shuffle over the
 * remaining bytes with that key and cuts five 4-byte blocks. matches, differsFrom and
 * mismatchedGroups then compare those blocks by index.
 */
package com.fenvonor.tools.control.license.platform.fingerprint;

import com.fenvonor.tools.control.license.platform.InvalidFingerprintException;
import com.fenvonor.tools.lang.StringTool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class FingerprintVerifier {

  private Base64.Decoder decoder = Base64.getDecoder();

  /**
   * Check the format of the given license fingerprint.
   * 
   * @param fingerprint
   *          the fingerprint string
   * @return -1 if the fingerprint has a valid format, or the number of the first invalid part
   *         starting at 1.
   * @throws InvalidFingerprintException
   *           if the given fingerprint has no parts
   */
  public int findInvalidGroup(String fingerprint) throws InvalidFingerprintException
  {
    List<String> groups = StringTool.split(fingerprint, '-',false, false);
    try {
		if (groups.isEmpty()) {
		  fail();
		}
		for (int i = 0; i < groups.size(); i++) {
		  if (!isValidGroup(groups.get(i))) {
			// Reported positions start at 1 here, while mismatchedGroups reports indices starting
			// at 0.
			return i + 1;
		  }
		}
	} catch (InvalidFingerprintException e) {
		throw passThrough(e);
	}
    return -1;
  }

  /**
   * Check if the given fingerprints match wrt. the license-relevant parts
   * 
   * @param fingerprint1
   * @param fingerprint2
   * @return true if the fingerprints match
   * @throws InvalidFingerprintException
   */
  public boolean matches(String fingerprint1, String fingerprint2) throws InvalidFingerprintException
  {
    try {
    // Only the first fingerprint's check characters are verified; the second one is decoded as it
    // is.
    List<byte[]> groups1 = decodeGroups(fingerprint1, true);
    List<byte[]> groups2 = decodeGroups(fingerprint2, false);
		// With hasHypervisor true, blocks 0 to 2 must be equal, otherwise blocks 0 and 1; for
		// example, on false, equal blocks 0, 1 and 4 match even when block 3 differs.
		int max = hasHypervisor() ? 2 : 1;
		for (int i = 0; i <= max; i++) {
		  if (!Arrays.equals(groups1.get(i), groups2.get(i))) {
			return false;
		  }
		}
		// Blocks 3 and 4 are alternatives, so one equal pair is enough.
		return Arrays.equals(groups1.get(3), groups2.get(3))
				|| Arrays.equals(groups1.get(4), groups2.get(4));
	} catch (InvalidFingerprintException e) {
		throw passThrough(e);
	}
  }

  /**
   * Check if the given fingerprints differ
   * 
   * @param fingerprint1
   * @param fingerprint2
   * @return true if a fingerprint is malformed or any part of the fingerprints differs
   */
  public boolean differsFrom(String fingerprint1, String fingerprint2)
  {
    try {
      List<byte[]> groups1 = decodeGroups(fingerprint1, true);
      List<byte[]> groups2 = decodeGroups(fingerprint2, false);
      // splitBlocks always returns five blocks, so both lists have the same size.
      for (int i = 0; i < groups1.size(); i++) {
        if (!Arrays.equals(groups1.get(i), groups2.get(i))) {
          return true;
        }
      }
      return false;
    }
    catch (InvalidFingerprintException e) {
      // A malformed fingerprint counts as different instead of raising an exception.
      return true;
    }
  }

  public List<Integer> mismatchedGroups(String fingerprint1, String fingerprint2) throws InvalidFingerprintException
  {
    List<Integer> result = new ArrayList<Integer>();
    List<byte[]> groups1 = decodeGroups(fingerprint1, true);
    // Both inputs are checksum-verified here, unlike in matches and differsFrom.
    List<byte[]> groups2 = decodeGroups(fingerprint2, true);
    for (int i = 0; i < groups1.size(); i++) {
      if (!Arrays.equals(groups1.get(i), groups2.get(i))) {
        result.add(i);
      }
    }
    return result;
  }

  private List<byte[]> decodeGroups(String fingerprint, boolean check)
      throws InvalidFingerprintException
  {
    List<String> groups = StringTool.split(fingerprint, '-',false,false);
    try {
		if (groups.isEmpty()) {
		  fail();
		}

		if (check) {
		  for (String group : groups) {
			if (!isValidGroup(group)) {
			  fail();
			}
		  }
		}
	} catch (InvalidFingerprintException e) {
		throw passThrough(e);
	}
    StringBuilder base64 = new StringBuilder("");
    // Each group loses its trailing check character before joining; the basic Java decoder accepts
    // the missing Base64 padding.
    groups.forEach(g -> base64.append(g.substring(0, g.length() - 1)));

    byte[] data = decoder.decode(base64.toString());
    byte[] checkBytes = extractCheckBytes(data); // bytes 2,12,17
    // From 23 decoded bytes, 20 remain after removing the key, which is exactly five 4-byte
    // blocks.
    return splitBlocks(ByteShuffler.shuffle(removeCheckBytes(data), checkBytes), 4, 5);
  }

  private void fail() throws InvalidFingerprintException
  {
    throw new InvalidFingerprintException("License fingerprint has invalid format.");
  }

  private List<byte[]> splitBlocks(byte[] data, int blockSize, int blockCount)
  {
    List<byte[]> result = new ArrayList<byte[]>();
    for (int i = 0; i < blockCount; i++) {
      // Arrays.copyOfRange fills with zero bytes past the end of data, so short input still yields
      // blockCount blocks.
      result.add(Arrays.copyOfRange(data, blockSize * i, blockSize * i + blockSize));
    }
    return result;
  }

  private byte[] extractCheckBytes(byte[] data)
  {
    // Needs at least 18 bytes, or an ArrayIndexOutOfBoundsException is thrown.
    return new byte[] { data[2], data[12], data[17] };
  }

  private byte[] removeCheckBytes(byte[] data)
  {
    byte[] result = new byte[data.length - 3];
    // j walks the source and i the result, and indices 2, 12 and 17 are skipped; for example, 23
    // bytes give 20.
    for (int i = 0, j = 0; i < result.length; j++) {
      if (j != 2 && j != 12 && j != 17) {
        result[i++] = data[j];
      }
    }
    return result;
  }

  private boolean isValidGroup(String group)
  {
    String body = group.substring(0, group.length() - 1);
    int expected = ChecksumChars.checksumChar(body.getBytes(StandardCharsets.UTF_8));
    // The character's code is compared with the int that checksumChar returns.
    int actual = group.charAt(group.length() - 1);
    return expected == actual;
  }

  protected boolean hasHypervisor()
  {
    // This decides whether matches also requires block 2; because it is protected, a subclass can
    // override the decision.
    return WindowsInformation.hasDomain();
  }

private static InvalidFingerprintException passThrough(InvalidFingerprintException e) {
	return e;
}
}
