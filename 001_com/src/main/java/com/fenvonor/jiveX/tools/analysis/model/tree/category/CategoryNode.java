/*
 * Aggregates category items by name: addItem creates one child row for each distinct name and
 * increments it on repeats, and the two setters forward a value or label only to an item that
 * already exists.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.category;

import com.fenvonor.jiveX.tools.tree.rows.CountedNameRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryNode extends CountedNameRow {
  private HashMap<String, CategoryItem> items = new HashMap<>();

  public CategoryNode(String name) {
    super(name);
  }

  public void addItem(String name) {
    // For example, calling addItem("a") twice leaves one child, which is created and then
    // incremented once; for names never added, setItemValue and setItemLabel do nothing.
    if (items.containsKey(name)) {
      items.get(name).increment();
    } else {
      CategoryItem item = new CategoryItem(name);
      items.put(name, item);
      addChild(item);
    }
  }

  public void setItemValue(String name, String value) {
    if (items.containsKey(name)) items.get(name).addGroup(value);
  }

  public void setItemLabel(String name, String label) {
    if (items.containsKey(name)) items.get(name).addType(label);
  }

  /**
   * Returns a new list in HashMap order, which is unspecified and need not match the child order.
   */
  public List<CategoryItem> getItems() {
    return new ArrayList<>(items.values());
  }
}
