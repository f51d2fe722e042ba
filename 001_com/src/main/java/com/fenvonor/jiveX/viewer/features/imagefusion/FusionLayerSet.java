/*
 * Keeps fusion layers under string keys in insertion order and hands them out by key, as an
 * iterator or as a list copy. Callers fill it with put and take layers out with get, iteration or
 * toList.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class FusionLayerSet implements Iterable<FusionLayer>
{
    /**
     * LinkedHashMap keeps insertion order, so iteration and toList follow the order keys were
     * first put; putting an existing key again replaces the layer but keeps its old position.
     */
    private Map<String, FusionLayer> layersByKey = new LinkedHashMap<>();

    public void put(String key, FusionLayer layer)
    {
        layersByKey.put(key, layer);
    }

    public FusionLayer get(String key)
    {
        return layersByKey.get(key);
    }

    public void update(String key, FusionLayer layer)
    {
        // Copies into the stored layer rather than replacing it, so anyone holding that object
        // sees the change; an unknown key makes get return null and throws NullPointerException.
        layersByKey.get(key).copyFrom(layer);
    }
    public void remove(String key)
    {
        layersByKey.remove(key);
    }

    public void clear()
    {
        layersByKey.clear();
    }

    @Override
    public Iterator<FusionLayer> iterator()
    {
        return layersByKey.values().iterator();
    }

    @Override
    public void forEach(Consumer<? super FusionLayer> action)
    {
        Iterable.super.forEach(action);
    }

    public List<FusionLayer> toList()
    {
        return new ArrayList<>(layersByKey.values());
    }
}
