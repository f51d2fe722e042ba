/*
 * Turns collected Windows system information into a version 2 fingerprint string. Five identifying
 * values are each hashed with SHA-256 and cut to 4 bytes. The 20 bytes are scrambled by
 * ByteShuffler under a fresh random 3-byte key, the key is spliced into the data, and the result
 * is Base64 encoded and cut into dash-separated groups, each ending in a SimpleChecksum character.
 * FingerprintVerifier reverses these steps.
 */
package com.fenvonor.tools.control.license.platform.windows;

import com.fenvonor.tools.control.license.platform.fingerprint.ByteShuffler;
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

public class SysInfoConverter {

  private MessageDigest messageDigest;
  private SecureRandom  random  = new SecureRandom();
  private Base64.Encoder encoder = Base64.getEncoder().withoutPadding();

  public SysInfoConverter() throws NoSuchAlgorithmException {
    this.messageDigest = MessageDigest.getInstance("SHA-256");
  }

  public String getSysInfoString(Map<String, Map<String, String>> systemInfo) {
    Map<String, String> infoHyperV = systemInfo.get("regHyperV");
    Map<String, String> infoReg = systemInfo.get("reg");
    Map<String, String> infoWMI = systemInfo.get("wmi");
    Map<String, String> netInfo = systemInfo.get("net");

    // Hyper-V guests use the VirtualMachineId; the reg and net maps, and wmi when there is no
    // regHyperV map, must be present or this throws NullPointerException.
    String uuid    = infoHyperV != null ? infoHyperV.get("VirtualMachineId") : infoWMI.get("Win32_ComputerSystemProduct_uuid");
    String guid    = infoReg.get("MachineGuid");
    String domain  = infoReg.get("Domain");
    String hostName = netInfo.get("localHostName");
    String ip      = netInfo.get("firstNonLoopbackIP4");

    // This order fixes the layout: FingerprintVerifier reads the hashes back as groups 0 to 4 in
    // this order.
    byte[] base64vr = getCryptedBase64VR(uuid, guid, domain, hostName, ip);
    return appendChecksumAndDividerAfterMaxLength(base64vr, 6);
  }

  private String appendChecksumAndDividerAfterMaxLength(byte[] data, int maxLength) {
    if (data == null)
      return "";

    // For 31 Base64 characters: 5 full groups, each written as 6 chars, a check char and a dash
    // (40), then 1 char plus its check char, 42 in all; a multiple of 6 leaves a last group of
    // only a check char.
    int numberOfCompleteElements = data.length / maxLength;
    ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length + numberOfCompleteElements + 1);

    for (int i = 0; i < numberOfCompleteElements; i++) {
      int offset = i * maxLength;
      baos.write(data, offset, maxLength);
      baos.write(SimpleChecksum.getSimpleChecksum(Arrays.copyOfRange(data, offset, offset + maxLength)));
      baos.write('-');
    }

    int lastOffset = numberOfCompleteElements * maxLength;
    baos.write(data, lastOffset, data.length - lastOffset);
    baos.write(SimpleChecksum.getSimpleChecksum(Arrays.copyOfRange(data, lastOffset, data.length)));

    return new String(baos.toByteArray(), StandardCharsets.UTF_8);
  }

  private byte[] getCryptedBase64VR(String... ids) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(ids.length * 4);
    
    for (String id : ids) {
      // Values StringTool.isDefined rejects are hashed as "N/A", so each id still adds 4 bytes.
      byte[] trimmedHashedValue = getTrimmedHashedValue(StringTool.isDefined(id) ? id : "N/A");
      baos.write(trimmedHashedValue, 0, trimmedHashedValue.length);
    }

    return encoder.encode(obfuscate(baos.toByteArray()));
  }

  private byte[] obfuscate(byte[] data) {
    byte[] secret = new byte[3];
    random.nextBytes(secret);

    byte[] xored = ByteShuffler.shuffle(data, secret);
    return intermix(xored, secret);
  }

  private byte[] intermix(byte[] data, byte[] key) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length + key.length);
    // Puts the key bytes at output indices 2, 12 and 17, where FingerprintVerifier extracts them;
    // exactly 20 data bytes are copied, giving 23.
    baos.write(data, 0, 2);
    baos.write(key[0]);
    baos.write(data, 2, 9);
    baos.write(key[1]);
    baos.write(data, 11, 4);
    baos.write(key[2]);
    baos.write(data, 15, 5);
    return baos.toByteArray();
  }

  private byte[] getTrimmedHashedValue(String id) {
    // salt placeholder
    messageDigest.update(new byte[] { 0, 0, 0, 0 });
    // digest resets the shared MessageDigest, so each call starts again with the prefix above.
    byte[] digest = messageDigest.digest(id.getBytes(StandardCharsets.UTF_8));
    return Arrays.copyOf(digest, 4);
  }

  public static Map<String, Map<String, String>> forceNetworkSettings(String forceHost, String forceAddress, Map<String, Map<String, String>> systemInfo) {
    if (forceHost == null && forceAddress == null)
      return systemInfo;

    // Copies the outer map and the net map so the caller's map is left unchanged; the other inner
    // maps are shared.
    Map<String, Map<String, String>> result = new HashMap<>(systemInfo);

    Map<String, String> netInfo = result.get("net");
    netInfo = new HashMap<>(netInfo);
    result.put("net", netInfo);

    if (forceHost != null)
      netInfo.put("localHostName", forceHost);

    if (forceAddress != null)
      netInfo.put("firstNonLoopbackIP4", forceAddress);

    return result;
  }
}
