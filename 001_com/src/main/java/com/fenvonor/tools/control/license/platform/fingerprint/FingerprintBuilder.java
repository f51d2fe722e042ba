/*
 * Turns collected machine data into a dash-separated fingerprint string. build picks five values
 * from the nested maps, and encodeFields hashes each one to 4 bytes. scramble shuffles those bytes
 * with a fresh 3-byte random key via ByteShuffler and embeds the key at output positions 2, 12 and
 * 17. The result is Base64 encoded without padding, then cut into 6-character groups, each
 * followed by a ChecksumChars character. Because the key is random, repeated builds of the same
 * data generally give different strings, so FingerprintVerifier compares the decoded blocks rather
 * than the text.
 */
package com.fenvonor.tools.control.license.platform.fingerprint;

import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class FingerprintBuilder {

  /**
   * Shared by every hashField call; update and digest on one instance belong together, so one
   * builder should serve one thread at a time.
   */
  private MessageDigest digest;
  private SecureRandom random = new SecureRandom();
  private Base64.Encoder encoder = Base64.getEncoder().withoutPadding();

  public FingerprintBuilder()
      throws NoSuchAlgorithmException
  {
    digest = MessageDigest.getInstance("SHA-256");
  }

  public String build(Map<String, Map<String, String>> rawData)
  {
    Map<String, String> regHyperV = rawData.get("regHyperV");
    Map<String, String> reg = rawData.get("reg");
    Map<String, String> wmi = rawData.get("wmi");
    Map<String, String> net = rawData.get("net");

    // When a regHyperV map exists, its VirtualMachineId is used instead of the WMI product UUID;
    // reg and net, and wmi when regHyperV is absent, must be present or a NullPointerException
    // follows.
    String machineId = regHyperV != null
        ? regHyperV.get("VirtualMachineId") : wmi.get("Win32_ComputerSystemProduct_uuid");
    String machineGuid = reg.get("MachineGuid");
    String domain = reg.get("Domain");
    String localHost = net.get("localHostName");
    String ip = net.get("firstNonLoopbackIP4");

    // This argument order sets the order of the five 4-byte hashes before scrambling.
    byte[] binaryData = encodeFields(machineId, machineGuid, domain, localHost, ip);
    return formatWithChecksums(binaryData, 6);
  }

  private String formatWithChecksums(byte[] data, int blockSize)
  {
    if (data == null) {
      return "";
    }
    int blockCount = data.length / blockSize;

    int length = data.length + blockCount + 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream(length);
    for (int i = 0; i < blockCount; i++) {
      out.write(data, i * blockSize, blockSize);
      out.write(ChecksumChars.checksumChar(Arrays.copyOfRange(data, i * blockSize, i * blockSize + blockSize)));
      out.write('-');
    }
    // The tail after the last full block always gets its own check character; 31 Base64 characters
    // give five 7-character groups with dashes plus a 2-character final group, 42 in all, and an
    // empty tail would still get CRC32 0, written as '0'.
    int pos = blockCount * blockSize;
    out.write(data, pos, data.length - pos);
    out.write(ChecksumChars.checksumChar(Arrays.copyOfRange(data, pos, data.length)));
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private byte[] encodeFields(String... fields)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(4 * fields.length);
    for (String field : fields) {
      // Values that StringTool.isDefined rejects are hashed as the literal N/A, so an absent value
      // still yields a 4-byte block.
      byte[] hashed = hashField(StringTool.isDefined(field) ? field : "N/A");
      out.write(hashed, 0, hashed.length);
    }
    byte[] data = out.toByteArray();
    // interleaveSalt always returns 23 bytes, which encode to 31 Base64 characters without
    // padding.
    return encoder.encode(scramble(data));
  }

  private byte[] scramble(byte[] data)
  {
    byte[] salt = new byte[3];
    random.nextBytes(salt);
    byte[] shuffled = ByteShuffler.shuffle(data, salt);
    return interleaveSalt(shuffled, salt);
  }

  private byte[] interleaveSalt(byte[] data, byte[] salt)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + salt.length);
    // The fixed offsets copy bytes 0-19 of the shuffled data and put the key at output indices 2,
    // 12 and 17, the same indices FingerprintVerifier removes.
    out.write(data, 0, 2);
    out.write(salt[0]);
    out.write(data, 2, 9);
    out.write(salt[1]);
    out.write(data, 11, 4);
    out.write(salt[2]);
    out.write(data, 15, 5);
    return out.toByteArray();
  }

  private byte[] hashField(String data)
  {
    byte[] salt = new byte[] { 0x00, 0x00, 0x00, 0x00 }; // placeholder salt
    // digest(byte[]) hashes the prefix given by update together with the field and then resets, so
    // each field starts fresh; only the first 4 of the 32 SHA-256 bytes are kept.
    digest.update(salt);
    byte[] digested = digest.digest(data.getBytes(StandardCharsets.UTF_8));
    return Arrays.copyOf(digested, 4);
  }

  public static Map<String, Map<String, String>> withOverrides(String hostName, String ip,
      Map<String, Map<String, String>> rawData)
  {
    if (hostName == null && ip == null) {
      // With no overrides, the caller's own map is returned rather than a copy.
      return rawData;
    }
    // The outer map and the net map are both copied, so the caller's maps stay unchanged; a
    // missing net entry makes the HashMap copy throw.
    Map<String, Map<String, String>> modified = new HashMap<>(rawData);
    Map<String, String> network = modified.get("net");
    network = new HashMap<>(network);
    modified.put("net", network);
    if (hostName != null) {
      network.put("localHostName", hostName);
    }
    if (ip != null) {
      network.put("firstNonLoopbackIP4", ip);
    }
    return modified;
  }

}
