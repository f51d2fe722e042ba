/*
 * Keeps a two-way lookup between codes and values that load rebuilds as a whole. Every method
 * locks the same instance, so a lookup never sees a half-loaded map.
 */
package com.fenvonor.jiveX.viewer.features.codes;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A two-way code <-> meaning map
 */
public class CodeMap {
  private final Map<String, String> codeToValue = new HashMap<>();
  private final Map<String, String> valueToCode = new HashMap<>();

  public synchronized void load(Map<String, String> newCodes) {
    codeToValue.clear();
    valueToCode.clear();

    Map<String, String> toUpperCodes = new HashMap<>();
    newCodes.forEach((code, value) -> {
      final String codeUpper = code.toUpperCase();
      toUpperCodes.put(codeUpper, value);
    });

    for (Map.Entry<String, String> entry : toUpperCodes.entrySet()) {
      codeToValue.put(entry.getKey(), entry.getValue());
      // Codes that differ only in case collapse to one upper-case key. When values repeat, the
      // reverse map keeps whichever code the HashMap iteration reaches last.
      valueToCode.put(entry.getValue(), entry.getKey());
    }
  }

  public synchronized Optional<String> findValue(String code) {
    return Optional.ofNullable(codeToValue.get(code.toUpperCase()));
  }

  public synchronized Optional<String> findKey(String value) {
    return Optional.ofNullable(valueToCode.get(value));
  }
}
