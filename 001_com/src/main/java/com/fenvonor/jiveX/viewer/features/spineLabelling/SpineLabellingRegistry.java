/*
 * Single shared registry, reached through getInstance, of spine labelling state keyed by
 * annotation group ID. It holds three maps: viewport listeners with their viewports, extra
 * bindings stored through putStates, and cutlines listeners stored through putLabels. Lookups
 * match a listener by the display name of its spine graphic object, and the state queries merge
 * listener bindings with the stored ones. removeForAnnotation and clearAll undo everything for one
 * ID or for all IDs: shared data, model listeners, event registrations and map entries.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.internalpstate.SharedDataRegistry;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps track of the spine labelling viewport listeners and their viewports, as well as additional
 * states and cutline listeners stored per annotation group ID.
 */
public class SpineLabellingRegistry
{
    private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");

    /**
     * Wraps the static EventRegistry calls. This class unregisters all of its stored cutlines
     * listeners through REGISTRAR.
     */
    protected static class ListenerRegistrar
    {
        public void unregister(RVEventGroup vbBean, NamedPropertyListener listener)
        {
            EventRegistry.unregister(vbBean, listener);
        }

        public void register(RVEventGroup vbBean, NamedPropertyListener listener)
        {
            EventRegistry.register(vbBean, listener);
        }
    }

    /**
     * Static and not final, so code in this package or a subclass can swap in another
     * ListenerRegistrar, and the swap applies to every registry.
     */
    protected static ListenerRegistrar REGISTRAR = new ListenerRegistrar();

    /**
     * Keyed by listener, so registering the same listener again replaces its viewport; several
     * listeners may share one viewport.
     */
    private HashMap<SpineLabellingViewportListener, ImageViewport> mListenerMap = new HashMap<>();

    /**
     * Bindings stored by annotation group ID. They are returned together with the listener
     * bindings but have no viewport listener of their own.
     */
    HashMap<String, List<SpineLabellingBinding>> stateMap = new HashMap<>();
    /**
     * Cutlines listeners by annotation group ID. Removing an ID or clearing unregisters them from
     * the ViewerBean event group.
     */
    HashMap<String, List<SpineLabellingCutlinesViewportListener>> listenerMap = new HashMap<>();

    /**
     * Created on the first getInstance call and reused afterwards; package code can also assign it
     * directly.
     */
    static SpineLabellingRegistry instance = null;

    private SpineLabellingRegistry()
    {}

