/*
 * Fixed set of process steps, each with a string label, plus a static map from label to step that
 * the static block fills once when the enum is initialized.
 */
package com.fenvonor.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public enum ProcessStep {
    DATALOAD("DataLoad"),
    DATASELECT("DataSelect"),
    CENTERLINE_IDENTIFY("CenterlineIdentify"),
    CENTERLINE_EXTEND("CenterlineExtend");

    private static final Map<String, ProcessStep> labelIndex = new HashMap();
    private String label;

    private ProcessStep(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Exact, case-sensitive match on labels; an unknown or null label throws
     * NoSuchElementException rather than returning null.
     */
    public static ProcessStep fromLabel(String label) throws NoSuchElementException {
        if (labelIndex.containsKey(label)) {
            return labelIndex.get(label);
        } else {
            throw new NoSuchElementException(label + " not found");
        }
    }

    static {
        // Runs after every constant exists, so values() is complete; if two labels were the same,
        // the later constant would win.
        ProcessStep[] steps = values();
        int count = steps.length;

        for(int i = 0; i < count; ++i) {
            ProcessStep step = steps[i];
            labelIndex.put(step.label, step);
        }

    }
}
