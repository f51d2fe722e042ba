package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class, which stores the relation between uids.
 * <p/>
 */
public class StudySeriesIndex {
    /**
     * Holds every parentUid ever passed to add; childUids maps each child uid to the distinct
     * study uids added with it.
     */
    private Set<String> uids = Collections.synchronizedSet(new HashSet<String>());
    private ConcurrentHashMap<String, Set<String>> childUids = new ConcurrentHashMap<String, Set<String>>();

    public StudySeriesIndex() {
        // do nothing
    }

    /**
     * Adds a relation to the map. The <tt>parentUid</tt> is stored among the known uids and the
     * <tt>studyUid</tt> is added to the uids stored under the <tt>childUid</tt>.
     *
     * @param parentUid the uid, which is added to the known uids.
     * @param childUid  the key, under which the <tt>studyUid</tt> is stored.
     * @param studyUid  the uid, which shall be added to the map for the given <tt>childUid</tt>.
     */
    public void add(final String parentUid, final String childUid, final String studyUid) {
        // parentUid is only recorded for containsUid and is not linked to childUid or studyUid.
        uids.add(parentUid);
        final Set<String> imageUids;
        if (childUids.containsKey(childUid)) {
            imageUids = childUids.get(childUid);
        } else {
            final Set<String> created = Collections.synchronizedSet(new HashSet<String>());
            final Set<String> existing = childUids.putIfAbsent(childUid, created);
            imageUids = existing != null ? existing : created;
        }
        // A set, so repeats are counted once. For example, after add("a","s","x"),
        // add("b","s","x") and add("c","s","y"), countChildren("s") is 2 and containsUid("b") is
        // true.
        imageUids.add(studyUid);
        // Putting back an existing set does nothing; a new set needs it to be registered.
        childUids.put(childUid, imageUids);
    }

    /**
     * Checks, whether the search criteria exists in the map.
     *
     * @param searchCriterion the uid, which shall be checked, if it was added.
     * @return {@code true}, if the given uid was added to the map, otherwise <a href="#false">false</a>.
     */
    public boolean containsUid(final String searchCriterion) {
        return uids.contains(searchCriterion);
    }

    /**
     * Checks, whether a relation for this uid exists or not in the map.
     *
     * @param childUid the uid, which shall be checked, if it was added.
     * @return {@code true}, if the given uid was added to the map, otherwise <a href="#false">false</a>.
     */
    public boolean hasParent(final String childUid) {
        return childUids.containsKey(childUid);
    }

    /**
     * Returns the number of uids stored under the given <tt>childUid</tt>.
     *
     * @param childUid the uid, whose related uids are counted.
     * @return the number of related uids, or {@code 0}, if the <tt>childUid</tt>
     *         was not found in the relation map.
     */
    public int countChildren(final String childUid) {
        // Returns 0 for an unknown child uid instead of failing.
        final Set<String> children = childUids.get(childUid);
        if (children != null) {
            return children.size();
        } else {
            return 0;
        }
    }

    /**
     * Removes all entries from the map.
     */
    public void clear() {
        childUids.clear();
        uids.clear();
    }

    protected ConcurrentHashMap<String, Set<String>> getChildMap() {
        return childUids;
    }

    protected Set<String> getUids() {
        return uids;
    }
}
