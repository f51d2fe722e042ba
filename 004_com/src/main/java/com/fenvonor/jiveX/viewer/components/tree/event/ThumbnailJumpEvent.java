package com.fenvonor.jiveX.viewer.components.tree.event;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * This event should lead a thumbnail tree to jump to the corresponding thumbnail.
 */
public class ThumbnailJumpEvent extends RVEvent<ThumbnailJumpEvent.JumpType>
{
    /**
     * Enumeration for jump types
     */
    public static enum JumpType implements RVEventType
    {
        JUMP_STUDY, JUMP_FIRST, JUMP_PREV, JUMP_NEXT, JUMP_LAST;
    }

    /**
     * Index of the tree node to jump.
     */
    private int index = -1;

    /**
     * Study to jump to.
     */
    private transient Study study = null;

    /**
     * Creates an thumbnail jump event to jump to a series by index.
     * 
     * @param type jump type
     * @param index index of the series to jump to.
     */
    public ThumbnailJumpEvent(JumpType type, int index)
    {
        // Every jump event is filed under the thumbnail tree group, and the enum value is its
        // type.
        super(RVEventGroup.VB_ThumbnailTree, type);

        sendImmediately();

        // The index is stored without a range check, so negative or out-of-range values reach the
        // receiver as given.
        this.index = index;
    }

    /**
     * Creates an thumbnail jump event to jump to a series by index.
     * 
     * @param type jump type
     * @param index index of the series to jump to.
     * @param study study to jump to.
     */
    public ThumbnailJumpEvent(JumpType type, int index, Study study)
    {
        super(RVEventGroup.VB_ThumbnailTree, type);

        sendImmediately();

        this.index = index;
        // The study field is transient, so a serialized copy of this event arrives with a null
        // study and only the index.
        this.study = study;
    }

    /**
     * Returns the study to jump to or null if it has not been specified.
     * 
     * @return the study to jump to or null if it has not been specified.
     */
    public Study getStudy()
    {
        return study;
    }

    /**
     * Returns the index of the tree node to jump to.
     * 
     * @return the index of the tree node to jump to.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Equality and hash come only from the superclass, so two jumps that differ in index or study
     * are not told apart here.
     */
    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
