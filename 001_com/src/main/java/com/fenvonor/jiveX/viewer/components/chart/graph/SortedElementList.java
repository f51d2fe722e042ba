/*
 * A linked list that re-sorts itself by ascending element id after each add(element) and each
 * remove, so iterating yields elements in id order.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.util.Collections;
import java.util.LinkedList;

public class SortedElementList extends LinkedList<ChartElement> {
    
    @Override
    public void add(int index, ChartElement element) {
        super.add(element);
    }
    
    @Override
    public boolean add(ChartElement element) {
        boolean add = super.add(element);
        reorder();
        return add;
    }
    
    @Override
    public ChartElement remove(int index) {
        ChartElement element = super.remove(index);
        reorder();
        return element;
    }
    
    @Override
    public boolean remove(Object o) {
        boolean success = super.remove(o);
        reorder();
        return success;
    }
    
    private void reorder() {
        // Collections.sort is stable, so elements that share an id keep the order they were added
        // in.
        Collections.sort(this, (e1, e2) -> { 
            int i;
            if (e1.getId() < e2.getId()) {
                i = -1;
            } else if (e1.getId() > e2.getId()) {
                i = +1;
            } else {
                i = 0;
            }
            return i;
        });
    }
    
}
