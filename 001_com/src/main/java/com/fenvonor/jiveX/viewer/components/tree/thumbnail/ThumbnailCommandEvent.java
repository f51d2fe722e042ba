package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.jiveX.general.data.conference.objects.TNTActionToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Asks the thumbnail tree to carry out a thumbnail tree action, e.g. one received from a conference partner.
 */
public class ThumbnailCommandEvent
    extends RVEvent<ThumbnailCommandEvent.CommandType>
{

    public enum CommandType
        implements RVEventType
    {
        EXECUTE;
    };

    private transient TNTActionToSend action = null;

    public ThumbnailCommandEvent(CommandType type, TNTActionToSend action) {
        super(RVEventGroup.VB_ThumbnailTree, type);
        this.action = action;
    }

    public TNTActionToSend getAction() {
        return action;
    }
}
