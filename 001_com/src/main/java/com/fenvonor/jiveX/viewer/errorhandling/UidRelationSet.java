package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set that contains uids.
 */
public class UidRelationSet {
	private Set<String> uids = Collections.synchronizedSet(new HashSet<>());
	private ConcurrentHashMap<String, Set<String>> relatedUids = new ConcurrentHashMap<>();


	/**
	 * Adds a uid to the set. The uid is related to another uid that must be added too.
	 *
	 * @param uid specified uid.
	 * @param relation key to a related uid.
	 * @param relatedUid related uid. It is related to uid specified by the relation key.
	 * @see #containsUid(String)
	 */
	public void addPair(final String uid, final String relation, final String relatedUid) {
		// The uid and its relation are kept in separate structures. containsUid cannot tell which
		// relation a uid was added with, and duplicates collapse.
		uids.add(uid);
		// A new set reaches the map atomically before any uid is added to it.
		final Set<String> relatedSet = relatedUids.computeIfAbsent(relation,
				key -> Collections.synchronizedSet(new HashSet<>()));
		relatedSet.add(relatedUid);
	}

	/**
	 * Checks if the uid exists in the set.
	 *
	 * @param uid uid that is checked.
	 * @return true, if the uid exists in the set.
	 * @see #addPair(String, String, String)
	 */
	public boolean containsUid(final String uid) {
		return uids.contains(uid);
	}

	/**
	 * Checks if a related uid with specified key was added.
	 *
	 * @param relation key to the related uid.
	 * @return true, if a related uid with specified key was added.
	 * @see #addPair(String, String, String)
	 */
	public boolean hasRelated(final String relation) {
		return relatedUids.containsKey(relation);
	}

	/**
	 * Counts related uids with specified key.
	 *
	 * @param relation key to the related uid.
	 * @return number of related uids with specified key or zero.
	 */
	public int countRelated(final String relation) {
		// Counts distinct related uids, e.g. adding the same pair twice counts 1. An unknown
		// relation gives 0.
		return hasRelated(relation) ? relatedUids.get(relation).size() : 0;
	}

	/**
	 * Clears all related uids and all uids form the set.
	 *
	 * @see #addPair(String, String, String)
	 * @see #containsUid(String)
	 * @see #hasRelated(String)
	 */
	public void clear() {
		relatedUids.clear();
		uids.clear();
	}

	/**
	 * Both accessors return the live collections, not copies.
	 */
	protected ConcurrentHashMap<String,Set<String>> getRelatedMap() {
		return relatedUids;
	}

	protected Set<String> getUids() {
		return uids;
	}
}
