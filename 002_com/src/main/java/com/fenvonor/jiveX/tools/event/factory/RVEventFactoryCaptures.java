/*
 * Builds the single capture-update event, always of type UPDATE_CAPTURES in the StudyManager
 * group, with no payload and no sendImmediately call.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventCaptures;

public class RVEventFactoryCaptures {

    public static RVEventCaptures createUpdateCaptures() {
        return new RVEventCaptures(RVEventGroup.StudyManager,
                RVEventCaptures.RVEventCapturesType.UPDATE_CAPTURES);
    }

}
