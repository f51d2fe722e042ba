/*
 * Thumbnail-tree event, sent immediately, for jumping to a study or to the first, previous, next
 * or last entry. It carries an index and, with the second constructor, a Study held in the field
 * named series. Equality is that of RVEvent.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class JumpEvent
    extends RVEvent<JumpEvent.JumpType>
{

    public enum JumpType
        implements RVEventType
    {
        JUMP_STUDY, JUMP_FIRST, JUMP_PREV, JUMP_NEXT, JUMP_LAST
    };
    /**
     * Both constructors overwrite this default with their argument.
     */
    private int index = -1;
    /**
     * Transient Study, stays null with the two-argument constructor and after Java
     * deserialization.
     */
    private transient Study series = null;

    public JumpEvent(JumpType type, int index) {
        super(RVEventGroup.VB_ThumbnailTree, type);
        sendImmediately();
        this.index = index;
    }

    public JumpEvent(JumpType type, int index, Study series) {
        super(RVEventGroup.VB_ThumbnailTree, type);
        sendImmediately();
        this.index = index;
        this.series = series;
    }

    public Study getSeries() {
        return series;
    }

    public int getIndex() {
        return index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
