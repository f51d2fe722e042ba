package com.fenvonor.jiveX.general.criteria.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * Event is used by {@link CriteriaDataListener}s to be notified by an event of
 * a {@link CriteriaDataManager}.
 */
public class CriteriaDataEvent
{

	/**
	 * Every event type constant must also be added to the static block below, or the constructor
	 * rejects it.
	 */
	public static final int ADD = 1;

	public static final int ADD_ALL = 2;

	public static final int UPDATE = 3;

	public static final int REMOVE = 4;

	public static final int RESET = 5;

	public static final int STORED_TEMPORARY = 6;

    public static final int MERGE = 7;

	/**
	 * This is the only set of accepted types that the constructor checks.
	 */
	private static Set<Integer> types = new HashSet<Integer>();

	static
	{
		// Register all valid event types.
		types.add(Integer.valueOf(ADD));
		types.add(Integer.valueOf(ADD_ALL));
		types.add(Integer.valueOf(UPDATE));
		types.add(Integer.valueOf(REMOVE));
		types.add(Integer.valueOf(RESET));
		types.add(Integer.valueOf(STORED_TEMPORARY));
		types.add(Integer.valueOf(MERGE));
	}

	/**
	 * The object triggering the events.
	 */
	private final Object source;

	/**
	 * The type of the event.
	 */
	private final int event;

	/**
	 * A data object that can be interpreted with {@link #getEvent()}.
	 */
	private final Object data;

	/**
	 * Set if event processing can be stopped to inform listeners.
	 */
	private boolean consume;

	/**
	 * Flag is set if a sync app listener synchronization is triggered
	 */
	private boolean syncTriggered;

	/**
	 * See {@link #CriteriaDataEvent(Object, int, Object)}.
	 * <p>
	 * No data will be set.
	 * 
	 * @see #CriteriaDataEvent(Object, int, Object)
	 */
	public CriteriaDataEvent(final Object source, final int event)
	{
		// Data is null here, so hasData() returns false for events built this way.
		this(source, event, null);
	}

	/**
	 * Create a {@link CriteriaDataEvent}.
	 * 
	 * @param source
	 *            The object triggering the events.
	 * @param event
	 *            The event to be triggered.
	 * @param data
	 *            A data object that can be interpreted by the event type.
	 * @throws IllegalArgumentException
	 *             if the given event is not valid.
	 */
	public CriteriaDataEvent(final Object source, final int event, final Object data)
	{
		super();
		// Any int not registered above, including 0 or a negative value, throws here, so no event
		// with an unknown type can exist.
		if (types.contains(Integer.valueOf(event)))
		{
			this.source = source;
			this.event = event;
			this.data = data;
			this.syncTriggered = false;
		}
		else
		{
			throw new IllegalArgumentException("Invalid event '" + event + "'.");
		}
	}

	/**
	 * Stop the event processing. Listeners that are behind this listener will
	 * not be notified.
	 */
	public void consume()
	{
		// No method clears this flag, so once consumed the event stays consumed for its whole
		// life.
		this.consume = true;
	}

	/**
	 * Description see {@link #consume()}.
	 * 
	 * @return <code>true</code> if {@link #consume()} has been called.
	 */
	public boolean isConsumed()
	{
		return this.consume;
	}

	/**
	 * Checks if there was data submitted with the {@link CriteriaDataEvent}.
	 * 
	 * @return <code>true</code> if data from
	 *         {@link #CriteriaDataEvent(Object, int, Object)} is present.
	 */
	public boolean hasData()
	{
		return this.data != null;
	}

	/**
	 * Get the data that has been submitted with the {@link CriteriaDataEvent}.
	 * 
	 * @return The data from {@link #CriteriaDataEvent(Object, int, Object)}.
	 */
	public Object getData()
	{
		return this.data;
	}

	/**
	 * Get the source of the event.
	 * 
	 * @return The triggering source object.
	 */
	public Object getSource()
	{
		return this.source;
	}

	/**
	 * Get the type of the event.
	 * 
	 * @return One of the constants like {@link #ADD}, {@link #ADD_ALL}, {@link #UPDATE}, etc.
	 */
	public int getEvent()
	{
		return this.event;
	}

    /**
     * Flag indicating if the synch sap (e.g. viewer) synchronization has been processed.
     * 
     * @return flag for application wide synchronization
     */
    public boolean isSyncTriggered()
    {
        return this.syncTriggered;
    }

    /**
     * Sets a flag indicating if the synch sap (e.g. viewer) synchronization has been processed.
     * 
     * @param syncTriggered
     *            flag.
     */
    public void setSyncTriggered(boolean syncTriggered)
    {
        // This is the only place that changes the flag after construction, where it starts false.
        this.syncTriggered = syncTriggered;
    }
}
