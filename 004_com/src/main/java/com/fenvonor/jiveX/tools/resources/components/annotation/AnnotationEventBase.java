/*
 * Abstract selectable resource entry that, when given a non-null parent group, adds itself to that
 * group while still inside this constructor, so a subclass instance is already attached before its
 * own constructor body runs.
 */
package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.tools.resources.entries.ResourceEntry;
import com.fenvonor.jiveX.tools.resources.entries.ResourceEntryGroup;

public abstract class AnnotationEventBase extends ResourceEntry {

    public AnnotationEventBase(String key, ResourceEntryGroup parent) {
        super(key);
        if (parent != null) {
            parent.addEntry(this);
        }
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
