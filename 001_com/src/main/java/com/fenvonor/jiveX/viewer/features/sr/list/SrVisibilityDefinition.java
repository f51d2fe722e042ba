/*
 * Decides whether an SR concept is shown. In CONDITIONAL mode SrStyleResolver evaluates the
 * condition list against the item's tree. When that list is empty, it compares the item's numeric
 * value with the threshold instead. Every setter marks the definition changed, and the scalar
 * setters do so only on a real change. The copy constructor does not copy the changed flag.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.jiveX.tools.conditions.VisusCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of SR concept visibility.
 * <p>
 * The visibility of a SR concept can be based on conditions or on a numeric value threshold.
 */
public class SrVisibilityDefinition extends AbstractSrDefinition {

    private SrVisibilityMode visibilityMode = SrVisibilityMode.ALWAYS;
    /**
     * When this is NEVER, SrStyleResolver drops the CENTER graphic from items that have more than
     * one graphic, even when shapes are off.
     */
    private SrVisibilityMode fallbackMode = SrVisibilityMode.NEVER;

    /**
     * Used only when there are no conditions: a value at or above the threshold is visible, and a
     * negative value counts as absent and stays visible. The default 0 admits every non-negative
     * value.
     */
    private int threshold = 0;
    private final List<VisusCondition> conditions = new ArrayList<>();

    public SrVisibilityDefinition() {

    }

    public SrVisibilityDefinition(SrVisibilityDefinition other) {
        visibilityMode = other.visibilityMode;
        fallbackMode = other.fallbackMode;
        threshold = other.threshold;
        conditions.addAll(other.conditions);
    }

    public SrVisibilityMode getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(SrVisibilityMode visibilityMode) {
        if (!this.visibilityMode.equals(visibilityMode)) {
            this.visibilityMode = visibilityMode;
            setChanged(true);
        }
    }

    public SrVisibilityMode getFallbackMode() {
        return fallbackMode;
    }

    public void setFallbackMode(SrVisibilityMode fallbackMode) {
        if (!this.fallbackMode.equals(fallbackMode)) {
            this.fallbackMode = fallbackMode;
            setChanged(true);
        }
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        if (this.threshold != threshold) {
            this.threshold = threshold;
            setChanged(true);
        }
    }

    public List<VisusCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<VisusCondition> conditions) {
        this.conditions.clear();
        this.conditions.addAll(conditions);
        // Marked changed even if the new list equals the old one.
        setChanged(true);
    }


}
