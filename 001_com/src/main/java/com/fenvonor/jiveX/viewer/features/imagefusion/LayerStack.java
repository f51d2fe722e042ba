package com.fenvonor.jiveX.viewer.features.imagefusion;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fusion layers in a list with random access and replacement.
 */
public class LayerStack
{
    /**
     * Layer count seen by the last isChanged call.
     */
    private int lastSize = 0;

    /**
     * Not checked against the stack size.
     */
    private int activeIndex = 0;

    private List<FusionLayer> layers = new ArrayList<>();

    /**
     * Pixels of the fused result, one stack entry per view pixel.
     */
    private int pixelCount = 0;

    public boolean isChanged()
    {
        // A change in size counts as a change. The loop never stops early, so every layer's stored
        // hash is refreshed on each call.
        boolean changed = layers.size() != lastSize;
        if (changed) lastSize = layers.size();

        for (FusionLayer layer : layers)
            changed |= layer.isChanged();

        return changed;
    }

    public int getActiveIndex()
    {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex)
    {
        this.activeIndex = activeIndex;
    }

    public int size()
    {
        return layers.size();
    }

    public void setSize(int pixelCount)
    {
        this.pixelCount = pixelCount;
    }

    public int getPixelCount()
    {
        return pixelCount;
    }

    /**
     * The layer the stack shows its images combined with: the one at the stack's active index.
     */
    public FusionLayer getCombinedLayer()
    {
        return get(activeIndex);
    }

    public FusionLayer getFirst()
    {
        return get(0);
    }

    public FusionLayer get(int index)
    {
        checkIndex(index);
        return layers.get(index);
    }

    public void set(int index, FusionLayer l)
    {
        checkIndex(index);
        layers.set(index, l);
    }

    public void add(FusionLayer l)
    {
        layers.add(l);
    }

    private void checkIndex(int index)
    {
        // Also thrown by getFirst when the stack is empty.
        if (index < 0 || index >= layers.size())
            throw new IllegalArgumentException("Invalid layer index: " + index);
    }

}