    public static SpineLabellingRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new SpineLabellingRegistry();
        }
        return instance;
    }

    /**
     * Stores the listener in the internal map, adding a new entry or overwriting the one of the same listener.
     *
     * @param listener    the listener to store
     * @param imageViewer destination of the listener
     */
    public void registerListener(final ImageViewport imageViewer, final SpineLabellingViewportListener listener)
    {
        mListenerMap.put(listener, imageViewer);
    }

    public Set<ImageViewport> getViewports()
    {
        // Returns a new set, so callers can change it without affecting the map, and a viewport
        // shared by several listeners appears once.
        return new HashSet<>(mListenerMap.values());
    }

    /**
     * Compare by {@link SpineLabellingGraphicObject#getDisplayName()}, which is the current joined annotation group ID
     *
     * @param seriesId not the series ID but the respective annotation group ID of that series.
     * @return set of viewports which have a spine registered whose display name is the given ID
     */
    public Set<ImageViewport> getViewportsForSeries(String seriesId)
    {
        Set<ImageViewport> result = new HashSet<>();
        for (Map.Entry<SpineLabellingViewportListener, ImageViewport> entry : mListenerMap.entrySet())
        {
            // getViewportState builds a new binding on each call, so the match relies on the
            // display name and not on binding identity.
            final SpineLabellingBinding state = entry.getKey().getViewportState();
            if (state.getCutlines().getDisplayName().equals(seriesId))
            {
                result.add(entry.getValue());
            }
        }

        return result;
    }

    public List<SpineLabellingBinding> getAllStates()
    {
        // Listener bindings come first, followed by every stored list flattened, and no duplicates
        // are removed.
        List<SpineLabellingBinding> result =
                mListenerMap.keySet().stream().map(SpineLabellingViewportListener::getViewportState)
                        .collect(Collectors.toList());
        List<SpineLabellingBinding> listFromLabelledForPrint =
                stateMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        result.addAll(listFromLabelledForPrint);
        return result;
    }

    public List<SpineLabellingBinding> getStatesForSeries(String seriesUid)
    {
        List<SpineLabellingBinding> result = mListenerMap.keySet().stream().map(SpineLabellingViewportListener::getViewportState)
                .filter(state -> state.getCutlines().getDisplayName().equals(seriesUid)).collect(Collectors.toList());
        // The stored list is looked up by the same ID used for the display name match; an unknown
        // ID yields an empty list and adds nothing.
        List<SpineLabellingBinding> listFromLabelledForPrint = stateMap.getOrDefault(seriesUid, Collections.emptyList());
        if (!listFromLabelledForPrint.isEmpty())
        {
            result.addAll(listFromLabelledForPrint);
        }
        return result;
    }

    /**
     * @return display names (annotation group IDs) of the spines of all registered listeners
     */
    Set<String> getSeriesIds()
    {
        HashSet<String> result = new HashSet<String>();
        mListenerMap.keySet().stream()
                .forEach(listener -> result.add(listener.getViewportState().getCutlines().getDisplayName()));
        return result;
    }

    HashMap<SpineLabellingViewportListener, ImageViewport> getListenerMap()
    {
        // Returns the live map, not a copy, so changes made through it change the registry.
        return mListenerMap;
    }

    public void clearAll()
    {
        // Must run before mListenerMap is cleared, because the IDs are read from the registered
        // listeners.
        getSeriesIds().stream().forEach(seriesId -> SharedDataRegistry.getInstance().removeData(seriesId));
        for (SpineLabellingViewportListener l : mListenerMap.keySet())
        {
            // Removes each listener from its viewer model and unregisters the cutlines listener it
            // owns.
            l.unregisterListener();
        }
        mListenerMap.clear();
        stateMap.clear();

        // Cutlines listeners stored by putLabels are separate from those owned by viewport
        // listeners, so they are unregistered here on their own.
        listenerMap.values().stream().flatMap(Collection::stream)
                .forEach(labelling -> REGISTRAR.unregister(RVEventGroup.ViewerBean, labelling));
        listenerMap.clear();
    }

    public void removeForAnnotation(String id)
    {
        if (id == null)
        {
            return;
        }

        // Shared data for the ID is removed even when no listener matches it.
        SharedDataRegistry.getInstance().removeData(id);

        final ArrayList<SpineLabellingViewportListener> remove = new ArrayList<>();
        listenersForSeries(id).forEach(entry -> {
            final SpineLabellingGraphicObject selectedSpine = entry.getKey().getViewportState().getCutlines();
            final String seriesUid = selectedSpine.getSeries().getSeriesInstanceUID();
            LOG.debug("Removed SpineLabellingViewportListener for Joined Annotation ID " + id + " and series " +
                    seriesUid);
            remove.add(entry.getKey());
        });
        // collected first, so the map is not modified while it is iterated
        for (SpineLabellingViewportListener listener: remove)
        {
            listener.unregisterListener();
            mListenerMap.remove(listener);
        }
        // Stored bindings and cutlines listeners are dropped last; an ID with no entries leaves
        // these maps unchanged.
        stateMap.remove(id);

        listenerMap.getOrDefault(id, Collections.emptyList())
                .forEach(labelling -> REGISTRAR.unregister(RVEventGroup.ViewerBean, labelling));
        listenerMap.remove(id);
    }

    /**
     * Calls registerListener on every listener whose spine display name equals the ID, which adds
     * it as a change listener on its viewer model; a null ID matches nothing.
     */
    public void detachListeners(String id)
    {
        listenersForSeries(id).forEach(entry -> {
            entry.getKey().registerListener();
        });
    }

    /**
     * @param id an annotation group ID
     * @return entries whose spine display name equals the given ID, empty if the ID is null
     */
    List<Map.Entry<SpineLabellingViewportListener, ImageViewport>> listenersForSeries(String id)
    {
        if (id == null)
        {
            return Collections.emptyList();
        }
        ArrayList<Map.Entry<SpineLabellingViewportListener, ImageViewport>> list = new ArrayList<>();
        // Linear scan over all registered listeners, each of which builds a fresh binding to read
        // its display name.
        for (Map.Entry<SpineLabellingViewportListener, ImageViewport> entry : mListenerMap.entrySet())
        {
            final SpineLabellingBinding viewportState = entry.getKey().getViewportState();
            if (id.equals(viewportState.getCutlines().getDisplayName()))
            {
                list.add(entry);
            }
        }
        return list;
    }

    public boolean hasListeners()
    {
        return !mListenerMap.isEmpty();
    }

    public void putStates(String id, List<SpineLabellingBinding> spinePositionItems)
    {
        // Replaces any list already stored for the ID and keeps the list reference as given.
        stateMap.put(id, spinePositionItems);
    }

    public void putLabels(String id, List<SpineLabellingCutlinesViewportListener> labelings)
    {
        // Replaces any list already stored for the ID; removeForAnnotation and clearAll unregister
        // whichever list is stored at that time.
        listenerMap.put(id, labelings);
    }
}
