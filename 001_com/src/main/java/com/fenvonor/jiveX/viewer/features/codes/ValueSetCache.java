/*
 * Holds loaded value sets keyed by id and version, locking the map itself on each access. It also
 * owns one CodeMap that callers fill through getCodeMap.
 */
package com.fenvonor.jiveX.viewer.features.codes;

import com.fenvonor.jiveX.general.data.codes.ExtendedValueSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ValueSetCache {
  private final Map<String, ExtendedValueSet> valueSets = new HashMap<>();
  private final CodeMap codeMap = new CodeMap();

  /**
   * The id given here must be the combined key built in load. For example, id A with version 2 is
   * found only under A|2.
   */
  public Optional<ExtendedValueSet> getValueSet(String id) {
    synchronized (valueSets) {
      return Optional.ofNullable(valueSets.get(id));
    }
  }

  public Map<String, ExtendedValueSet> getAll() {
    synchronized (valueSets) {
      return new HashMap<>(valueSets);
    }
  }

  public void load(List<ExtendedValueSet> newValueSets) {
    synchronized (valueSets) {
      valueSets.clear();
      for (ExtendedValueSet vs : newValueSets) {
        // Sets with equal id and version overwrite each other, so the later one in the list wins.
        final String key = vs.getId() + "|" + vs.getVersion();
        valueSets.put(key, vs);
      }
    }
  }

  public void clear() {
    synchronized (valueSets) {
      valueSets.clear();
    }
  }

  public CodeMap getCodeMap() {
    return codeMap;
  }
}
