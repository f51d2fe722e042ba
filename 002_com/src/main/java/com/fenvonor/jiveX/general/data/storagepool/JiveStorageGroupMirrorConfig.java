/*
 * Holds mirror configuration items in one Hashtable keyed by source group and sequence ID, and
 * answers which groups are primary or secondary mirror targets and which source feeds a target.
 * set() stores an item, copies its lossy flag onto every stored item and refreshes anyEnabled. A
 * destination group of -1 marks an item as disabled, and many queries skip such items.
 * getConfigForGroup returns a fresh, unstored default item when no key matches, so changes to it
 * are kept only after a call to set(). Static helpers build secondary destination lists from a
 * ConfigurationElement and back, sorting them by priority first.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.storagepool.utils.JiveStorageGroupMirrorConfigItemComparator;
import com.fenvonor.jiveX.general.data.storagepool.utils.SecondaryDestinationPriorityComparator;
import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class JiveStorageGroupMirrorConfig implements Serializable {

	private static final long serialVersionUID = -1241314819535499166L;

	/**
	 * Hashtable iteration order is unspecified, so getSourceForGroupID and getReplicationConfig
	 * sort copies of the items with this comparator to get a repeatable order.
	 */
	private static final Comparator<JiveStorageGroupMirrorConfigItem> COMPARATOR = new JiveStorageGroupMirrorConfigItemComparator();
	/**
	 * Keyed by getKey, so each source group holds at most one item per sequence ID, and a later
	 * set() for the same pair replaces the earlier item.
	 */
	private final Hashtable<String, JiveStorageGroupMirrorConfigItem> items = new Hashtable<String, JiveStorageGroupMirrorConfigItem>();
	/**
	 * Refreshed only by checkAnyEnabled, which set() calls; clear() and removeConfigForGroup()
	 * leave the last computed value in place until the next call.
	 */
	private boolean anyEnabled = false;

	// -------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public JiveStorageGroupMirrorConfig() {
	}

	// -------------------------------------------------------------------

	private String getKey(int sourceGroupID, int sequenceID) {
		// The underscore keeps pairs apart that would otherwise join into the same digits: (1, 23)
		// gives "1_23" and (12, 3) gives "12_3".
		return sourceGroupID + "_" + sequenceID;
	}

	private String getKey(JiveStorageGroupMirrorConfigItem item) {
		return getKey(item.getSourceGroup(), item.getSequenceID());
	}

	// -------------------------------------------------------------------

	public void set(JiveStorageGroupMirrorConfigItem item) {
		if (item != null) {
			// Replaces any item already stored under the same source group and sequence ID.
			items.put(getKey(item), item);
			// Runs after the put, so the new item is included, and every stored item ends up with
			// the lossy flag of the most recently set item.
			updateAllowLossyStatus(item.isAllowArchiveLossy());
		}
		// Runs even when item is null, so set(null) only recomputes anyEnabled.
		checkAnyEnabled();
	}

	//In case of changing lossyStatus for any of JiveStorageGroupMirrorConfigItem we need to apply new status to all of them
	private void updateAllowLossyStatus(boolean allowArchiveLossy) {
		Collection<JiveStorageGroupMirrorConfigItem> configItems = items.values();
		for (JiveStorageGroupMirrorConfigItem configItem : configItems) {
			configItem.setAllowArchiveLossy(allowArchiveLossy);
		}
	}

	public void clear() {
		items.clear();
	}

	public boolean checkAnyEnabled() {
		boolean on = false;
		for (Iterator<JiveStorageGroupMirrorConfigItem> it = items.values().iterator(); it.hasNext();) {
			// A destination of -1 means the item mirrors nowhere; one item with any other
			// destination is enough to make the result true.
			if ((it.next().getDestinationGroup() != -1)) {
				on = true;
				break;
			}
		}
		this.anyEnabled = on;
		return anyEnabled;
	}
	
	// -------------------------------------------------------------------

	/**
	 * SEE getMirrorItemByTarget() and isMirroringTarget().
	 * 
	 * @return a collection of target group IDs. Primary and secondary
	 */
	public Collection<Integer> getTargetGroupIDs() {
		// A Set, so a group named by several items, or as both primary and secondary, appears
		// once.
		Set<Integer> ids = new HashSet<Integer>();

		for (Iterator it = items.values().iterator(); it.hasNext();) {
			JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();

			// Secondary destinations of a disabled item are ignored along with its primary.
			if (item.getDestinationGroup() != -1) {
				ids.add(item.getDestinationGroup());

				if (item.getSecondaryDestinationList() != null) {
					List<MirrorSecondaryDestination> sdl = item.getSecondaryDestinationList();
					for (MirrorSecondaryDestination dest : sdl) {
						ids.add(dest.getGroupID());
					}
				}
			}
		}
		return ids;
	}

	/**
	 * Get the source pool for a target pool (primary or secondary)
	 */
	public int getSourceForGroupID(int target) {
		// Works on a sorted copy, so when several items name the same target, the first item in
		// COMPARATOR order decides the result; within one item the primary is checked before the
		// secondaries.
		List<JiveStorageGroupMirrorConfigItem> tmpItems = new ArrayList<JiveStorageGroupMirrorConfigItem>(items.values());
		Collections.sort(tmpItems, COMPARATOR);

		for (Iterator it = tmpItems.iterator(); it.hasNext();) {
			JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();

			int destinationGroup = item.getDestinationGroup();

			if (destinationGroup != -1) {

				if (destinationGroup == target) {
					return item.getSourceGroup();
				}

				List<MirrorSecondaryDestination> sdl = item.getSecondaryDestinationList();
				if (sdl != null) {
					for (MirrorSecondaryDestination dest : sdl) {
						if (dest.getGroupID() == target) {
							return item.getSourceGroup();
						}
					}
				}
			}
		}

		// Returned when no enabled item names target as primary or secondary destination.
		return -1;
	}

    /**
     * @return A collection of all mirror secondary targets
     */
    public Vector<Integer> getSecondaryTargetGroupIDs() {
        // Unlike getTargetGroupIDs this keeps duplicates, so a group named by two items appears
        // twice.
        Vector<Integer> ids = new Vector<Integer>();

        for (Iterator it = items.values().iterator(); it.hasNext();) {
            JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();
            if (item.getDestinationGroup() != -1 && item.getSecondaryDestinationList() != null) {
                List<MirrorSecondaryDestination> sdl = item.getSecondaryDestinationList();
                for (MirrorSecondaryDestination dest : sdl) {
                    ids.add(dest.getGroupID());
                }
            }
        }

        return ids;
    }

	// -------------------------------------------------------------------

    public boolean isGroupReplicationTarget(int groupID) {
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();

            // The primary test runs before the -1 filter, so a groupID of -1 returns true as soon
            // as any stored item is disabled.
            if (item.getDestinationGroup() == groupID) {
                return true;
            }
            if (item.getDestinationGroup() != -1 && item.getSecondaryDestinationList() != null) {
                List<MirrorSecondaryDestination> sdl = item.getSecondaryDestinationList();
                for (MirrorSecondaryDestination dest : sdl) {
                    if (dest.getGroupID() == groupID) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isGroupReplicationSecondaryTarget(int groupID) {
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();

            // Only enabled items count; a disabled item's secondaries are never reported.
            if (item.getDestinationGroup() != -1 && item.getSecondaryDestinationList() != null) {
                List<MirrorSecondaryDestination> sdl = item.getSecondaryDestinationList();

                for (Iterator itt = sdl.iterator(); itt.hasNext();) {
                    MirrorSecondaryDestination sd = (MirrorSecondaryDestination) itt.next();
                    if (sd.getGroupID() == groupID) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isGroupReplicationPrimaryTarget(int groupID) {
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) it.next();

            // No -1 filter here either, so passing -1 finds any disabled item.
            if (item.getDestinationGroup() == groupID) {
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------
    public int getConfigCount() {
        return items.size();
    }

	public Iterator<JiveStorageGroupMirrorConfigItem> getConfigIterator()
	{
		return items.values().iterator();
	}

	public int getConfigHash()
	{
		StringBuilder sb = new StringBuilder(1024);
		
		// The index separates items in the text, and the result follows the Hashtable iteration
		// order and each item's toString output.
		if (items != null)
		{
			int i = 0;
			Iterator<JiveStorageGroupMirrorConfigItem> it = items.values().iterator();
			while (it.hasNext())
			{
				sb.append("!id:");
				sb.append(i++);
				sb.append(":");
				sb.append(it.next());
			}
		}
		
		// An empty configuration hashes the empty string, giving 0.
		return sb.toString().hashCode();
	}

	// -------------------------------------------------------------------

    public boolean hasConfigForGroup(int groupID, int sequenceID) {
        String key = getKey(groupID, sequenceID);
        return items.containsKey(key);
    }

    public boolean removeConfigForGroup(int groupID, int sequenceID) {
        // True only when an item was actually stored under that pair.
        return items.remove(getKey(groupID, sequenceID)) != null;
    }

    public JiveStorageGroupMirrorConfigItem getConfigForGroup(int id, int sequenceID) {
        // Negative IDs yield null instead of a default item.
        if (id >= 0 && sequenceID >= 0) {
            String key = getKey(id, sequenceID);
            if (!items.containsKey(key)) {
                // The default item is not stored; it is disabled with destination -1 and takes the
                // lossy flag the stored items currently report, so a later set() does not flip the
                // others.
                JiveStorageGroupMirrorConfigItem item = new JiveStorageGroupMirrorConfigItem(id, sequenceID);
                item.setDestinationGroup(-1);
                item.setAllowArchiveLossy(isAllowArchiveLossy());
                return item;
            } else {
                return items.get(key);
            }
        }
        return null;
    }

    // -------------------------------------------------------------------
    // simple utility methods ...
    /**
     *
     * @param configuration A mirror configuration or null
     * @param targetGroupID A target GroupID
     * @return The mirror Item dealing with given targetGroupID
    or null, if no mirror item found or configuration is null
     */
	public static JiveStorageGroupMirrorConfigItem getMirrorItemByTarget(JiveStorageGroupMirrorConfig configuration,
			int targetGroupID) {
		if (configuration != null) {
			return configuration.getMirrorItemByTarget(targetGroupID);
		} else {
			return null;
		}
	}

    /**
     *
     * @param targetGroupID A target GroupID
     * @return The mirror Item dealing with given targetGroupID
     *  or null, if no mirror item found
     */
    public JiveStorageGroupMirrorConfigItem getMirrorItemByTarget(int targetGroupID) {
        // Returns the first match in Hashtable order, checking primary then secondary per item;
        // disabled items are not skipped, so a target of -1 matches a disabled item.
        for (Iterator configIterator = getConfigIterator(); configIterator.hasNext();) {
            JiveStorageGroupMirrorConfigItem item = (JiveStorageGroupMirrorConfigItem) configIterator.next();
            if (item.getDestinationGroup() == targetGroupID) {
                return item;
            }
            if (item.isSecondaryTargetGroup(targetGroupID)) {
                return item;
            }
        }
        return null;
    }

    /**
     *
     * @return true, if the targetGroupID represents a mirror target in configuration
     */
    public static boolean isMirroringTarget(JiveStorageGroupMirrorConfig configuration, int targetGroupID) {
        if (configuration != null) {
            return configuration.isMirroringTarget(targetGroupID);
        } else {
            return false;
        }
    }

    public static boolean isMirroringTarget(Collection<Integer> mirrorTargetGroupIDs, int targetGroupID) {
        if (mirrorTargetGroupIDs != null) {
            return mirrorTargetGroupIDs.contains(targetGroupID);
        } else {
            return false;
        }
    }

    private boolean isMirroringTarget(int targetGroupID) {
        // Rebuilds the full target set on each call, so the cost grows with the number of items
        // and their secondaries.
        Collection<Integer> mirrorTargetGroupIDs = getTargetGroupIDs();
        return isMirroringTarget(mirrorTargetGroupIDs, targetGroupID);
    }

	/**
	 * Returns true, if any of the {@link JiveStorageGroupMirrorConfigItem} accepts images of lossy quality.
	 * 
	 * @return true if any config allows storage of lossy images
	 */
	public boolean isAllowArchiveLossy() {
		Iterator<JiveStorageGroupMirrorConfigItem> configIterator = getConfigIterator();
		while (configIterator.hasNext()) {
			JiveStorageGroupMirrorConfigItem item = configIterator.next();
			// Reads the flag from the row data; since set() copies one flag onto all items, stored
			// items normally agree and the first one decides.
			if (item.getDBData().isAllowArchiveLossy()) {
				return true;
			}
		}
		return false;
	}

    public String toString() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("JiveStorageGroupMirrorConfig[");
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            // 29 is the length of the "JiveStorageGroupMirrorConfig[" prefix, so a separator is
            // added only before the second and later items.
            if (sb.length() > 29) {
                sb.append(";");
            }
            sb.append(it.next());
        }
        sb.append("]");
        return sb.toString();
    }

	// -------------------------------------------------------------------

	/**
	 * Gets the replication configuration
	 * 
	 * @param logger
	 *            a logger
	 * @return the replication configuration
	 */
	public final List<JiveStorageGroupMirrorConfigItem> getReplicationConfig(Logger logger) {
		List<JiveStorageGroupMirrorConfigItem> replicationConfigs = Lists.newArrayList();

		Iterator<JiveStorageGroupMirrorConfigItem> iteratorMirrorItem = getConfigIterator();
		while (iteratorMirrorItem.hasNext()) {
			JiveStorageGroupMirrorConfigItem config = iteratorMirrorItem.next();

			// Disabled items are dropped silently; only enabled ones are checked and logged.
			if (config.getDestinationGroup() != -1) {

				// Invalid items are logged and skipped rather than thrown, so the returned list
				// can be shorter than the set of enabled items.
				if (config.getSourceGroup() == config.getDestinationGroup()) {
					logger.error("Replication is not allowed if source and destination are identical. No jobs created for config " + config);
					continue;
				}

				// Only sequences 0 and 1 are accepted; for example an enabled item with sequence 2
				// is logged and left out.
				if ((config.getSequenceID() != 0) && (config.getSequenceID() != 1)) {
					logger.error("Replication is not allowed because Sequence ID is not 0 or 1. No jobs created for config " + config);
					continue;
				}

				replicationConfigs.add(config);
			}
		}
		
		// The caller gets the accepted items in COMPARATOR order, not Hashtable order.
		Collections.sort(replicationConfigs, COMPARATOR);
		
		return replicationConfigs;
	}

	public static final List<MirrorSecondaryDestination> getSecondaryDestinationList(JiveStorageGroupMirrorConfig configuration, int groupID, int sequenceID) {
		if (configuration != null) {
			return configuration.getSecondaryDestinationList(groupID, sequenceID);
		}
		// A null configuration gives an immutable empty list rather than null.
		return Collections.emptyList();
	}

	/**
	 * Gets the secondary destination list
	 * 
	 * @param groupID
	 *            the group id
	 * @param sequenceID
	 *            the sequence id
	 * @return the secondary destination list
	 */
	public final List<MirrorSecondaryDestination> getSecondaryDestinationList(int groupID, int sequenceID) {
		// Checking first avoids getConfigForGroup's unstored default item for unknown keys.
		if (hasConfigForGroup(groupID, sequenceID)) {
			JiveStorageGroupMirrorConfigItem configForGroup = getConfigForGroup(groupID, sequenceID);

			List<MirrorSecondaryDestination> list = configForGroup.getSecondaryDestinationList();

			if (list != null) {
				// An unmodifiable view, so callers cannot change the item's list through it, but
				// later changes to the list show through.
				return Collections.unmodifiableList(list);
			}
		}
		return Collections.emptyList();
	}

        /**
         * Gets the destination group id
         *
         * @param groupID
         *            the group id
         * @param sequenceID
         *            the sequence id
         */
	public final int getDestinationGroup(int groupID, int sequenceID) {
		// Returns -1 both for an unknown pair and for a stored but disabled item.
		if (hasConfigForGroup(groupID, sequenceID)) {
			return getConfigForGroup(groupID, sequenceID).getDestinationGroup();
		}
		return -1;
	}

    // ----------------------------------------------------------------------
    /**
     * Creates a secondary destination configuration list.
     *
     * @param cfg The configuration element for the "SecondaryDestinations"
     *         element.
     * @return created list
     * @throws Exception on configuration errors
     */
    public static List<MirrorSecondaryDestination> createSecondaryDestinationList(ConfigurationElement cfg)
            throws Exception {
        ArrayList<MirrorSecondaryDestination> list = new ArrayList<>(0);

        if (cfg != null) {
            // Only children named "Destination" are read; each goes to the
            // MirrorSecondaryDestination constructor, whose exceptions propagate to the caller.
            ConfigurationElement[] destinations = cfg.getAllChildrenWithName("Destination");
            list.ensureCapacity(destinations.length);

            for (int i = 0; i < destinations.length; i++) {
                list.add(new MirrorSecondaryDestination(destinations[i]));
            }

            // Sorting makes the list order follow priority rather than the order in the
            // configuration.
            Collections.sort(list, new SecondaryDestinationPriorityComparator());
        }

        return list;
    }

    /**
     * Creates a configuration element for a secondary destination list
     *
     * @return Secondary destination list configuration element or null
     */
    public static ConfigurationElement getSecondaryDestinationListConfig(List<MirrorSecondaryDestination> secondaryDestinationList) {
        if (secondaryDestinationList != null && !secondaryDestinationList.isEmpty()) {
            // sort
            Collections.sort(secondaryDestinationList, new SecondaryDestinationPriorityComparator());

            ConfigurationElement secondariesConfig = new ConfigurationElement("SecondaryDestinations");
            for (MirrorSecondaryDestination destination : secondaryDestinationList) {

                ConfigurationElement entry = new ConfigurationElement("Destination");
                entry.addAttribute("groupID", destination.getGroupID());
                entry.addAttribute("priority", destination.getPriority());
                entry.addAttribute("description", destination.getDescription());

                // The condition rules of each destination are copied as children of its entry; the
                // chain dereferences getConditions() and its configuration without null checks.
                Vector<ConfigurationElement> cons = destination.getConditions().getConfiguration().getAllChildren();
                for (int j = 0; j < cons.size(); j++) {
                    entry.addChild(cons.get(j));
                }

                secondariesConfig.addChild(entry);
            }
            return secondariesConfig;
        } else {
            // A null or empty list produces no element at all rather than an empty
            // "SecondaryDestinations" element.
            return null;
        }
    }

}
