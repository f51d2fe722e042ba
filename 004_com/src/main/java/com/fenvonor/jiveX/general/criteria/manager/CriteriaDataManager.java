package com.fenvonor.jiveX.general.criteria.manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * {@link CriteriaDataManager} manages a {@link CriteriaDataList} and listeners
 * (called {@link CriteriaDataSource}s) that will submit their criteria in the
 * list.
 * <p>
 * It can be the manager for default criteria, saved criteria, or loaded criteria
 * from a criteria stored on disc for example or anything else.
 * <p>
 * The manager will react if criteria in the {@link CriteriaDataList} have
 * changed and create {@link CriteriaDataEvent}s as well as manage the criteria
 * from the {@link CriteriaDataSource}s.
 * <p>
 * For a detailed control use a {@link CriteriaDataList} directly.
 * 
 * @see CriteriaDataEvent
 */
public class CriteriaDataManager implements CriteriaDataListener
{
	/**
	 * Configuration element describing a {@link CriteriaDataManager}.
	 */
	public static final String CFG_CONFIGURATION_ELEMENT = "CriteriaManager";

	/**
	 * Configuration element describing a {@link CriteriaDataSource}.
	 */
	public static final String CFG_DATA_SOURCE_ELEMENT = "CriteriaDataSource";

	/**
	 * The {@link CriteriaDataList} that contains the criteria.
	 */
	private final CriteriaDataList dataList;

	/**
	 * List of {@link CriteriaDataSource}s that created the
	 * {@link CriteriaDataList}.
	 */
	private final List<CriteriaDataSource> sourceList;

	/**
	 * A {@link Calendar} with create or change time of the managed criteria.
	 * <p>
	 * When creating it is <code>null</code>, updated to latest
	 * {@link Calendar#getInstance()} (time now) call on first next
	 * {@link #modelChanged(CriteriaDataEvent)}.
	 */
	private Calendar lastChangeTime = null;

	/**
	 * See {@link CriteriaDataManager}.
	 */
	public CriteriaDataManager()
	{
		super();
		this.dataList = new CriteriaDataList();
		// The manager listens to its own list, and that list is created here once. The field is
		// final and never replaced, so this registration holds for the manager's whole life.
		this.dataList.addListener(this);
		this.sourceList = new ArrayList<CriteriaDataSource>();
	}

	/**
	 * Get the managed criteria list.
	 * <p>
	 * Never <code>null</code>.
	 * 
	 * @return criteria list
	 */
	public CriteriaDataList getDataList()
	{
		return this.dataList;
	}

	/**
	 * resets the {@link CriteriaDataList} with new ones.
	 * 
	 * @param newDataList
	 *            A new {@link CriteriaDataList}.
	 * @param triggerEvent
	 *            If to trigger a {@link CriteriaDataEvent#RESET} event.
	 */
	public void setDataList(final CriteriaDataList newDataList, final boolean triggerEvent)
	{
		// The new content goes through reset on the existing list rather than replacing it, so the
		// listener registered in the constructor stays attached.
		this.dataList.reset(newDataList, triggerEvent);
	}

	/**
	 * Add a source that uses this manager to get its criteria and to create one
	 * the user can edit. Also the source provides the list of criteria if
	 * available.
	 * 
	 * @param source
	 *            The source to add, not <code>null</code>.
	 * @return <code>true</code> if the source could be added, <code>false</code>
	 *         .
	 * @throws IllegalArgumentException
	 *             if given source is <code>null</code>.
	 */
	public boolean registerSource(final CriteriaDataSource source)
	{
		boolean added;
		if (source == null)
		{
			throw new IllegalArgumentException("Criteria data source to add cannot be null.");
		}
		else
		{
			added = false;
			// Registering a source twice is refused and returns false, so each source is notified
			// at most once per event. contains compares with equals.
			if (!this.sourceList.contains(source))
			{
				added = this.sourceList.add(source);
			}
		}
		return added;
	}

	/**
	 * Removes a source that uses this manager.
	 * 
	 * @param source
	 *            The source to remove, not <code>null</code>.
	 * @return <code>true</code> if the source could be removed,
	 *         <code>false</code> .
	 * @throws IllegalArgumentException
	 *             if given source is <code>null</code>.
	 */
	public boolean unregisterSource(final CriteriaDataSource source)
	{
		final boolean removed;
		if (source == null)
		{
			throw new IllegalArgumentException("Criteria data source to unregister cannot be null.");
		}
		else
		{
			// A source that was never registered returns false rather than throwing.
			removed = this.sourceList.remove(source);
		}
		return removed;
	}

	/**
	 * A list of all registered sources.
	 * 
	 * @return A copy of the source list, never <code>null</code>.
	 */
	public List<CriteriaDataSource> getSourceList()
	{
		// The returned list is a copy, so changing it does not register or unregister anything.
		return new ArrayList<CriteriaDataSource>(this.sourceList);
	}

	/**
	 * Get time from last criteria change.
	 * 
	 * @return A {@link Calendar}, set to now if not changed yet; never
	 *         <code>null</code>.
	 */
	public Calendar getLastChangeTime()
	{
		// Reading the time also starts it. After this call, modelChanged forwards events even if
		// no change has happened yet.
		if (this.lastChangeTime == null)
		{
			this.lastChangeTime = Calendar.getInstance();
		}
		return this.lastChangeTime;
	}

	/**
	 * Checks if the criteria managed by this manager has changed. Compares
	 * delivered time with {@link #lastChangeTime}.
	 * 
	 * @param time
	 *            A {@link Calendar} extracted from {@link #getLastChangeTime()}
	 *            or <code>null</code>.
	 * @return <code>false</code> if last change <= given one or
	 *         <code>null</code> arguments.
	 */
	public boolean hasChangedInMeantime(final Calendar time)
	{
		final boolean changedInMeantime;
		// With nothing to compare, the result is unchanged rather than an exception.
		if (time == null || this.lastChangeTime == null)
		{
			changedInMeantime = false;
		}
		else if (time.compareTo(this.lastChangeTime) >= 0)
		{
			changedInMeantime = false;
		}
		else
		{
			changedInMeantime = true;
		}
		return changedInMeantime;
	}

	/**
	 * Forward the given triggering event to the registered
	 * {@link CriteriaDataSource}s and update the last change time.
	 * 
	 * @param event
	 *            The event submitted by the managed {@link CriteriaDataList}.
	 * @see CriteriaDataListener#modelChanged(CriteriaDataEvent)
	 */
	@Override
    public void modelChanged(final CriteriaDataEvent event)
	{
		// Check for changes to consider differences in the model before and
		// after initialization.
		if (this.lastChangeTime != null)
		{
			// Forward the event to all sources.
			for (CriteriaDataSource source : this.sourceList)
			{
				// This only runs once lastChangeTime is set, so the first event after construction
				// or destroy only sets the time and is not forwarded. The loop does not check
				// isConsumed, so every source receives the event.
				source.modelChanged(event);
			}
		}
		// Changed now.
		this.lastChangeTime = Calendar.getInstance();
	}

	/**
	 * Destroy the {@link CriteriaDataManager} and all managed resources like
	 * {@link CriteriaDataSource}s and the {@link CriteriaDataList}.
	 */
	public void destroy()
	{
		// After this, the next event again only sets the time and reaches no source.
		this.lastChangeTime = null;
		this.sourceList.clear();
		this.dataList.reset();
	}
}
