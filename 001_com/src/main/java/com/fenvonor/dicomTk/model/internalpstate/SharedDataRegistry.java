/*
 * Keeps one process-wide map from string keys to shared annotation data, created lazily on the
 * first getInstance call; keys can be looked up exactly or by substring.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SharedDataRegistry {
  private HashMap<String, SharedAnnotationData> entries = new HashMap<String, SharedAnnotationData>();
  private static SharedDataRegistry instance = null;

  private SharedDataRegistry() {
  }

  public static SharedDataRegistry getInstance() {
    if (instance == null) {
      instance = new SharedDataRegistry();
    }
    return instance;
  }

  /**
   * Returns null both for an unknown key and for a key stored with null data.
   */
  public SharedAnnotationData getData(String key) {
    if (entries.containsKey(key)) {
      return entries.get(key);
    }
    return null;
  }

  public void putData(String key, SharedAnnotationData data) {
    entries.put(key,data);
  }

  public void removeData(String key) {
    entries.remove(key);
  }


  /**
   * Returns every key containing the text, in hash map order; the list is empty when
   * StringTool.isDefined rejects the text.
   */
  public List<String> findKeys(String information) {
    if (!StringTool.isDefined(information)) {
      return Collections.emptyList();
    }
    return entries.keySet().stream().filter(k -> k.contains(information)).collect(Collectors.toList());
  }

  public void clear() {
    entries.clear();
  }
}
