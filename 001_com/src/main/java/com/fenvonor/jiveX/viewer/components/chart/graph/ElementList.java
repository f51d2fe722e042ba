/*
 * Keeps chart elements in insertion order in a plain list, with adding, lookup by index or
 * element, clearing and streaming; CurveGroup builds on it. Lookups use equals, which ChartElement
 * leaves as identity.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ElementList {
    
    private List<ChartElement> elements = new ArrayList<>();

    public ElementList() {
        
    }
    
    public void add(ChartElement e) {
        this.elements.add(e);
    }
    
    public boolean contains(ChartElement e) {
        return this.elements.contains(e);
    }
    
    public void clear() {
        this.elements.clear();
    }
    
    public int size() {
        return this.elements.size();
    }
    
    public ChartElement get(int index) {
        return this.elements.get(index);
    }
    
    public int indexOf(ChartElement e) {
        return this.elements.indexOf(e);
    }
    
    public Stream<ChartElement> stream() {
        return this.elements.stream();
    }
    
}
