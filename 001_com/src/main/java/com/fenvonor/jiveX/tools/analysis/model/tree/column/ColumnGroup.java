/*
 * Aggregates column items by name: addItem adds one child row for each distinct name and
 * increments it on repeats, and the setters forward a value or a source label only to existing
 * items.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.column;

import com.fenvonor.jiveX.tools.tree.rows.CountedNameRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnGroup extends CountedNameRow {
  private HashMap<String, ColumnItem> items = new HashMap<>();

  public ColumnGroup(String name) {
    super(name);
  }

  public void addItem(String name) {
    if (items.containsKey(name)) {
      items.get(name).increment();
    } else {
      // A name seen for the first time is both mapped and attached as a child, so map and children
      // stay one-to-one.
      ColumnItem item = new ColumnItem(name);
      items.put(name, item);
      addChild(item);
    }
  }

  public void setItemValue(String name, String value) {
    if (items.containsKey(name)) items.get(name).addGroup(value);
  }

  public void setItemLabel(String name, String label) {
    if (items.containsKey(name)) items.get(name).addSource(label);
  }

  /**
   * Returns a copy in HashMap order, independent of the order in which children were added.
   */
  public List<ColumnItem> getItems() {
    return new ArrayList<>(items.values());
  }
}
