package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helperclass to map commands to groups.
 */
public class ActionGroupMap {

    /**
     * Keys are action IDs, so an action other than the "*" placeholder belongs to at most one
     * group: the first group it was added with.
     */
    private Map<String, String> groupByAction = new LinkedHashMap<String, String>();
    private Map<String, List<String>> actionsByGroup = new LinkedHashMap<String, List<String>>();

    /**
     * Adds the action to the specified group
     *
     * @param group Group Name
     * @param action Action ID
     */
    public void addAction(String group, String action) {
        // A repeated action is ignored entirely, so neither map changes and the earlier group
        // wins. The "*" placeholder is ignored only for a group that already exists.
        if ("*".equals(action) ? !actionsByGroup.containsKey(group) : !groupByAction.containsKey(action)) {
            groupByAction.put(action, group);
            if (actionsByGroup.containsKey(group)) {
                // A "*" entry only lasts while nothing else has been added to its group. The next
                // action added to the same group drops it.
                List<String> list = actionsByGroup.get(group);
                // remove the * entry if contained in the list;
                list.remove("*");
                list.add(action);
            } else {
                List<String> list = new ArrayList<String>();
                if ("*".equals(action)) {
                    list.add("*");
                    actionsByGroup.put(group, list);
                } else {
                    list.add(action);
                    actionsByGroup.put(group, list);
                }
            }
        }
    }

    /**
     * Returns the map with all group by action entries
     *
     * @return the map with all group by action entries
     */
    public Map<String, String> getGroupByAction() {
        // Returns the live field, so callers that modify it change this instance.
        return groupByAction;
    }

    /**
     * Returns the map with all actions by group entries
     *
     * @return the map with all actions by group entries
     */
    public Map<String, List<String>> getActionsByGroup() {
        return actionsByGroup;
    }

    /**
     * Returns the group for a given action
     *
     * @param action The action ID
     *
     * @return The specified group or null if no group could be found
     */
    public String findGroup(String action) {
        String result = null;

        // Searches the per-group lists in insertion order, not groupByAction. Returns null when no
        // list holds the action.
        for (Map.Entry<String, List<String>> entry : actionsByGroup.entrySet()) {
            for (String s : entry.getValue()) {
                if (s.equals(action)) {
                    result = entry.getKey();
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Returns the resource for a given action
     *
     * @param action The action ID
     *
     * @return The specified resource or null if none could be found
     */
    public ResourceActionRegistry getResourceForAction(String action) {
        ResourceActionRegistry result = null;

        String group = findGroup(action);
        if (group != null) {
            // The group name is matched case-insensitively against the ResourcePath constant
            // names. The result is null when the group is unknown or no constant matches.
            for (ResourcePath defineds : ResourcePath.values()) {
                if (defineds.name().equalsIgnoreCase(group)) {
                    result = ResourceManager.getRegistry(defineds);
                    return result;
                }
            }
        }

        return result;
    }
}
