package com.fenvonor.jiveX.general.criteria.manager;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list of all known criteria (hanging protocol, demo folder, routing, ... criteria).<br><br>
 * Criteria are looked up by their UUID or by their type. Every change is reported to the
 * registered {@link CriteriaDataListener}s as a {@link CriteriaDataEvent}.
 */
public class CriteriaDataList {

	private final List<Criterion> criteria;
	private final List<CriteriaDataListener> listeners;

	/**
	 * Orders criteria by name, ignoring case. Criteria without a name come last.
	 */
	private static final Comparator<Criterion> NAME_ORDER = new Comparator<Criterion>() {
		@Override
		public int compare(Criterion c1, Criterion c2) {
			String n1 = c1.getName();
			String n2 = c2.getName();
			if (n1 == null || n2 == null) {
				return (n1 == null ? 1 : 0) - (n2 == null ? 1 : 0);
			}
			return n1.compareToIgnoreCase(n2);
		}
	};

	// .ctor
	public CriteriaDataList() {
		this.criteria = new ArrayList<Criterion>();
		this.listeners = new CopyOnWriteArrayList<CriteriaDataListener>();
	}

	// Listeners
	public void addListener(CriteriaDataListener listener) {
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(CriteriaDataListener listener) {
		this.listeners.remove(listener);
	}

	// Interface
	/**
	 * Adds the given criteria. A criterion whose UUID is already in the list replaces the one
	 * there. Listeners get one {@link CriteriaDataEvent#ADD_ALL} event carrying the given criteria.
	 */
	public void addAll(Collection<? extends Criterion> newCriteria) {
		if (newCriteria == null) {
			throw new IllegalArgumentException("Criteria to add cannot be null.");
		}
		List<Criterion> added = new ArrayList<Criterion>(newCriteria);
		synchronized (this.criteria) {
			for (Criterion criterion : added) {
				put(criterion);
			}
		}
		fire(new CriteriaDataEvent(this, CriteriaDataEvent.ADD_ALL, added));
	}

	/**
	 * @return A copy of all criteria, in the order they were added.
	 */
	public List<Criterion> getAll() {
		synchronized (this.criteria) {
			return new ArrayList<Criterion>(this.criteria);
		}
	}

	/**
	 * @return The criterion with the given UUID, or null if there is none.
	 */
	public Criterion getByUID(UUID uuid) {
		if (uuid == null) {
			return null;
		}
		synchronized (this.criteria) {
			for (Criterion criterion : this.criteria) {
				if (uuid.equals(criterion.getUuid())) {
					return criterion;
				}
			}
		}
		return null;
	}

	/**
	 * @return All criteria of the given type, in the order they were added.
	 */
	public List<Criterion> getByType(CriterionType type) {
		return getByType(type, false);
	}

	/**
	 * @param sorted True to get the criteria ordered by name (ignoring case), false for the order
	 *            they were added.
	 * @return All criteria of the given type.
	 */
	public List<Criterion> getByType(CriterionType type, boolean sorted) {
		List<Criterion> result = new ArrayList<Criterion>();
		synchronized (this.criteria) {
			for (Criterion criterion : this.criteria) {
				if (criterion.getType() == type) {
					result.add(criterion);
				}
			}
		}
		if (sorted) {
			result.sort(NAME_ORDER);
		}
		return result;
	}

	/**
	 * Like {@link #getByType(CriterionType, boolean)}, leaving out the deprecated criteria. A
	 * criterion is deprecated when it is flagged as such ({@link Criterion#isVisible()}, the flag the
	 * selection lists leave out as well).
	 */
	public List<Criterion> getByTypeWithoutDeprecated(CriterionType type, boolean sorted) {
		List<Criterion> result = getByType(type, sorted);
		result.removeIf(Criterion::isVisible);
		return result;
	}

	/**
	 * Removes all criteria. Listeners get a {@link CriteriaDataEvent#RESET} event.
	 */
	public void reset() {
		synchronized (this.criteria) {
			this.criteria.clear();
		}
		fire(new CriteriaDataEvent(this, CriteriaDataEvent.RESET));
	}

	/**
	 * Takes over the criteria of the given list.
	 * 
	 * @param other The list whose criteria to take over.
	 * @param keepExisting True to keep the criteria already here (those with the UUID of a new one
	 *            are replaced) and report a {@link CriteriaDataEvent#MERGE}, false to drop them
	 *            first and report a {@link CriteriaDataEvent#RESET}.
	 */
	public void reset(CriteriaDataList other, boolean keepExisting) {
		List<Criterion> taken = (other != null && other != this) ? other.getAll() : getAll();
		synchronized (this.criteria) {
			if (!keepExisting) {
				this.criteria.clear();
			}
			for (Criterion criterion : taken) {
				put(criterion);
			}
		}
		fire(new CriteriaDataEvent(this, keepExisting ? CriteriaDataEvent.MERGE : CriteriaDataEvent.RESET, taken));
	}

	// Internal
	private void put(Criterion criterion) {
		if (criterion == null) {
			return;
		}
		for (int i = 0; i < this.criteria.size(); i++) {
			if (this.criteria.get(i).getUuid() != null && this.criteria.get(i).getUuid().equals(criterion.getUuid())) {
				this.criteria.set(i, criterion);
				return;
			}
		}
		this.criteria.add(criterion);
	}

	private void fire(CriteriaDataEvent event) {
		for (CriteriaDataListener listener : this.listeners) {
			listener.modelChanged(event);
		}
	}
}
