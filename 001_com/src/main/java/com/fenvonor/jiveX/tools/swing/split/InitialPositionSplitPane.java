package com.fenvonor.jiveX.tools.swing.split;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Graphics;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Split pane which applies scheduled divider positions when it is painted,
 * since the size is known only then.
 * Use {@link #schedulePositionWithRetries(int, int)} to schedule a position.
 * Failed positionings are retried on later paints until the attempt limit is reached.
 */
public class InitialPositionSplitPane extends JideSplitPane
{
    /**
     * Upper bound for attempts read from the property. Larger values are clamped, e.g. 8 becomes
     * 5.
     */
    private static final int MAX_POSITIONING_ATTEMPTS = 5;

    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.InitialPositionSplitPane");

    /**
     * Key is divider index, value holds the target location and the attempt counter.
     */
    protected transient Map<Integer, LimitCounter> pendingPositions = new ConcurrentHashMap<>();

    public InitialPositionSplitPane(int newOrientation)
    {
        super(newOrientation);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // Null check covers a deserialized instance, where the transient map is not restored.
        // Positions are applied before painting, when the size is known.
        if (pendingPositions != null && !pendingPositions.isEmpty()) 
        	applyPendingPositions();
        super.paintComponent(g);
    }

    /**
     * Posts a request to set the location of dividerIndex to location.
     * The request is applied on the next paint.
     * @param dividerIndex Index of divider which should be moved if this schedule is applied
     * @param location New location of divider with given index
     * @param attempts Maximum number of positioning attempts
     */
    public void schedulePosition(int dividerIndex, int location, int attempts)
    {
        pendingPositions.remove(dividerIndex);
        // A new request for the same divider replaces the old one and starts with a fresh counter.
        LimitCounter limitCounter = new LimitCounter(location, attempts);
        pendingPositions.put(dividerIndex, limitCounter);
    }

    /**
     * Posts a request to set the location of dividerIndex to location.
     * The number of attempts is read from the system property jx.vb.maxPositioningAttempts (default 3, at most 5).
     * @param dividerIndex Index of divider which should be moved if this schedule is applied
     * @param location New location of divider with given index
     */
    public void schedulePositionWithRetries(int dividerIndex, int location)
    {
        int attemptsRequested;
        try
        {
           // A non-numeric value throws NumberFormatException and falls back to 3.
           attemptsRequested = Integer.parseInt(System.getProperty("jx.vb.maxPositioningAttempts", "3"));
        }
        catch(Exception e)
        {
            attemptsRequested = 3;
            LOG.debug("Error reading jx.vb.maxPositioningAttempts");
        }
        // Only an upper bound is applied; zero or negative values are passed on unchanged.
        int attemptsAllowed = (attemptsRequested > InitialPositionSplitPane.MAX_POSITIONING_ATTEMPTS) ? InitialPositionSplitPane.MAX_POSITIONING_ATTEMPTS : attemptsRequested;
        schedulePosition(dividerIndex, location, attemptsAllowed);
    }

    /**
     * Removes all pending positions.
     */
    public void clearPositions()
    {
        pendingPositions.clear();
    }

    /**
     * Applies all positions in {@link #pendingPositions}.
     */
    private void applyPendingPositions()
    {
        Set<Entry<Integer, LimitCounter>> entries = pendingPositions.entrySet();
        // ConcurrentHashMap iterators tolerate the removals applyPosition makes during this loop,
        // without ConcurrentModificationException.
        for(Entry<Integer, LimitCounter> entry: entries)
        {
            applyPosition(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Executes position schedule
     * @param dividerIndex divider to move
     * @param attempts target location and attempt counter
     */
    private void applyPosition(Integer dividerIndex, LimitCounter attempts)
    {
        setDividerLocation(dividerIndex, attempts.getValue());
        int location = getDividerLocation(dividerIndex);
        // Success means the location read back matches the request. The pane may place the divider
        // elsewhere, for example while its size is still too small.
        if (location == attempts.getValue())
        {
            pendingPositions.remove(dividerIndex);
            LOG.debug("Positioning divider: " + dividerIndex + " at location: " + attempts.getValue() + " succeeded. " + getBounds());
        }
        else
        {
            attempts.increment();
            LOG.debug("Positioning divider: " + dividerIndex + " at location: " + attempts.getValue() + " with bounds: " + getBounds() + " failed. Scheduling next attempt.");
            // Once the limit is reached, the request is dropped and the divider stays where the
            // pane put it.
            if (attempts.isLimitReached())
            {
                LOG.debug("Automatic positioning of" + this + "\nto location: " + attempts.getValue() + " failed permanently.");
                pendingPositions.remove(dividerIndex);
            }
        }
    }
}
