/*
 * Categorized row whose addGroup keeps one group node for each distinct name under the groups
 * subgroup.
 */
package com.fenvonor.jiveX.tools.analysis.model.tree.group;

import com.fenvonor.jiveX.tools.tree.rows.CategorizedRow;

public class GroupItem extends CategorizedRow {
  public GroupItem(String name) {
    super(name);
  }

  @Override
  public void addGroup(String group) {
    if (groupRows.containsKey(group)) {
      groupRows.get(group).increment();
    } else {
      GroupNode node = new GroupNode(group);
      groupRows.put(group, node);
      groupsGroup.addChild(node);
    }
    // Runs for new and repeated names alike: addGroup("x"), addGroup("x"), addGroup("y")
    // increments the subgroup three times and node x once.
    groupsGroup.increment();
  }
}
